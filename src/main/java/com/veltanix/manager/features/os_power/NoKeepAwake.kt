/*
 * A fallback keep-awake handle whose start and stop both do nothing.
 */
package com.veltanix.manager.features.os_power

/** For platforms without a keep-awake mechanism: does nothing. */
object NoKeepAwake : KeepAwake {
    override fun start() = Unit

    override fun stop() = Unit
}
