/*
 * Builds the app's root UI: a full-screen background, the content wrappers that installed product
 * families supply, a shared-transition layout exposed to product morph animations, and a
 * navigation display driven by a back stack injected from Koin. Transitions between top-level
 * routes come first from product navigations and fall back to a built-in rule. Fixed screens are
 * registered first, then each product navigation adds its own entries to the same provider.
 */
package com.veltanix.manager.features.app.ui

import androidx.compose.animation.ContentTransform
import androidx.compose.animation.SharedTransitionLayout
import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.TransformOrigin
import androidx.lifecycle.viewmodel.navigation3.rememberViewModelStoreNavEntryDecorator
import androidx.navigation3.runtime.NavBackStack
import androidx.navigation3.runtime.entryProvider
import androidx.navigation3.runtime.rememberSaveableStateHolderNavEntryDecorator
import androidx.navigation3.ui.LocalNavAnimatedContentScope
import androidx.navigation3.ui.NavDisplay
import com.veltanix.manager.features.app_navigation.AppUpdateScreenRouteKey
import com.veltanix.manager.features.app_navigation.ChooseDJNameScreenRouteKey
import com.veltanix.manager.features.app_navigation.ConfirmEmailScreenRouteKey
import com.veltanix.manager.features.app_navigation.ConnectionProductScreenRouteKey
import com.veltanix.manager.features.app_navigation.FamilyRouteKey
import com.veltanix.manager.features.app_navigation.ForgotPasswordScreenRouteKey
import com.veltanix.manager.features.app_navigation.MyAccountScreenRouteKey
import com.veltanix.manager.features.app_navigation.OnboardingScreenRouteKey
import com.veltanix.manager.features.app_navigation.ProductNavigations
import com.veltanix.manager.features.app_navigation.SignInScreenRouteKey
import com.veltanix.manager.features.app_navigation.SignUpScreenRouteKey
import com.veltanix.manager.features.app_navigation.TopRouteKey
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.product.InstalledProducts
import com.veltanix.manager.ui_components.phase.product.LocalProductMorphAnimationScope
import com.veltanix.manager.ui_components.phase.product.LocalProductMorphSharedScope
import org.koin.compose.currentKoinScope
import org.koin.compose.koinInject
import org.koin.core.qualifier.named

@Composable
fun App() {
  // The display below renders whatever entries this back stack holds, so it must be the same
  // qualified instance that other code pushes routes onto.
  val backStack = koinInject<NavBackStack<TopRouteKey>>(named("top_nav_back_stack"))
  val scope = currentKoinScope()
  // One content wrapper per installed product family, where that family provides one.
  val wrappers = remember(scope) {
    // remember(scope) avoids repeating these Koin lookups on every recomposition unless the scope
    // changes; the resulting list may be empty if no family registered a wrapper.
    scope.get<InstalledProducts>().families.mapNotNull { family ->
      scope.getOrNull<AppContentWrapper>(named(family.name))
    }
  }

  // The product wrappers surround the whole navigation tree on a full-screen background.
  Box(
    modifier = Modifier
      .fillMaxSize()
      .background(AppColors.midnight),
  ) {
    WrapAppContent(wrappers = wrappers) {
      SharedTransitionLayout {
        // Here this is the SharedTransitionScope of SharedTransitionLayout, passed down so product
        // morphs in any screen can share elements across navigation changes.
        CompositionLocalProvider(LocalProductMorphSharedScope provides this) {
          AppNavDisplay(backStack = backStack)
        }
      }
    }
  }
}

