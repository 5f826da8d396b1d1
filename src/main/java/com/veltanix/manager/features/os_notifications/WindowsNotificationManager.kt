/*
 * Shows Windows toast notifications through the WinToast native library and reports whether
 * Windows lets this app show them. Each showNotification call hands the work to an IO coroutine.
 * That coroutine initializes COM, configures a WinToast instance and template, and shows the
 * toast. It then pumps messages until a toast callback signals an event or about 21 s pass, and
 * releases the event, template, instance and COM in reverse order. The permission status comes
 * from four registry DWORDs, read at construction and on each refresh, and is published through a
 * StateFlow.
 */
package com.veltanix.manager.features.os_notifications

import com.veltanix.logger.Logger
import com.veltanix.manager.platform.windows.api.ExtendedUser32
import com.veltanix.manager.platform.windows.api.ToastActivatedCallback
import com.veltanix.manager.platform.windows.api.ToastDismissedCallback
import com.veltanix.manager.platform.windows.api.ToastFailedCallback
import com.veltanix.manager.platform.windows.api.WinToastLibC
import com.veltanix.manager.platform.windows.utils.WINDOWS_APP_USER_MODEL_ID
import com.veltanix.manager.platform.windows.utils.registerBasicAUMID
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.utils.FileLocations
import com.veltanix.phase_manager.resources.Res
import com.sun.jna.Memory
import com.sun.jna.Native
import com.sun.jna.Pointer
import com.sun.jna.WString
import com.sun.jna.platform.win32.Advapi32Util
import com.sun.jna.platform.win32.COM.COMUtils
import com.sun.jna.platform.win32.Kernel32
import com.sun.jna.platform.win32.Ole32
import com.sun.jna.platform.win32.Win32Exception
import com.sun.jna.platform.win32.WinBase
import com.sun.jna.platform.win32.WinError
import com.sun.jna.platform.win32.WinNT
import com.sun.jna.platform.win32.WinReg
import com.sun.jna.platform.win32.WinUser
import com.sun.jna.ptr.IntByReference
import com.sun.jna.win32.StdCallLibrary
import java.io.File
import java.lang.ref.Reference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** PeekMessage flag that removes the message from the queue (winuser.h); JNA's WinUser lacks it. */
private const val PM_REMOVE = 0x0001

class WindowsNotificationManager: NotificationManager {
    /**
     * Declared before _permissionStatus because that initializer already calls
     * getPermissionStatus, which writes this field; declared after it, this field's own null
     * initializer would run afterwards and erase the first reading.
     */
    @Volatile private var lastLoggedReading: String? = null
    /**
     * Read synchronously during construction, so creating the manager reads the registry at once.
     */
    private val _permissionStatus = MutableStateFlow(getPermissionStatus())
    override val permissionStatus: StateFlow<NotificationManager.PermissionStatus> = _permissionStatus.asStateFlow()

    private val notificationScope = CoroutineScope(Dispatchers.IO)

    /**
     * Returns immediately, and each call launches its own coroutine, so several toasts can be in
     * flight at once, each holding an IO thread for up to about 21 s.
     */
    override fun showNotification(title: String, message: String) {
        Logger.info("Showing notification: $title - $message")

        notificationScope.launch {
            val shown = sendNativeNotification(title, message)
            if (!shown) {
                Logger.warn("Native Windows notification not shown")
            }
        }
    }

