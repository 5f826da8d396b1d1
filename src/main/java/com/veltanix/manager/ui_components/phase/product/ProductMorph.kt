/*
 * Provides an opt-in shared-element modifier. A host screen supplies both scopes through
 * composition locals. Every art modifier beneath it registers under one fixed key, so Compose
 * pairs the outgoing and incoming placements and animates their bounds with a delayed tween.
 */
package com.veltanix.manager.ui_components.phase.product

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.BoundsTransform
import androidx.compose.animation.ExperimentalSharedTransitionApi
import androidx.compose.animation.SharedTransitionScope
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.Modifier

/**
 * The single source of truth for "this product artwork morphs between two places".
 *
 * Both placements wrap their art in [productMorph] with the **same** element key, so Compose's
 * `SharedTransitionLayout` animates bounds + content between them with no per-visual matching
 * logic.
 *
 * ## Scopes (opt-in)
 *
 * The two scopes ([LocalProductMorphSharedScope] + [LocalProductMorphAnimationScope]) default to
 * `null`; only screens that provide real scopes get the shared-element transition. Elsewhere
 * `productMorph` is a no-op.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
val LocalProductMorphSharedScope = compositionLocalOf<SharedTransitionScope?> { null }
/**
 * The scope must come from the animated content that holds the placement; a value here alone does
 * nothing without the shared scope.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
val LocalProductMorphAnimationScope = compositionLocalOf<AnimatedVisibilityScope?> { null }

/**
 * Marks this composable as the shared art of a product and joins it to every other [productMorph]
 * participant by the shared element key. No-op (no shared-element) when either scope is missing.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
@Composable
fun Modifier.productMorph(): Modifier {
    val sharedScope = LocalProductMorphSharedScope.current
    val animatedScope = LocalProductMorphAnimationScope.current
    // Returning the receiver unchanged makes the art render in place, with no shared-element state
    // created.
    if (sharedScope == null || animatedScope == null) return this
    return with(sharedScope) {
        // With a constant key, any two participants under the same shared scope are paired
        // regardless of product family.
        sharedElement(
            rememberSharedContentState(key = ProductMorphKey),
            animatedScope,
            boundsTransform = productMorphBounds,
        )
    }
}

private const val ProductMorphKey = "onboarding-product-visual"

/**
 * Both bounds arguments are ignored, so every morph waits 160 ms, then moves over 380 ms and
 * settles 540 ms after the transition starts.
 */
@OptIn(ExperimentalSharedTransitionApi::class)
private val productMorphBounds =
    BoundsTransform { _, _ -> tween(durationMillis = 380, delayMillis = 160) }
