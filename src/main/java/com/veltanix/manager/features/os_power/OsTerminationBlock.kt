/*
 * A contract for holding off OS termination during a flash. start() takes a displayable reason and
 * a refusal callback, and stop() releases the block.
 */
package com.veltanix.manager.features.os_power

/**
 * Blocks the OS from ending the app while a long, non-resumable operation holds
 * (flash). The block is held until [stop] is called.
 */
interface OsTerminationBlock {
    /**
     * [reason] is shown by the OS (e.g. Windows' "Blocked for the following
     * reason: …" in the shutdown dialog). [onRefused] is invoked if the OS
     * asks to end the session while the block is active and we refuse it --
     * the owner can present the reminding UI there. Reason and refusal only
     * apply where the OS supports them.
     */
    fun start(
        reason: String,
        onRefused: () -> Unit,
    )

    fun stop()
}
