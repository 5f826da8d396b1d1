package com.veltanix.manager.features.app_update

/**
 * Storage for the last known update state.
 */
interface AppUpdateStateStore {
    /** Reads the last stored state. */
    fun read(): AppUpdatePersistedState

    /** Stores [state]. */
    fun write(state: AppUpdatePersistedState)
}
