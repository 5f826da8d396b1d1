@file:JvmName("ProblemLogKt")

package com.veltanix.manager.features.app_wifi

/**
 * A one-line reason for [t] in ASCII only (anything else becomes `?`).
 */
internal fun asciiReason(t: Throwable): String =
    "${t::class.simpleName}: ${t.message.orEmpty()}".map { if (it.code in 0x20..0x7e) it else '?' }.joinToString("")
