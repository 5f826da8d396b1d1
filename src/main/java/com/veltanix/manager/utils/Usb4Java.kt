/*
 * Loads the usb4java native library for packaged builds. If usb4java's own Loader fails, the code
 * marks that Loader as loaded through reflection. It then loads the library from java.library.path
 * under one of two names and reports failures to the logger and Sentry.
 */
package com.veltanix.manager.utils

import com.veltanix.logger.Logger
import io.sentry.kotlin.multiplatform.Sentry
import io.sentry.kotlin.multiplatform.protocol.Breadcrumb
import org.usb4java.Loader

object Usb4Java {
    // Load usb4java (org.usb4java.Loader): prefer the JAR bundle, but if its loader
    // fails, mark the Loader as loaded and load the native library from
    // java.library.path ourselves.
    fun fixedInitUsb4Java() {
        // Returns at once, loading nothing, when isPackagedApp() is false.
        if (!isPackagedApp()) return
        try {
            Loader.load()
        } catch (e: Throwable) {
            Logger.warn("usb4java resource loader failed, falling back to java.library.path: ${e.message}")
            try {
                // loaded is a static field of Loader, which is why set is given a null receiver.
                val f = Loader::class.java.getDeclaredField("loaded")
                f.isAccessible = true
                f.set(null, true)

                try {
                    System.loadLibrary("usb4java")
                } catch (e: UnsatisfiedLinkError) {
                    // Report the failure outside Windows, then try the libusb4java name.
                    if (!DesktopPlatform.current.isWindows()) {
                        Logger.error("usb4java", e)
                        Sentry.captureException(e)
                    }
                    // An UnsatisfiedLinkError thrown here skips the inner handler and lands in the
                    // outer catch below.
                    System.loadLibrary("libusb4java")
                }
            } catch (ilacc: IllegalAccessException) {
                throw RuntimeException(ilacc)
            } catch (ns: NoSuchFieldException) {
                throw RuntimeException(ns)
            } catch (ule: UnsatisfiedLinkError) {
                // Link failures are reported with the CPU architecture as a breadcrumb and then
                // swallowed, so the function returns normally without the library.
                val arch = System.getProperty("os.arch") ?: "Unknown"
                Sentry.addBreadcrumb(
                    Breadcrumb.user("CPU", arch)
                )
                Sentry.captureException(ule)
            }
        }
    }
}
