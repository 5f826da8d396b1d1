package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

/** A Media Foundation call that failed, named by the step and reported in hex. */
internal class MediaFoundationException(
  private val step: String,
  private val hresult: Int,
) : RuntimeException("$step failed (0x${hresult.toUInt().toString(16)})")
