/*
 * Reports errors to Sentry and shows a Swing dialog that collects user feedback after a crash or
 * when the user asks to give some. On construction it registers an enricher that stamps the user
 * id and product tags on every event, gathers hardware and OS details in a coroutine into the
 * Sentry scope, and only then starts the product provider. Every capture first syncs the product
 * scope; fatal captures also attach the scrubbed log history and FATAL level. The dialog reuses an
 * already captured event id when given one, attaches any typed feedback to it, and for a real
 * crash hands the exit to CrashExit, which ends in exitAfterCrash.
 */
package com.veltanix.manager.features.app_crash_handler

import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_exit.AppCloseReporter
import com.veltanix.manager.features.app_exit.AppCloseTrigger
import com.veltanix.manager.features.app_exit.CriticalOperationGuard
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.features.user.toUserProfile
import com.veltanix.manager.utils.ProcessLister
import io.sentry.SentryEvent
import io.sentry.kotlin.multiplatform.Attachment
import io.sentry.kotlin.multiplatform.Scope
import io.sentry.kotlin.multiplatform.Sentry
import io.sentry.kotlin.multiplatform.SentryLevel
import io.sentry.kotlin.multiplatform.protocol.SentryId
import io.sentry.kotlin.multiplatform.protocol.UserFeedback
import io.sentry.protocol.User
import java.awt.BorderLayout
import java.awt.Color
import java.awt.Dimension
import java.awt.GraphicsEnvironment
import java.awt.Toolkit
import java.text.SimpleDateFormat
import java.util.Date
import java.util.concurrent.atomic.AtomicBoolean
import javax.swing.BorderFactory
import javax.swing.JButton
import javax.swing.JFrame
import javax.swing.JLabel
import javax.swing.JPanel
import javax.swing.JScrollPane
import javax.swing.JTextArea
import javax.swing.SwingUtilities
import kotlin.system.exitProcess
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import oshi.SystemInfo

/**
 * The provider is wrapped in Lazy so it is resolved on first use inside init rather than when this
 * class is constructed.
 */
