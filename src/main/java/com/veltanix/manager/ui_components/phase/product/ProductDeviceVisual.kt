/*
 * Draws product artwork at runtime. Product modules implement the interface and register it in
 * Koin under their family name, and a lookup collects those implementations for the installed
 * families. ProductVisual draws through the matching implementation or falls back to a static
 * resource image. Callers only ever pass a ProductFamily.
 */
package com.veltanix.manager.ui_components.phase.product

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.key
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import com.veltanix.manager.product.InstalledProducts
import com.veltanix.manager.product.ProductCapability
import com.veltanix.manager.product.ProductFamily
import org.jetbrains.compose.resources.painterResource
import org.koin.compose.currentKoinScope
import org.koin.core.qualifier.named

/**
 * Per-product **device** presentation: how this product's artwork renders at runtime.
 *
 * Extends [ProductCapability] so it can be resolved from Koin by family name via
 * [rememberDeviceVisual].
 */
public interface ProductDeviceVisual : ProductCapability {
    /** Vertical offset applied to this product's onboarding content. */
    public val onboardingContentOffset: Dp

    /**
     * Renders the hardware for the embedded "no live product" preview at [size].
     *
     * [modifier] is applied to the rendered content.
     */
    @Composable
    public fun Render(size: Dp, modifier: Modifier = Modifier)

    /**
     * Renders the hardware for the onboarding **avatar zone**.
     *
     * [contentOffset] is the y-offset computed by the onboarding host; [size] is the resolved
     * stage square. The visual wraps any motion in [modifier] so a shared-element transition
     * on the host animates the whole stage.
     */
    @Composable
    public fun OnboardingRender(contentOffset: Dp, size: Dp, modifier: Modifier = Modifier)

    /**
     * Resolves the visual's per-product accent colors from the given primary and secondary
     * colors.
     */
    @Composable
    public fun rememberAccentColors(primaryColor: Color, secondaryColor: Color): Pair<Color, Color>

    /**
     * Width the shell should give the product dialog for this product.
     *
     * @param square  Base minimum width for standard vertical dialogs.
     * @param contentWidth Resolved width from the dialog size class (compact vs expanded).
     */
    public fun dialogWidth(square: Dp, contentWidth: Dp): Dp
}

/**
 * Looks up a definition qualified by each installed family's name, drops families with none, and
 * returns the first visual whose family equals the requested one, or null.
 */
@Composable
fun rememberDeviceVisual(family: ProductFamily): ProductDeviceVisual? {
    // The scope is the remember key, so the list is rebuilt only when the Koin scope changes.
    val scope = currentKoinScope()
    // The list does not depend on the family argument; when the family changes, only the filter at
    // the end runs again.
    val capabilities = remember(scope) {
        // get fails if InstalledProducts has no definition, whereas getOrNull below just skips
        // families without a visual.
        val installedProducts = scope.get<InstalledProducts>()
        installedProducts.families.mapNotNull { installedFamily ->
            scope.getOrNull<ProductDeviceVisual>(named(installedFamily.name))
        }
    }
    // Matching uses the family the visual reports, not the qualifier it was registered under; if
    // several match, installed-family order decides.
    return capabilities.firstOrNull { it.family == family }
}

@Composable
fun ProductVisual(
    family: ProductFamily,
    size: Dp,
    modifier: Modifier = Modifier,
) {
    // Keying on family discards any state remembered under this call when the product changes, so
    // one visual's state never carries over to another.
    key(family) {
        val visual = rememberDeviceVisual(family)
        if (visual != null) {
            visual.Render(size = size, modifier = modifier)
        } else {
            // Covers families with no registered visual, including families that are not
            // installed.
            ProductIllustration(
                family = family,
                size = size,
                modifier = modifier,
            )
        }
    }
}

@Composable
fun ProductIllustration(
    family: ProductFamily,
    size: Dp,
    modifier: Modifier = Modifier,
) {
    // Fit keeps the artwork's aspect ratio inside the size square, and displayName gives screen
    // readers a description.
    Image(
        painter = painterResource(family.highDefIllustrationResource),
        contentDescription = family.displayName,
        modifier = modifier.size(size),
        contentScale = ContentScale.Fit,
    )
}
