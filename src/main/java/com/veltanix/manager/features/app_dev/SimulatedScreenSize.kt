package com.veltanix.manager.features.app_dev

/** A usable screen size to simulate, in pixels. */
data class SimulatedScreenSize(val widthPx: Int, val heightPx: Int)