    /**
     * Returns true only when the toast was shown and the wait loop finished, and false on any
     * setup or display failure. The nested try/finally blocks release the event handle, then the
     * template, then the instance, then COM.
     */
    private suspend fun sendNativeNotification(title: String, message: String): Boolean = withContext(Dispatchers.IO) {
        // 2 = COINIT_APARTMENTTHREADED
        val comHr = Ole32.INSTANCE.CoInitializeEx(Pointer.NULL, 2)
        // Returning here skips the outer finally, so CoUninitialize runs only when this call's
        // initialization succeeded, keeping the two calls paired on this thread.
        if (COMUtils.FAILED(comHr)) {
            Logger.error("Failed to initialize COM library for notifications", null)
            return@withContext false
        }

        try {
            val lib = WinToastLibC.INSTANCE

            if (!lib.WTLC_isCompatible()) {
                Logger.error("System not compatible with WinToast", null)
                return@withContext false
            }

            val instance = lib.WTLC_Instance_Create()
            if (instance == null) {
                Logger.error("Failed to create WinToast instance", null)
                return@withContext false
            }

            // Strong references to every callback passed to native code, kept reachable
            // until the WinToast instance is destroyed.
            val nativeCallbackRefs = ArrayList<StdCallLibrary.StdCallCallback>()
            try {
                val appName = "Phase Manager"
                val aumid = WINDOWS_APP_USER_MODEL_ID
                // An empty path marks "no icon": it selects the text-only template and skips
                // setImagePath below.
                val iconPath = iconFile?.absolutePath ?: ""

                lib.WTLC_setAppName(instance, WString(appName))
                lib.WTLC_setAppUserModelId(instance, WString(aumid))
                lib.WTLC_setShortcutPolicy(instance, 0)

                // Runs on every notification, before initialize.
                registerBasicAUMID(aumid, appName, iconPath)

                // Shared by initialize and showToast to receive a native error code, which
                // WTLC_strerror turns into text for the log.
                val errorRef = IntByReference(0)
                if (!lib.WTLC_initialize(instance, errorRef)) {
                    val error = lib.WTLC_strerror(errorRef.value).toString()
                    Logger.error("WinToast initialization error: $error", null)
                    return@withContext false
                }

                // Template with an image when an icon is available, text-only otherwise
                val templateType = if (iconPath.isNotEmpty()) 3 else 1
                val template = lib.WTLC_Template_Create(templateType)
                if (template == null) {
                    Logger.error("Failed to create notification template", null)
                    return@withContext false
                }

                try {
                    // Set template content
                    lib.WTLC_Template_setTextField(template, WString(title), 0)
                    lib.WTLC_Template_setTextField(template, WString(message), 1)

                    if (iconPath.isNotEmpty()) {
                        lib.WTLC_Template_setImagePath(template, WString(iconPath))
                    }

                    lib.WTLC_Template_setAudioOption(template, 0)
                    lib.WTLC_Template_setExpiration(template, 20000L) // Expire after 20s

                    // The event is manual-reset and starts unsignalled, so once any callback sets
                    // it, it stays signalled for the wait loop.
                    val hEvent = Kernel32.INSTANCE.CreateEvent(null, true, false, null)
                    if (hEvent == null || hEvent == WinBase.INVALID_HANDLE_VALUE) {
                        Logger.error("Event creation failed", null)
                        return@withContext false
                    }

                    try {
                        val onActivated = object : ToastActivatedCallback {
                            override fun invoke(context: Pointer) {
                                Kernel32.INSTANCE.SetEvent(hEvent)
                            }
                        }

                        val onDismissed = object : ToastDismissedCallback {
                            override fun invoke(context: Pointer, reason: Int) {
                                // A dismissal with reason 2 does not signal the event, so the loop
                                // keeps waiting until another callback fires or its 21 s bound
                                // runs out.
                                if (reason != 2) {
                                    Kernel32.INSTANCE.SetEvent(hEvent)
                                }
                            }
                        }

                        val onFailed = object : ToastFailedCallback {
                            override fun invoke(context: Pointer) {
                                Kernel32.INSTANCE.SetEvent(hEvent)
                            }
                        }

                        // Keeping the callback objects in this list holds them reachable while
                        // native code may still call them; JNA callbacks that have been
                        // garbage-collected can no longer be invoked.
                        nativeCallbackRefs += onActivated
                        nativeCallbackRefs += onDismissed
                        nativeCallbackRefs += onFailed

                        val showResult = lib.WTLC_showToast(
                            instance, template, null,
                            onActivated, null,
                            onDismissed, onFailed, errorRef
                        )

                        // Any negative result counts as failure, and the message loop is skipped.
                        if (showResult < 0) {
                            val error = lib.WTLC_strerror(errorRef.value).toString()
                            Logger.error("Error displaying toast: $error", null)
                            return@withContext false
                        }

                        // Blocks this IO thread; the toast callbacks are expected while messages
                        // are pumped here.
                        runMessageLoop(hEvent)
                        true
                    } finally {
                        Kernel32.INSTANCE.CloseHandle(hEvent)
                    }
                } finally {
                    lib.WTLC_Template_Destroy(template)
                }
            } finally {
                lib.WTLC_Instance_Destroy(instance)
                // Placed after Instance_Destroy so the callbacks cannot be collected before the
                // native instance that holds them is gone.
                Reference.reachabilityFence(nativeCallbackRefs)
            }
        } catch (e: LinkageError) {
            Logger.error("Failed to load the WinToast native library", e)
            false
        } catch (e: Exception) {
            Logger.error("Unexpected error in sendNativeNotification", e)
            false
        } finally {
            Ole32.INSTANCE.CoUninitialize()
        }
    }

