/*
 * Supplies the signed update manifest through a single suspending fetch.
 */
package com.veltanix.manager.features.app_update

/** Where the update manifest comes from. */
interface AppUpdateFeed {
    suspend fun fetch(): SignedAppUpdateManifest
}
