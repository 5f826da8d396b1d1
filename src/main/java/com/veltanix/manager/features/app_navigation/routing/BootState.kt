package com.veltanix.manager.features.app_navigation.routing

/**
 * Where the boot decision path stands.
 */
enum class BootState {
  /** Boot decision path still running. */
  RUNNING,
  /** Boot decision path done, routing proceeds. */
  READY,
  /** An app update is required before routing proceeds. */
  APP_UPDATE_REQUIRED,
}
