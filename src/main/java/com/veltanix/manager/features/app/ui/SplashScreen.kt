/*
 * Shows a splash screen: a cropped background, a centred logo, and a loader panel below it that
 * fades in shortly after the screen appears. SplashScreen measures the available height and works
 * out a content height, a downward shift and an upward lift, and SplashContent uses them to place
 * everything. One HazeState is shared between the background, which is the haze source, and the
 * loader's BlurredContainer, so the panel blurs what lies behind it. The loader flag turns true
 * after 400 ms, and an animated alpha then fades the panel from 0 to 1 over 300 ms.
 */
package com.veltanix.manager.features.app.ui

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.requiredHeight
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.veltanix.manager.ui_components.containers.BlurredContainer
import com.veltanix.manager.ui_components.layouts.BoxWithConstraints
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.ic_app_background
import com.veltanix.phase_manager.resources.illu_logo_phase_manager

import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource

import kotlinx.coroutines.delay

import org.jetbrains.compose.resources.painterResource

import kotlin.time.Duration.Companion.milliseconds

private val LOGO_WIDTH = 330.dp
private val LOADER_WIDTH = 400.dp
private val LOADER_HEIGHT = 280.dp
/**
 * Before any lift, the loader's centre sits this far below the content's centre.
 */
private val LOADER_OFFSET_FROM_CENTRE = 180.dp
private val DESIGN_HEIGHT = 700.dp
// Screens shorter than this need the logo and loader lifted to keep the loader visible
private val LOADER_FITS_FROM_HEIGHT = DESIGN_HEIGHT - 28.dp

@Composable
fun SplashScreen() {
    // Starts false, so the loader is drawn fully transparent until the delayed effect flips it.
    var showLoader by remember { mutableStateOf(false) }

    // Show the loader after a short delay
    LaunchedEffect(Unit) {
        // Keyed on Unit, so this runs once while the screen stays composed; if the screen leaves
        // before 400 ms, the coroutine is cancelled and the flag is never set.
        delay(400.milliseconds)
        showLoader = true
    }

    // Fade the loader in
    val loaderAlpha by animateFloatAsState(
        targetValue = if (showLoader) 1f else 0f,
        animationSpec = tween(300),
        label = "splashLoaderAlpha",
    )

    // Remembered so the background's hazeSource and the BlurredContainer keep using the same
    // instance across recompositions.
    val hazeState = remember { HazeState() }

    BoxWithConstraints(Modifier.fillMaxSize()) {
        // On screens shorter than the design, keep the design height and shift the content so its top stays at the top of the screen
        val height = maxOf(DESIGN_HEIGHT, maxHeight)
        // With a 600 dp screen, height becomes 700 dp and shiftToTop becomes 50 dp. The 700 dp box
        // overflows its parent evenly, so its top would sit at -50 dp, and the +50 dp offset
        // brings it back to 0. On tall screens both values reduce to maxHeight and 0.
        val shiftToTop = (height - maxHeight) / 2

        // Short screens would cut off the loader at the bottom; lift logo and loader up by the missing height
        val lift = (LOADER_FITS_FROM_HEIGHT - maxHeight).coerceAtLeast(0.dp)

        // LOADER_FITS_FROM_HEIGHT is 672 dp, so a 600 dp screen gets a lift of 72 dp, while any
        // screen of 672 dp or more gets 0.
        SplashContent(
            hazeState = hazeState,
            loaderAlpha = loaderAlpha,
            height = height,
            shiftToTop = shiftToTop,
            lift = lift,
        )
    }
}

/**
 * With the default lift of 0, the logo and loader stay at their design positions.
 */
@Composable
private fun SplashContent(
    hazeState: HazeState,
    loaderAlpha: Float,
    height: Dp,
    shiftToTop: Dp,
    lift: Dp = 0.dp,
) {
    // The offset moves the box without changing its size, and requiredHeight ignores the parent's
    // height limit so the design proportions hold.
    Box(
        Modifier
            .offset(y = shiftToTop)
            .fillMaxWidth()
            .requiredHeight(height),
        contentAlignment = Alignment.TopStart,
    ) {
        // Background
        Image(
            painter = painterResource(Res.drawable.ic_app_background),
            contentDescription = "Background",
            modifier = Modifier
                .fillMaxSize()
                .hazeSource(hazeState),
            contentScale = ContentScale.Crop,
        )

        // Phase manager icon
        Image(
            painter = painterResource(Res.drawable.illu_logo_phase_manager),
            contentDescription = "Phase manager logo",
            modifier = Modifier
                .align(Alignment.Center)
                .offset(y = -lift)
                .width(LOGO_WIDTH),
            contentScale = ContentScale.FillWidth,
        )

        // Loader blurred container
        Box(
            Modifier
                .align(Alignment.Center)
                .offset(y = LOADER_OFFSET_FROM_CENTRE - lift)
                .size(LOADER_WIDTH, LOADER_HEIGHT)
                .graphicsLayer { alpha = loaderAlpha },
            contentAlignment = Alignment.TopStart,
        ) {
            // Fills the loader box; the panel's alpha is applied at draw time, so it keeps its
            // layout space even while invisible.
            BlurredContainer(
                hazeState = hazeState,
                modifier = Modifier.fillMaxSize(),
            ) {
                // Scrolls the mock manager list with no padding and free, unsnapped motion,
                // drawing one icon per manager.
                HorizontalCarousel(
                    managers = LoaderWifiManagerMocks,
                    modifier = Modifier,
                    contentPadding = PaddingValues(),
                    snapToItems = false,
                ) { manager ->
                    when (manager.state) {
                        // Local and Domestic managers get the emblem icon and every other state
                        // gets the book icon; both are 36 dp and use the theme's onContainer tint.
                        ManagerState.Local,
                        ManagerState.Domestic -> Icon(
                            imageVector = phaseManagerActionIcon(ActionIconType.EmblemRight),
                            contentDescription = null,
                            modifier = Modifier.size(36.dp),
                            tint = LocalPhaseTheme.current.onContainer,
                        )

                        else -> Icon(
                            imageVector = PhaseManagerIcons.Book,
                            contentDescription = null,
                            modifier = Modifier.size(36.dp),
                            tint = LocalPhaseTheme.current.onContainer,
                        )
                    }
                }
            }
        }
    }
}
