package com.veltanix.manager.features.phase_onboarding.ui.components.videoPlayer

/** What a click on the picture asks the viewer to do. */
sealed interface PictureClick {

  /** A plain toggle. */
  data object Toggle : PictureClick

  /** A fullscreen request; [wasPlaying] is whether the clip was playing at the time. */
  data class Fullscreen(val wasPlaying: Boolean) : PictureClick
}
