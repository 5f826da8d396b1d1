/*
 * Holds the app and device details that analytics records.
 */
package com.veltanix.manager.features.analytics

data class AppContext(
    val appName: String,
    val appVersion: String,
    val osType: String?,
    val archType: String?,
    val model: String?,
    val brand: String?,
    val osVersion: String?,
    val installationId: String,
    val sessionId: String,
) {
    /**
     * Lists every property in declaration order, in the same format a data class gives by default.
     */
    override fun toString(): String {
        return "AppContext(appName=$appName, appVersion=$appVersion, osType=$osType, archType=$archType, model=$model, brand=$brand, osVersion=$osVersion, installationId=$installationId, sessionId=$sessionId)"
    }
}
