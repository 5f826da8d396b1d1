/*
 * Enumerates the possible outcomes of a legacy session import, each flagged by whether it settles
 * the matter. Every outcome is final except FAILED, which asks for another attempt later.
 */
package com.veltanix.manager.features.legacy_app

/**
 * Outcome of one attempt to import the legacy app's session.
 *
 * Only the result is reported, never a credential.
 */
enum class LegacySessionImport(public val isFinal: Boolean) {
    /** The existing legacy session was moved into this install. */
    IMPORTED(isFinal = true),

    /** This install already has a session; nothing to import. */
    ALREADY_SIGNED_IN(isFinal = true),

    /** No legacy session was present. */
    NO_SESSION(isFinal = true),

    /** The legacy refresh token was refused. */
    REJECTED(isFinal = true),

    /** The email behind the legacy token is not verified. */
    UNVERIFIED_EMAIL(isFinal = true),

    /** The import should be attempted again on a later launch. */
    FAILED(isFinal = false),
    ;

    /**
     * Lowercases the constant name without regard to locale, so ALREADY_SIGNED_IN is reported as
     * already_signed_in.
     */
    public val analyticsName: String get() = name.lowercase()
}