    /**
     * Waits on the event while dispatching this thread's window messages, which an
     * apartment-threaded COM thread needs in order to receive incoming calls. The loop ends when
     * the event is set, when the wait times out, or on any other wait result.
     */
    private fun runMessageLoop(hEvent: WinNT.HANDLE) {
        val user32 = ExtendedUser32.INSTANCE
        val msg = WinUser.MSG()

        // MsgWaitForMultipleObjects takes a native array of handles; this one-slot buffer holds
        // the single event handle.
        val lpHandles = Memory(Native.POINTER_SIZE.toLong())
        lpHandles.setPointer(0, hEvent.pointer)

        // Pump messages until the toast event is signalled, bounded slightly beyond
        // the toast's 20 s expiration.
        val startTime = Kernel32.INSTANCE.GetTickCount()
        val maxWaitTime = 21000L
        var running = true

        while (running) {
            val currentTime = Kernel32.INSTANCE.GetTickCount()
            if (currentTime - startTime >= maxWaitTime) break

            // Recomputed on each pass so the total wait stays bounded: for example, 5000 ms after
            // the start it waits at most 21000 - 5000 = 16000 ms.
            val remainingTime = (maxWaitTime - (currentTime - startTime)).toInt()
            // 1279 = QS_ALLINPUT
            val waitResult = user32.MsgWaitForMultipleObjects(
                1, lpHandles, false, remainingTime,
                1279
            )

            when (waitResult) {
                // Index 0 is the only handle, so this result means a callback set the event.
                WinBase.WAIT_OBJECT_0 -> {
                    running = false
                }
                // One past the handle count means input is waiting in the queue; all of it is
                // drained before waiting again.
                WinBase.WAIT_OBJECT_0 + 1 -> {
                    while (user32.PeekMessage(msg, null, 0, 0, PM_REMOVE)) {
                        user32.TranslateMessage(msg)
                        user32.DispatchMessage(msg)
                    }
                }
                WinError.WAIT_TIMEOUT -> running = false
                else -> running = false
            }
        }
    }

    override fun refreshPermissionStatus() {
        _permissionStatus.value = getPermissionStatus()
    }

    /**
     * Reads four switches, logs the combined reading only when logLine returns a line, and maps
     * the switches to a status. It is called from the constructor and from
     * refreshPermissionStatus.
     */
    fun getPermissionStatus(): NotificationManager.PermissionStatus {
        val unreadable = mutableListOf<String>()
        // A null value can mean either absent or unreadable; only an unreadable value adds an
        // entry to the list passed to logLine.
        val globalEnabled = readDword(unreadable, WinReg.HKEY_CURRENT_USER, "HKCU", "Software\\Microsoft\\Windows\\CurrentVersion\\PushNotifications", "ToastEnabled")
        val appEnabled = readDword(unreadable, WinReg.HKEY_CURRENT_USER, "HKCU", WindowsToastRegistry.appSettingsKey(WINDOWS_APP_USER_MODEL_ID), "Enabled")
        val userPolicyNoAppMsg = readDword(unreadable, WinReg.HKEY_CURRENT_USER, "HKCU", "Software\\Policies\\Microsoft\\Windows\\CurrentVersion\\PushNotifications", "NoToastApplicationNotification")
        val machinePolicyNoAppMsg = readDword(unreadable, WinReg.HKEY_LOCAL_MACHINE, "HKLM", "Software\\Policies\\Microsoft\\Windows\\CurrentVersion\\PushNotifications", "NoToastApplicationNotification")

        val switches = WindowsToastSwitches(globalEnabled, appEnabled, userPolicyNoAppMsg, machinePolicyNoAppMsg)
        val logLine = switches.logLine(lastLoggedReading, unreadable)
        // The returned line is stored and passed back on the next reading, so logLine can compare
        // against the previous one. It is logged as a warning whenever any value could not be
        // read.
        if (logLine != null) {
            lastLoggedReading = logLine
            if (unreadable.isEmpty()) Logger.info(logLine) else Logger.warn(logLine)
        }
        return switches.permissionStatus()
    }

    override fun openPermissionSettings() {
        try {
            // The empty argument fills start's window-title slot so the URI is not taken as the
            // title. waitFor only waits for cmd, which returns once start has launched the URI.
            ProcessBuilder("cmd", "/c", "start", "", "ms-settings:notifications").start().waitFor()
        } catch (e: Exception) {
            Logger.error("Failed to open notification settings", e)
        }
    }

    /**
     * Returns the DWORD when present and null when the value does not exist. It also returns null
     * after an exception, which additionally records the hive, path, name, Win32 error code (if
     * any) and exception class in unreadable.
     */
    private fun readDword(unreadable: MutableList<String>, hkey: WinReg.HKEY, hive: String, path: String, name: String): Int? =
        try {
            Advapi32Util.registryValueExists(hkey, path, name).takeIf { it }?.let { Advapi32Util.registryGetIntValue(hkey, path, name) }
        } catch (e: Exception) {
            unreadable += unreadableRegistryValue(hive, path, name, (e as? Win32Exception)?.errorCode, e.javaClass.simpleName)
            null
        }

    /**
     * Extracted once, on first use, to a fixed file name in the temp folder. If extraction fails
     * it stays null and toasts use the text-only template. lazy's default synchronization keeps
     * concurrent first uses from extracting twice.
     */
    private val iconFile: File? by lazy {
        try {
            val bytes = runBlocking { Res.readBytes(PhaseIcon.PHASE_WINDOWS_NOTIF_ICON.path) }
            FileLocations.tempFolder().resolve("phase_notif_windows_icon.png").toFile().apply {
                writeBytes(bytes)
            }
        } catch (e: Exception) {
            Logger.error("Failed to extract notification icon", e)
            null
        }
    }
}