class CrashHandlerImpl(
    private val userService: UserService,
    private val crashContextProductProvider: Lazy<CrashContextProductProvider>,
    private val criticalOperationGuard: CriticalOperationGuard,
    private val scope: CoroutineScope
) : CrashHandler {

    // Ensures only one crash dialog stacks up if several crashes land at once
    private val isCrashDialogOpen = AtomicBoolean(false)

    /**
     * Order matters here: the enricher is in place before the provider starts, so no event sent
     * after start() lacks the user and product tags.
     */
    init {
        // Attach the current user id and the product context tags to every outgoing event
        SentryBootstrap.setEventEnricher { event ->
            event.user = User().apply {
                // A User object is always set; with no signed-in user its id is simply null.
                id = userService.currentUser.value?.userId?.toString()
            }
            // A failing snapshot is swallowed so the enricher can still return the event; each tag
            // overwrites any tag with the same key already on the event.
            runCatching { crashContextProductProvider.value.snapshot() }.getOrNull()?.let { ctx ->
                ctx.tags.forEach { (k, v) -> event.setTag(k, v) }
            }
            // The event is always returned, so this enricher never drops an event.
            event
        }

        // Collect system information in the background to avoid blocking
        scope.launch {
            // Runs on the scope's dispatcher, so events captured before this finishes carry no
            // System Information context.
            val systemInfo = getSystemInfo()
            // The lambda parameter shadows the class's coroutine scope; inside it, scope is the
            // Sentry scope.
            Sentry.configureScope { scope ->
                scope.setContext("System Information", systemInfo)
            }
        }

        // Start the product-scope bridge after the enricher is registered
        crashContextProductProvider.value.start()
    }

    // Captures a non-fatal exception, tagged kind=handled
    override fun captureHandledException(throwable: Throwable) {
        // Syncing first puts the product state as of this moment into the scope that the captured
        // event will read.
        crashContextProductProvider.value.syncScope()
        // The callback's scope applies to this event only, so the handled tag does not leak into
        // later events.
        Sentry.captureException(throwable) { scope -> scope.setTag("kind", "handled") }
    }

    // Returns the event id so user feedback can be attached to this crash later
    override fun captureFatal(throwable: Throwable): SentryId = captureCrash(throwable)

    /**
     * Each probe is wrapped in runCatching so a failing OSHI or AWT call only drops its own key;
     * if SystemInfo or its hardware cannot be created, the map comes back empty.
     */
    private fun getSystemInfo(): Map<String, Any> {
        val systemInfoMap = mutableMapOf<String, Any>()
        val systemInfo = runCatching { SystemInfo() }.getOrNull() ?: return systemInfoMap
        val hardware = runCatching { systemInfo.hardware }.getOrNull() ?: return systemInfoMap
        // A null os only skips the OS keys further down; the other probes still run.
        val os = runCatching { systemInfo.operatingSystem }.getOrNull()

        // Retrieve CPU information:
        // the `name` is the CPU model, the `physicalProcessorCount` is the number of physical cores
        runCatching { hardware.processor }.getOrNull()?.let { processor ->
            val cpuName = processor.processorIdentifier.name
            val numCores = processor.physicalProcessorCount
            // For example, a six-core processor gives "<model name> (6 cores)"; logical threads
            // are not counted.
            systemInfoMap["CPU"] = "$cpuName ($numCores cores)"
        }

        // Retrieve the app language preference:
        // get the language from the system properties, defaulting to "Unknown" if not found
        val language = System.getProperty("user.language") ?: "Unknown"
        // Language is the one key that is always present once hardware was read.
        systemInfoMap["Language"] = language

        // Retrieve the screen resolution:
        // get the default toolkit and its screen size
        runCatching { Toolkit.getDefaultToolkit().screenSize }.getOrNull()?.let {
            // In a headless environment this throws, the failure is caught, and the key is
            // omitted.
            systemInfoMap["Screen Resolution"] = "${it.width}x${it.height}"
        }

        // Retrieve the screen density:
        // get the default transform's scaleX value for the screen device
        runCatching {
            // scaleX is the display scaling factor, for example 1.5 at 150% scaling, stored as
            // "1.5".
            GraphicsEnvironment.getLocalGraphicsEnvironment()
                .defaultScreenDevice.defaultConfiguration.defaultTransform.scaleX
        }.getOrNull()?.let {
            systemInfoMap["Screen Density"] = it.toString()
        }

        // MiB for memory, GB (decimal) for storage
        val mebi = 1024L * 1024L
        // Integer division truncates: 17179869184 bytes of memory gives 16384 MB, and a
        // 512110190592-byte disk gives 512 GB.
        val giga = 1_000_000_000L

        // Retrieve the memory information:
        runCatching { hardware.memory }.getOrNull()?.let { memory ->
            // Get the available memory in a user-friendly format (MB)
            systemInfoMap["Total Memory"] = "${memory.total / mebi} MB"
            // Both memory values are truncated to whole MiB.
            systemInfoMap["Available Memory"] = "${memory.available / mebi} MB"
        }

        // Retrieve the storage information: first disk size (capacity)
        runCatching { hardware.diskStores.firstOrNull()?.size }.getOrNull()?.let {
            // Only the first disk store is reported; with none, size is null and the key is
            // omitted.
            systemInfoMap["Storage"] = "${it / giga} GB"
        }

        // Retrieve the free storage information: first file store available space
        runCatching { systemInfo.operatingSystem.fileSystem.fileStores.firstOrNull()?.freeSpace }
            .getOrNull()?.let {
                // Free space is read from the first file store, which need not be the same device
                // as the first disk store above.
                systemInfoMap["Free Storage"] = "${it / giga} GB"
            }

        // Retrieve the OS information:
        if (os != null) {
            // get the OS family (e.g., Windows, Mac OS X, Linux)
            systemInfoMap["OS"] = os.family
            // get the version and code name
            systemInfoMap["OS Version"] = "${os.versionInfo.version} ${os.versionInfo.codeName}"
        }

        // Retrieve the list of USB devices:
        // get USB devices (without tree structure) and describe each by name, vendor and ids
        runCatching {
            // Passing false asks for a flat list of devices rather than a tree.
            hardware.getUsbDevices(false).map {
                // Blank fields are replaced with placeholders so every line has the same shape.
                val name = it.name.takeIf { name -> name.isNotBlank() } ?: "Unknown USB Device"
                val vendor = it.vendor.takeIf { v -> v.isNotBlank() } ?: "Unknown Vendor"
                // A device with blank ids is reported as VID 0000 and PID 0000.
                val vendorId = it.vendorId.takeIf { id -> id.isNotBlank() } ?: "0000"
                val productId = it.productId.takeIf { id -> id.isNotBlank() } ?: "0000"
                "$name (Vendor: $vendor, VID: $vendorId, PID: $productId)"
            }.sorted()
        }.getOrNull()?.let {
            // The list is sorted so the order stays stable from one report to the next.
            systemInfoMap["USB Device List"] = it
        }

        // Retrieve the battery information: first power source capacity (if available)
        runCatching { hardware.powerSources.firstOrNull()?.remainingCapacityPercent }
            .getOrNull()?.let {
                // The capacity is a fraction between 0 and 1, so 0.837 becomes 83%; toInt
                // truncates rather than rounds.
                systemInfoMap["Battery Level"] = "${(it * 100).toInt()}%"
            }

        // Retrieve the list of running processes with their PIDs
        runCatching {
            // Each process becomes "name (pid)", sorted by that text.
            ProcessLister.getRunningProcessDetails().map { "${it.name} (${it.pid})" }.sorted()
        }.getOrNull()?.let {
            systemInfoMap["Running Processes"] = it
        }

        return systemInfoMap
    }

    /**
     * A null throwable means a feedback-only dialog: no flag check, no exit afterwards, and the
     * Send button only captures a message.
     */
    override fun showCrashDialog(e: Throwable?, capturedEventId: SentryId?) {
        // Only one crash dialog at a time; concurrent crashes would otherwise stack
        if (e != null && !isCrashDialogOpen.compareAndSet(false, true)) return

        // The UI is built on the event dispatch thread, as Swing requires.
        SwingUtilities.invokeLater {
            val strings = CrashDialogTexts.load()
            // Define colors for the dialog UI
            val backgroundColor = Color(0x2B2B2B)
            val textColor = Color(0xFFFFFF)
            val buttonColor = Color(0x424242)

            // Create the main dialog frame
            val dialog = JFrame().apply {
                isUndecorated = true
                // The frame has no title bar, so the buttons are the normal way out; if the window
                // is closed by other means, EXIT_ON_CLOSE ends the JVM.
                defaultCloseOperation = JFrame.EXIT_ON_CLOSE
                size = Dimension(400, 300)
                // Passing null centers the frame on the screen.
                setLocationRelativeTo(null)
            }

            // Define label text depending on whether there's an exception
            val labelText = if (e != null) strings.crashMessage else strings.feedbackPrompt
            val messageLabel = JLabel(asWrappingLabel(labelText)).apply {
                foreground = textColor
            }

            // Area where users can enter feedback
            val feedbackArea = JTextArea(5, 30).apply {
                lineWrap = true
                wrapStyleWord = true
                background = backgroundColor
                foreground = textColor
                caretColor = textColor
                border = BorderFactory.createEmptyBorder(10, 10, 10, 10)
            }

            val scrollPane = JScrollPane(feedbackArea).apply {
                background = backgroundColor
                border = BorderFactory.createLineBorder(buttonColor)
            }

            // Function to style buttons consistently
            fun styleButton(button: JButton, bgColor: Color, fgColor: Color): JButton {
                button.background = bgColor
                button.foreground = fgColor
                button.border = BorderFactory.createCompoundBorder(
                    BorderFactory.createLineBorder(Color(0x865CFF), 1, true),
                    BorderFactory.createEmptyBorder(5, 10, 5, 10)
                )
                return button
            }

            // Requests the exit through CrashExit. When the request is accepted, the dialog
            // switches to a progress message with a "Quit anyway" escape hatch
            fun closeAfterCrash(
                messageLabel: JLabel,
                strings: CrashDialogTexts,
                scrollPane: JScrollPane,
                sendButton: JButton,
                closeButton: JButton,
                quitAnywayButton: JButton,
                sentryId: SentryId
            ) {
                // The lambda is the final exit step, which CrashExit runs when it proceeds with
                // the exit.
                val crashExit = CrashExit(criticalOperationGuard, scope) { exitAfterCrash(sentryId) }
                // When the request is refused the dialog is left exactly as it was, with all
                // buttons still usable.
                if (!crashExit.request()) return

                // Swing labels don't wrap and this one grows to the full line length
                messageLabel.text = asWrappingLabel(strings.operationInProgress)
                // Hiding these controls stops a second send or close while the exit is pending.
                listOf(scrollPane, sendButton, closeButton).forEach { it.isVisible = false }
                quitAnywayButton.addActionListener {
                    Logger.info("Crash exit during a critical operation: quit anyway")
                    // exitNow bypasses whatever the guard is waiting for.
                    crashExit.exitNow()
                }
                // The button is added hidden at creation and revealed only here, so it is never
                // clickable before an exit request.
                quitAnywayButton.isVisible = true
            }

            // Define buttons and apply styles
            val sendButton = styleButton(JButton(strings.sendReport), buttonColor, textColor)
            val closeButton = styleButton(JButton(strings.close), buttonColor, textColor)
            val quitAnywayButton = styleButton(JButton(strings.quitAnyway), buttonColor, textColor)
                .apply { isVisible = false }

            sendButton.addActionListener {
                // Capture the exception (or a feedback message when there is no exception)
                // and send the feedback to the backend
                val sentryId = sendCrashReport(feedbackArea.text, e, capturedEventId)
                // With a throwable, sending leads to the crash exit; without one, only this window
                // closes and the app keeps running.
                if (e != null) {
                    closeAfterCrash(
                        messageLabel,
                        strings,
                        scrollPane,
                        sendButton,
                        closeButton,
                        quitAnywayButton,
                        sentryId
                    )
                } else {
                    dialog.dispose()
                }
            }

            closeButton.addActionListener {
                // Close the dialog without sending feedback
                // and capture the exception if any
                val sentryId = e?.let { capturedEventId ?: captureCrash(it) }
                // The id is null only in feedback-only mode; a given capturedEventId is reused so
                // closing does not report the crash twice.
                if (sentryId != null) {
                    closeAfterCrash(
                        messageLabel,
                        strings,
                        scrollPane,
                        sendButton,
                        closeButton,
                        quitAnywayButton,
                        sentryId
                    )
                } else {
                    dialog.dispose()
                }
            }

            // Layout for buttons
            val buttonPanel = JPanel().apply {
                background = backgroundColor
                add(sendButton)
                add(closeButton)
                add(quitAnywayButton)
            }

            // Main panel with borders and layout
            val mainPanel = JPanel(BorderLayout(10, 10)).apply {
                border = BorderFactory.createEmptyBorder(20, 20, 20, 20)
                background = backgroundColor
                add(messageLabel, BorderLayout.NORTH)
                add(scrollPane, BorderLayout.CENTER)
                add(buttonPanel, BorderLayout.SOUTH)
            }

            dialog.contentPane = mainPanel
            dialog.isVisible = true
        }
    }

    /**
     * The event id is chosen in order: the given capturedEventId, else a new fatal capture of the
     * throwable, else a plain "User Feedback" message.
     */
    private fun sendCrashReport(
        feedback: String,
        e: Throwable?,
        capturedEventId: SentryId?
    ): SentryId {
        // Create a Sentry event or message with user feedback
        val sentryId = capturedEventId ?: (e?.let { captureCrash(it) } ?: captureUserFeedbackMessage())
        // Blank feedback sends no UserFeedback, but an event has still been captured; non-blank
        // text is trimmed, so "  slow  " is sent as "slow".
        if (feedback.isNotBlank()) {
            // Add user feedback to the captured event or message
            sendUserFeedback(feedback.trim(), sentryId)
        }
        return sentryId
    }

    /**
     * Returns Nothing because exitProcess never returns; the process exits with status 1.
     */
    private fun exitAfterCrash(sentryId: SentryId): Nothing {
        // An empty id means nothing was captured, so a null crash id is announced instead of the
        // empty id's text.
        val crashId = sentryId.toString().takeIf { it != SentryId.EMPTY_ID.toString() }
        AppCloseReporter.default.announce(AppCloseTrigger.CRASH, crashId)
        // Sentry is closed before the process exits so the SDK can shut down while the JVM is
        // still running.
        Sentry.close()
        exitProcess(1)
    }

    // Captures a Sentry event for an error that crashed the application, with kind=fatal
    // and FATAL level. Syncs the product context into the scope first.
    private fun captureCrash(e: Throwable): SentryId {
        crashContextProductProvider.value.syncScope()
        // The callback configures only this event's scope: it adds the log attachment, the fatal
        // tag and FATAL level.
        return Sentry.captureException(e, fatalScopeCallback())
    }

    // Captures a user feedback message without an exception.
    private fun captureUserFeedbackMessage(): SentryId {
        crashContextProductProvider.value.syncScope()
        return Sentry.captureMessage("User Feedback", fatalScopeCallback())
    }

    /**
     * The attachment is built from the log history at the moment of each capture, so every fatal
     * event carries the logs up to that point.
     */
    private fun fatalScopeCallback(): (Scope) -> Unit = { scope ->
        val logMessages = Logger.history.joinToString("\n") { entry ->
            val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(Date(entry.epochMillis))
            // Tags are padded to 20 characters so messages line up; longer tags are not cut.
            val tag = entry.tag.padEnd(20)
            // A logged throwable adds its full stack trace on the lines after its message.
            val throwableSuffix = entry.throwable?.let { "\n${it.stackTraceToString()}" }.orEmpty()
            "[$timestamp][${entry.level}][$tag] ${entry.message}$throwableSuffix"
        }
        scope.addAttachment(Attachment(logMessages.scrubPersonalData().toByteArray(), "logs.txt"))
        scope.setTag("kind", "fatal")
        scope.level = SentryLevel.FATAL
    }

    // Function that sends user feedback to the backend
    private fun sendUserFeedback(feedbackText: String, sentryId: SentryId) {
        // Get the current user profile from the user service
        val currentUserProfile = userService.currentUser.value?.toUserProfile()

        // Create a Sentry user feedback object
        val userFeedback = UserFeedback(sentryId).apply {
            // The comments field carries the trimmed text the user typed.
            comments = feedbackText
            // Without a signed-in user, the feedback is sent with no email or name.
            currentUserProfile?.let {
                val email = it.email
                // The real address is replaced by a hash-based one in the reserved .invalid
                // domain; a null email stays null.
                this.email = email?.let { plain -> "${emailHash(plain)}@anonymous.invalid" }
                name = "${it.firstName} ${it.lastName}"
            }
        }

        // Send the user feedback to Sentry
        Sentry.captureUserFeedback(userFeedback)
    }
}

/** Swing labels wrap only as HTML; the text is escaped so it shows as written. */
private fun asWrappingLabel(text: String): String =
    "<html>" + text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>") + "</html>"
