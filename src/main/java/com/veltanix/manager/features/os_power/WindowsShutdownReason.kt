/*
 * Keeps a Windows shutdown-block reason on a hidden window owned by one daemon thread. set() and
 * clear() record the wanted state in a volatile field, and apply() then either starts the thread
 * or posts WM_APP_APPLY_BLOCK to the window. The thread creates the window and applies the wanted
 * state on its own. Only the window thread calls the Win32 reason functions and touches applied,
 * and WM_QUERYENDSESSION is answered from wanted.
 */
package com.veltanix.manager.features.os_power

import com.veltanix.logger.Logger
import com.veltanix.manager.platform.windows.api.ExtendedUser32
import com.sun.jna.Native
import com.sun.jna.WString
import com.sun.jna.platform.win32.Kernel32
import com.sun.jna.platform.win32.WinDef.HWND
import com.sun.jna.platform.win32.WinDef.LPARAM
import com.sun.jna.platform.win32.WinDef.LRESULT
import com.sun.jna.platform.win32.WinDef.WPARAM
import com.sun.jna.platform.win32.WinUser.MSG
import com.sun.jna.platform.win32.WinUser.WNDCLASSEX
import com.sun.jna.platform.win32.WinUser.WindowProc

/**
 * A hidden window of our own, on its own thread, carrying the Windows
 * shutdown-block reason -- the text behind "Blocked for the following reason"
 * in the shutdown dialog -- and refusing session ends while a reason is wanted.
 *
 * Any error along the way is logged and swallowed.
 */
internal class WindowsShutdownReason(private val windowTitle: String) {

    /**
     * The intent, written by [set]/[clear] from any thread and read by the window
     * thread when it applies it, so a block starting and ending fast can never
     * leave a reason registered that nobody asked for.
     */
    @Volatile
    private var wanted: Wanted? = null

    /**
     * The window thread writes this once the window exists, and apply() reads it. While it is
     * null, apply() posts nothing, and the window thread picks up wanted after it creates the
     * window.
     */
    @Volatile
    private var window: HWND? = null

    /**
     * This is guarded by apply()'s lock and is never reset, so at most one window thread is ever
     * started.
     */
    private var thread: Thread? = null

    // Window-thread only: the reason the OS currently holds.
    private var applied: String? = null

    /**
     * The field keeps a strong reference to the callback for as long as this object lives, which a
     * JNA callback handed to native code needs. A throwing handler falls back to default
     * processing instead of propagating into native code.
     */
    private val windowProc = WindowProc { hwnd, msg, wParam, lParam ->
        try {
            handle(hwnd, msg, wParam, lParam)
        } catch (t: Throwable) {
            Logger.warn("Windows shutdown reason window failed on message $msg: $t")

            ExtendedUser32.INSTANCE.DefWindowProc(hwnd, msg, wParam, lParam)
        }
    }

    /** Registers [reason]; from now on a session end is [onRefused]'d. */
    fun set(
        reason: String,
        onRefused: () -> Unit,
    ) {
        wanted = Wanted(reason, onRefused)

        apply()
    }

    fun clear() {
        wanted = null

        apply()
    }

    /**
     * Starts the window thread on first use, and otherwise asks the existing
     * window to apply [wanted] on its own thread.
     */
    @Synchronized
    private fun apply() {
        if (thread == null) {
            // A clear() before any set() needs no window, so no thread is started.
            if (wanted == null) return

            thread = Thread(::runWindow, "shutdown-reason").apply {
                isDaemon = true
                start()
            }
        }

        // Right after the thread starts, window is usually still null, so nothing is posted and
        // runWindow applies wanted itself once the window exists.
        window?.let {
            try {
                ExtendedUser32.INSTANCE.PostMessage(it, WM_APP_APPLY_BLOCK, WPARAM(0), LPARAM(0))
            } catch (t: Throwable) {
                Logger.warn("Windows shutdown reason could not be updated: $t")
            }
        }
    }

