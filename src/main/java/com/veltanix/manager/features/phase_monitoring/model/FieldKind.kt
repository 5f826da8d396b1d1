package com.veltanix.manager.features.phase_monitoring.model

/** Kind of a field/series. */
public enum class FieldKind { Gauge, Counter, Flag, Duration }
