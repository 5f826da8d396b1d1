/*
 * Classifies the running .app bundle for the macOS updater. Depending on which folders are
 * writable, the result is Unsupported with a kind and a detail, NeedsAdministrator, or a Bundle
 * that is swapped whole or by its contents. Writability and volume checks are passed in as
 * functions, so the decision itself touches no file system.
 */
package com.veltanix.manager.features.app_update

import java.nio.file.Path

/** What a macOS install can do with the running bundle. */
internal sealed interface MacInstallTarget {
    /** A bundle the user cannot write, so replacing it needs administrator approval. */
    data class NeedsAdministrator(val path: Path) : MacInstallTarget

    /** A bundle the user can write, swapped in place. */
    data class Bundle(val path: Path, val swapsContents: Boolean = false) : MacInstallTarget

    /**
     * Carries why updates are disabled and a detail naming the path or cause.
     */
    data class Unsupported(val reason: AppUpdateDisabledReason) : MacInstallTarget
}

/**
 * Decides what the installer may do with [running], the bundle the app runs from, null when it is not
 * a packaged app.
 */
internal fun macInstallTarget(running: Path?, isWritable: (Path) -> Boolean, isOnStagingVolume: (Path) -> Boolean): MacInstallTarget {
    // The folder holding the .app; null only when running has no parent.
    val bundle = running?.parent
    // Order matters: the null check must come first because later branches use running, and the
    // bundle's own writability is checked before its parent.
    return when {
        running == null -> unsupported(AppUpdateDisabledKind.NOT_PACKAGED, "not a packaged app")
        !running.fileName.toString().endsWith(".app") -> unsupported(AppUpdateDisabledKind.UNEXPECTED_LOCATION, "unexpected bundle location $running")
        // macOS runs a translocated app from a read-only copy, which cannot be updated in place.
        running.toString().contains("/AppTranslocation/") -> unsupported(AppUpdateDisabledKind.TRANSLOCATED, "the app runs translocated; install it with the .pkg or move it to Applications")
        bundle == null -> unsupported(AppUpdateDisabledKind.NOT_WRITABLE, "cannot write to $running")
        // For example, an unwritable /Applications/X.app needs administrator approval even when
        // /Applications is writable, since this branch is tried first.
        !isWritable(running) -> MacInstallTarget.NeedsAdministrator(running)
        // A writable parent lets the whole bundle be exchanged.
        isWritable(bundle) -> MacInstallTarget.Bundle(running)
        // Reached only when the parent folder is not writable.
        isWritable(running.resolve("Contents")) -> when {
            // Only the contents are writable; they can be swapped only when staged on the bundle's volume.
            !isOnStagingVolume(running) ->
                unsupported(AppUpdateDisabledKind.NOT_WRITABLE, "cannot write to $bundle nor stage on its volume")
            else -> MacInstallTarget.Bundle(running, swapsContents = true)
        }
        // Neither the parent folder nor the contents are writable.
        else -> MacInstallTarget.NeedsAdministrator(running)
    }
}

private fun unsupported(kind: AppUpdateDisabledKind, detail: String): MacInstallTarget.Unsupported =
    MacInstallTarget.Unsupported(AppUpdateDisabledReason(kind, detail))
