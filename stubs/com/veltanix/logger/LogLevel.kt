/*
 * Stand-in for the maker's logging library (com.veltanix.logger), which is not served: written from
 * the program's callers. The levels a record carries; CUSTOM levels compare by name.
 */
package com.veltanix.logger

sealed class LogLevel(val name: String) {
    object ERROR : LogLevel("ERROR")
    object WARNING : LogLevel("WARNING")
    object INFO : LogLevel("INFO")
    object DEBUG : LogLevel("DEBUG")
    data class CUSTOM(val label: String) : LogLevel(label)

    final override fun toString(): String = name
}
