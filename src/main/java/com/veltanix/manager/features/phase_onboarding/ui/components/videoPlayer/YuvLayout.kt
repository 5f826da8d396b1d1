package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

/**
 * The YUV frame layout: the chroma plane's downscale factors relative to its luma plane.
 *
 * @property chromaScaleX Luma width ÷ chroma width (2 for both supported formats).
 * @property chromaScaleY Luma height ÷ chroma height (2 for 4:2:0, 1 for 4:2:2).
 */
enum class YuvLayout(val chromaScaleX: Float, val chromaScaleY: Float) {
    /** Planar 4:2:0 — quarter-resolution chroma. */
    PLANAR_420(2f, 2f),

    /** Planar 4:2:2 — half-horizontal, full-vertical chroma. */
    PLANAR_422(2f, 1f),
}
