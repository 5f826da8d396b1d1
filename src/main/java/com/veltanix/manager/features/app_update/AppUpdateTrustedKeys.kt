/*
 * Maps each release channel to the base64 public keys accepted for its updates; a channel with no
 * entry gets an empty list rather than null.
 */
package com.veltanix.manager.features.app_update

/**
 * Trusted base64 public keys for app updates, per channel.
 */
private val TRUSTED_KEYS: Map<String, List<String>> = mapOf(
    "dev" to listOf("MCowBQYDK2VwAyEA5nFrkbO27KWK7blzPPMu4bTKHkO/FfidH/T0vv+/lMI="),
    "alpha" to listOf("MCowBQYDK2VwAyEAtFEVGI7Ex1ErZAMU+veXaGeo0Z1ETEIWPxBy8YoqoK0="),
    "beta" to listOf("MCowBQYDK2VwAyEARUpUZENiEuL+2M0nYF2od9FiXCCuopv9V42tVC0iNpU="),
    "prod" to listOf("MCowBQYDK2VwAyEAZ/SKbMhPUHacHz2S8MGXk7IqWMfRdOcJLPDXsVvVatI="),
)

/**
 * Lookup is by exact string, so an unknown or differently cased channel such as "Prod" yields no
 * keys.
 */
internal fun trustedAppUpdateKeys(channel: String): List<String> =
    TRUSTED_KEYS[channel] ?: emptyList()
