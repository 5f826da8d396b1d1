/*
 * Sets up Sentry once per process and filters every outgoing event. init configures the
 * multiplatform SDK, then edits the Java SDK options to ignore network exceptions and install a
 * beforeSend hook. That hook, processEvent, drops non-fatal cancellation events, applies the
 * optional enricher, then scrubs personal data in place. Scope tags for the process and OS are set
 * last.
 */
package com.veltanix.manager.features.app_crash_handler

import io.sentry.SentryEvent
import io.sentry.kotlin.multiplatform.Sentry
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.concurrent.CancellationException

/**
 * Centralised Sentry initialisation. [init] configures the SDK once per process;
 * the [processTag] is used for tagging events and enables session tracking
 * when it is "app".
 *
 * Additional per-process data can be installed via [setEventEnricher]; the
 * callback runs inside the SDK's beforeSend hook.
 */
object SentryBootstrap {

    @Volatile
    private var eventEnricher: ((SentryEvent) -> SentryEvent)? = null

    @Volatile
    private var inited: Boolean = false

    fun init(processTag: String) {
        // Later calls return at once, so the first processTag stays for the whole process.
        if (inited) return
        inited = true

        Sentry.init { options ->
            // An unfilled placeholder leaves Sentry disabled, so captures stay local.
            options.dsn = "<SENTRY_DSN>".takeUnless { it.startsWith("<") }.orEmpty()
            options.release = sentryRelease("1.0.0")
            options.environment = "prod"
            options.enableAutoSessionTracking = processTag == "app"
            options.attachStackTrace = true
            options.attachThreads = true
        }

        io.sentry.Sentry.getCurrentScopes().options.apply {
            addInAppInclude("com.veltanix")
            setShutdownTimeoutMillis(8000)
            // Transient network failures never form a Sentry event. Benign throwables
            // (CancellationException) are dropped in beforeSend below.
            addIgnoredExceptionForType(SocketTimeoutException::class.java)
            addIgnoredExceptionForType(UnknownHostException::class.java)
            addIgnoredExceptionForType(ConnectException::class.java)

            setBeforeSend { event, _ ->
                processEvent(event)
            }
        }

        Sentry.configureScope { scope ->
            scope.setTag("process", processTag)
            // The OS name and version are joined with a space.
            scope.setTag("os", "${System.getProperty("os.name")} ${System.getProperty("os.version")}")
            scope.setTag("arch", System.getProperty("os.arch"))
        }
    }

    /**
     * Install per-process event enrichment that runs for every captured
     * event before the default scrubbing.
     */
    fun setEventEnricher(enricher: (SentryEvent) -> SentryEvent) {
        eventEnricher = enricher
    }

    private fun processEvent(event: SentryEvent): SentryEvent? {
        // Non-fatal events caused by a benign throwable are dropped.
        if (!isFatal(event) && isBenign(event)) return null

        // Without an enricher the event passes through unchanged. Enrichment runs before scrub, so
        // anything it adds is scrubbed too.
        val enriched = eventEnricher?.invoke(event) ?: event

        enriched.scrub()

        return enriched
    }

    /**
     * Fatal events skip the benign filter, so a fatal crash caused by cancellation is still sent.
     */
    private fun isFatal(event: SentryEvent): Boolean = event.tags?.get("kind") == "fatal"

    /** True if the event's throwable or any throwable in its cause chain is a [CancellationException]. */
    private fun isBenign(event: SentryEvent): Boolean {
        // Walks the throwable, its cause, that cause's cause and so on until null. A null
        // throwable yields an empty sequence and counts as not benign. Coroutine cancellation
        // exceptions are subclasses of this type, so they match too.
        val throwable = generateSequence(event.throwable) { it.cause }
        return throwable.any { it is CancellationException }
    }
}
