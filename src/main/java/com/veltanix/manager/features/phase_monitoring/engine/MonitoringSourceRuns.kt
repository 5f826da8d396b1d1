/*
 * Wraps the two ways a source runs into a MonitoringRun. Polling starts a PolledSource on the
 * context's scope. HID streaming runs a HidStreamSource on a new thread. The context supplies the
 * busy check for polling and the serial-match rule for HID.
 */
@file:JvmName("MonitoringSourceRunnerKt")

package com.veltanix.manager.features.phase_monitoring.engine

import com.veltanix.sdk.product.UsbProductImpl
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Shared helpers for monitoring sources: polling on a coroutine and
 * streaming HID reports on a thread.
 */
fun <T : Any> MonitoringRunContext.poll(
    output: SourceOutput,
    intervalMs: Long,
    timeoutMs: Long,
    request: () -> Deferred<Result<T>>,
    publish: (SourceOutput, Long, Long, T) -> Unit,
): MonitoringRun {
    val source = PolledSource(output.sourceId, intervalMs, timeoutMs, isUsbBusy, request, publish)
    // The polling loop runs on the IO dispatcher.
    val job = scope.launch(Dispatchers.IO) { source.run(output) }
    return MonitoringRun.OnCoroutine(job)
}

fun MonitoringRunContext.streamHid(
    output: SourceOutput,
    product: UsbProductImpl,
    decoder: HidReportDecoder,
    handshake: HidHandshake? = null,
): MonitoringRun {
    // The HID read loop runs on its own daemon thread.
    val source = HidStreamSource(output.sourceId, product, decoder, handshake, requireSerialMatch)
    // The name holds the source id and device key, so each reader thread can be told apart. Daemon
    // status keeps it from holding the JVM open.
    val thread = Thread(
        { source.run(output) },
        "monitoring-${output.sourceId}-${output.deviceKey}",
    ).apply { isDaemon = true }
    // The thread is started before the handle is returned, so callers always get a live thread.
    thread.start()
    return MonitoringRun.OnThread(thread)
}
