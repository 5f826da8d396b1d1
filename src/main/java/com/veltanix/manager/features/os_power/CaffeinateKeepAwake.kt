/*
 * Keeps macOS awake by running caffeinate for this process id. start() launches the process and
 * stop() destroys it; caffeinate's -w also ends the assertion by itself if the app dies.
 */
package com.veltanix.manager.features.os_power

import java.io.IOException

internal class CaffeinateKeepAwake : KeepAwake {

    private var process: Process? = null

    @Throws(IOException::class)
    override fun start() {
        process = ProcessBuilder(caffeinateCommand(ProcessHandle.current().pid()))
            .redirectErrorStream(true)
            .redirectOutput(ProcessBuilder.Redirect.DISCARD)
            .start()
    }

    override fun stop() {
        process?.destroy()
        process = null
    }
}
