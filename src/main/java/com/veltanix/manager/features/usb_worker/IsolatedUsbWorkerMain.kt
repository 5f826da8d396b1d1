/*
 * Runs as a separate worker process: it reads its launch arguments, installs network defaults,
 * crash reporting and logging, then connects to the given port on loopback and passes both object
 * streams and the watchlist to IsolatedUsbWorker, whose run holds the connection until it returns.
 */
package com.veltanix.manager.features.usb_worker

import com.veltanix.logger.LogLevel
import com.veltanix.logger.Logger
import com.veltanix.logger.loggers.FilteringLogWrapper
import com.veltanix.logger.loggers.PrintOnConsoleLogger
import com.veltanix.logger.loggers.SentryLogWrapper
import com.veltanix.manager.features.app_crash_handler.SentryBootstrap
import com.veltanix.manager.features.server_http_client.installNetworkDefaults
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.InetAddress
import java.net.Socket

object IsolatedUsbWorkerMain {
    @JvmStatic
    fun main(args: Array<String>) {
        val launch = parseUsbWorkerArgs(args)
        installNetworkDefaults()
        SentryBootstrap.init("usb-worker")
        installWorkerLogger()
        Socket(InetAddress.getLoopbackAddress(), launch.port).use { socket ->
            val output = ObjectOutputStream(socket.getOutputStream())
            // The ObjectInputStream constructor blocks until it reads the peer's stream header, so
            // this side's header must be flushed first, or both ends could wait forever.
            output.flush()
            val input = ObjectInputStream(socket.getInputStream())
            IsolatedUsbWorker(input, output, launch.watchlist).run()
        }
    }

    private fun installWorkerLogger() {
        Logger.delegate = FilteringLogWrapper(SentryLogWrapper(PrintOnConsoleLogger)).apply {
            enableLogs = true
            enableLevels(LogLevel.ERROR, LogLevel.WARNING, LogLevel.INFO)
        }
    }
}
