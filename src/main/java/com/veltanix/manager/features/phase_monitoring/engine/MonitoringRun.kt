/*
 * One handle type covers both kinds of run the engine starts and stops.
 */
package com.veltanix.manager.features.phase_monitoring.engine

import kotlinx.coroutines.Job

/** Handle to one running source: either a coroutine job or a thread. */
sealed interface MonitoringRun {
    class OnCoroutine(val job: Job) : MonitoringRun

    class OnThread(val thread: Thread) : MonitoringRun
}
