/*
 * Names the two configuration tabs and gives each its display label.
 */
package com.veltanix.manager.features.phase_monitoring.ui

internal enum class ConfigurationTab(val label: String) { Layout("Graphs & series"), Session("Session") }
