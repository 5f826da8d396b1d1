package com.veltanix.manager.features.phase_monitoring.ui

/** Callbacks of the command row. */
internal class GraphCommands(
    val onBack: () -> Unit,
    val onStartStop: () -> Unit,
    val onImport: () -> Unit,
    val onExport: () -> Unit,
)
