/*
 * Maps JUL levels onto four severities by comparing numeric thresholds.
 */
package com.veltanix.manager.utils

import java.util.logging.Level

enum class JulSeverity {
    ERROR, WARNING, INFO, DEBUG;

    companion object {
        /**Severity mapping */
        fun of(level: Level): JulSeverity = when {
            level.intValue() >= Level.SEVERE.intValue() -> ERROR
            level.intValue() >= Level.WARNING.intValue() -> WARNING
            // Thresholds keep custom levels working: CONFIG (700) maps to INFO, while FINE (500)
            // and anything lower map to DEBUG.
            level.intValue() >= Level.CONFIG.intValue() -> INFO
            else -> DEBUG
        }
    }
}
