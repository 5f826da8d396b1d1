/*
 * Carries app, operating system, JVM and rendering details as plain strings, with no parsing or
 * checks.
 */
package com.veltanix.manager.ui_components.jvm_dialogs_box

public data class TechnicalInfo(
    val appVersion: String,
    val environment: String,
    val osName: String,
    val osVersion: String,
    val osArch: String,
    val rendering: String,
    val libusbVersion: String,
    val jvmName: String,
    val jvmVersion: String,
    val jvmVendor: String,
    val javaHome: String,
)
