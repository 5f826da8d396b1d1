@file:JvmName("ProblemLogKt")

package com.veltanix.manager.features.app_wifi

/**
 * A one-line reason for this throwable in ASCII only (anything else becomes `?`).
 */
internal fun Throwable.asciiReason(): String =
    "${this::class.simpleName}: ${message.orEmpty()}".map { if (it.code in 0x20..0x7e) it else '?' }.joinToString("")
