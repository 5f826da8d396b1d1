package com.veltanix.manager.utils

/**
 * Marker for side effects a state holder asks the outside world to perform.
 */
interface Effect