@Composable
private fun AppNavDisplay(backStack: NavBackStack<TopRouteKey>) {
  val productNavigations = koinInject<ProductNavigations>()
  // An empty back stack renders nothing rather than handing an empty stack to NavDisplay.
  if (backStack.isEmpty()) return

  NavDisplay(
    backStack = backStack,
    onBack = {},
    entryDecorators = listOf(
      rememberSaveableStateHolderNavEntryDecorator(),
      rememberViewModelStoreNavEntryDecorator(),
    ),
    transitionSpec = remember(productNavigations) {
      {
        // A state whose key is not a TopRouteKey becomes null, and topRouteTransition then takes
        // its crossfade branch.
        val initial = initialState.key as? TopRouteKey
        val target = targetState.key as? TopRouteKey
        // The first product navigation returning a non-null transition wins, in the order of
        // productNavigations.all. For example, onboarding to a FamilyRouteKey with no product
        // override gets the scale-and-fade below.
        productNavigations.all.firstNotNullOfOrNull { target?.let { to -> it.transition(initial, to) } }
          ?: topRouteTransition(initial, target)
      }
    },
    entryProvider = entryProvider {
      entry<ConnectionProductScreenRouteKey> { AppScreenLambdas.connectionProductScreenRouteLambda(it) }
      entry<SignInScreenRouteKey> { AppScreenLambdas.signInScreenRouteLambda(it) }
      entry<SignUpScreenRouteKey> { AppScreenLambdas.signUpScreenRouteLambda(it) }
      entry<ConfirmEmailScreenRouteKey> { AppScreenLambdas.confirmEmailScreenRouteLambda(it) }
      entry<ForgotPasswordScreenRouteKey> { AppScreenLambdas.forgotPasswordScreenRouteLambda(it) }
      // The onboarding entry is keyed by the route instance itself.
      entry<OnboardingScreenRouteKey>({ it }) { AppScreenLambdas.onboardingScreenRouteLambda(it) }
      entry<ChooseDJNameScreenRouteKey> { AppScreenLambdas.chooseDJNameScreenRouteLambda(it) }
      entry<AppUpdateScreenRouteKey> { AppScreenLambdas.appUpdateScreenRouteLambda(it) }
      entry<MyAccountScreenRouteKey> { AppScreenLambdas.myAccountScreenRouteLambda(it) }
      // Each product navigation adds its entries to the same builder, after the fixed app screens.
      productNavigations.all.forEach { productNavigation ->
        with(productNavigation) { registerEntries() }
      }
    },
  )
}

/**
 * Provides the current navigation animated content scope to product morph
 * animations of the content.
 */
@Composable
fun ProvideProductMorphScope(content: @Composable () -> Unit) {
  // This only has a value inside a NavDisplay entry, where LocalNavAnimatedContentScope carries
  // that entry's animated content scope.
  CompositionLocalProvider(LocalProductMorphAnimationScope provides LocalNavAnimatedContentScope.current) {
    content()
  }
}

private fun topRouteTransition(
  initial: TopRouteKey?,
  target: TopRouteKey?,
): ContentTransform =
  // Leaving onboarding for a product home scales and fades; every other
  // top-level route change is a plain crossfade.
  if (initial is OnboardingScreenRouteKey && target.isProductHome()) {
    // The home screen starts at 280 ms, growing from 92% to full size while fading in over 260 ms,
    // so it finishes at 540 ms.
    val enterProductHome =
      scaleIn(
        animationSpec = tween(260, delayMillis = 280, easing = LinearOutSlowInEasing),
        initialScale = 0.92f,
        transformOrigin = TransformOrigin.Center,
      )
        .plus(
        fadeIn(animationSpec = tween(260, delayMillis = 280, easing = LinearOutSlowInEasing)),
      )
    // Onboarding starts leaving at 160 ms, growing to 112% over 380 ms (done at 540 ms) while
    // fading out in 120 ms (gone at 280 ms). It is therefore invisible just as the home screen
    // begins to appear, and both animations end together.
    val exitOnboarding =
      scaleOut(
        animationSpec = tween(380, delayMillis = 160, easing = FastOutLinearInEasing),
        targetScale = 1.12f,
        transformOrigin = TransformOrigin.Center,
      )
        .plus(
        fadeOut(animationSpec = tween(120, delayMillis = 160, easing = LinearEasing)),
      )
    // togetherWith runs the enter and exit animations as one transition.
    enterProductHome togetherWith exitOnboarding
  } else {
    // Both fades start at once: the outgoing screen is gone after 180 ms, while the incoming one
    // reaches full opacity at 220 ms.
    fadeIn(animationSpec = tween(220)) togetherWith fadeOut(animationSpec = tween(180))
  }

/**
 * A null receiver gives false, because null is never a FamilyRouteKey.
 */
private fun TopRouteKey?.isProductHome(): Boolean =
  this is FamilyRouteKey
