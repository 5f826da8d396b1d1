/*
 * Builds one ContentTransform for scene changes by pairing separate enter and exit fades with
 * togetherWith; the receiver scope is never read, so forward and back navigation animate the same
 * way.
 */
package com.veltanix.manager.ui_components.navigation

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.tween
import androidx.navigation3.scene.Scene

/**
 * Shared cross-fade transition for full-screen sub-routes inside the manager navigation stack:
 * quick opacity-only fade, no horizontal slide.
 *
 * Incoming fades in over 140 ms; outgoing fades out over 100 ms.
 */
fun <T : Any> AnimatedContentTransitionScope<Scene<T>>.subRouteCrossFade(): ContentTransform =
    fadeIn(
        animationSpec = tween(140),
    ) togetherWith
        /**
         * Both fades start together, so at 100 ms the outgoing scene is fully transparent while
         * the incoming one still has 40 ms left.
         */
        fadeOut(
            animationSpec = tween(100),
        )