    private fun runWindow() {
        try {
            val user32 = ExtendedUser32.INSTANCE

            val instance = Kernel32.INSTANCE.GetModuleHandle(null)

            val windowClass = WNDCLASSEX().apply {
                hInstance = instance

                lpfnWndProc = windowProc

                lpszClassName = CLASS_NAME
            }

            check(user32.RegisterClassEx(windowClass).toInt() != 0) {
                "RegisterClassEx failed (error ${Native.getLastError()})"
            }

            // With zero size and style and no parent, this window is not shown here and only
            // receives messages and carries the reason.
            val hwnd = user32.CreateWindowEx(
                0,
                CLASS_NAME,
                windowTitle,
                0,
                0,
                0,
                0,
                0,
                null,
                null,
                instance,
                null,
            )

            checkNotNull(hwnd) { "CreateWindowEx failed (error ${Native.getLastError()})" }

            this.window = hwnd

            // Apply whatever was requested before the window existed.
            applyWanted(hwnd)

            val msg = MSG()

            // GetMessage returns 0 on WM_QUIT and -1 on error, and either one ends the loop and
            // the thread.
            while (user32.GetMessage(msg, null, 0, 0) > 0) {
                user32.TranslateMessage(msg)

                user32.DispatchMessage(msg)
            }
        } catch (t: Throwable) {
            Logger.warn("Windows shutdown reason unavailable: $t")
        }
    }

    private fun handle(
        hwnd: HWND,
        msg: Int,
        wParam: WPARAM,
        lParam: LPARAM,
    ): LRESULT = when (msg) {
        WM_QUERYENDSESSION -> answerSessionEnd()

        WM_APP_APPLY_BLOCK -> {
            applyWanted(hwnd)

            LRESULT(0)
        }

        else -> ExtendedUser32.INSTANCE.DefWindowProc(hwnd, msg, wParam, lParam)
    }

    /**
     * While a block is wanted: refuse, and wake the owner so the refusal leaves
     * a trace where the user is looking. Without one there is nothing to
     * protect, and we say yes.
     */
    private fun answerSessionEnd(): LRESULT {
        // wanted is read once into a local, so a concurrent clear() cannot change it between the
        // check and the callback, which runs on the window thread.
        val answer = wanted ?: return LRESULT(1) // TRUE: nothing to protect, the session may end

        Logger.info("Windows asked to end the session during a critical operation: refused")

        answer.onRefused()

        return LRESULT(0)
    }

    /**
     * Converges the OS onto [wanted]: register what was requested, retire what
     * was. Window-thread only.
     */
    private fun applyWanted(hwnd: HWND) {
        // A blank reason counts as no reason, so it is never registered.
        val reason = wanted?.reason?.takeIf { it.isNotBlank() }

        // Repeated apply messages with an unchanged reason do nothing, so two set() calls with the
        // same text register it once.
        if (reason == applied) return

        val user32 = ExtendedUser32.INSTANCE

        // An old reason is destroyed before a new one is created, so the OS holds at most one
        // reason from this window.
        if (applied != null) {
            user32.ShutdownBlockReasonDestroy(hwnd)

            applied = null

            Logger.info("Windows shutdown reason cleared")
        }

        if (reason == null) return

        // On failure applied stays null, so the next apply message tries the registration again.
        if (user32.ShutdownBlockReasonCreate(hwnd, WString(reason))) {
            applied = reason

            Logger.info("Windows shutdown reason registered")
        } else {
            Logger.warn("Windows shutdown reason refused (error ${Native.getLastError()})")
        }
    }

    private class Wanted(
        val reason: String,
        val onRefused: () -> Unit,
    )

    private companion object {
        const val CLASS_NAME: String = "PhaseManagerShutdownReason"

        const val WM_QUERYENDSESSION: Int = 0x0011

        // WM_APP + 1: posted to the window so it applies [wanted] on its own thread.
        const val WM_APP_APPLY_BLOCK: Int = 0x8001
    }
}
