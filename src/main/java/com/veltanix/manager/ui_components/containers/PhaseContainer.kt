/*
 * Builds a rounded card container. The base overload draws an optional gradient fill, a gradient
 * border and padding inside a clipped box, on top of a shadow that shows only outside the shape.
 * The StringResource overload resolves its strings and passes them to the String overload. That
 * overload lays out a title row, an optional subtitle, a right action and header sub-content, then
 * the caller's content, all inside the base card. ShadowBox measures the content first and then
 * forces the shadow layer to that exact size, so the shadow always follows the card's outline. A
 * single 8 dp rounded shape is shared by the border, the clip and the shadow.
 */
package com.veltanix.manager.ui_components.containers

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalMinimumInteractiveComponentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawWithCache
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.utils.linearGradientBackground
import com.veltanix.phase_manager.resources.Inter_Regular
import com.veltanix.phase_manager.resources.Res

import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.persistentListOf

import org.jetbrains.compose.resources.Font
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * The default for showDefaultBackground depends on background, so passing a custom background
 * turns the gradient fill off unless the caller sets it back to true. A non-null borderBrush takes
 * precedence over borderGradientColors.
 */
@Composable
fun PhaseContainer(
    modifier: Modifier = Modifier,
    paddingValues: PaddingValues = PaddingValues(32.dp),
    borderWith: Dp = 1.dp,
    borderBrush: Brush? = null,
    borderGradientColors: ImmutableList<Color> = persistentListOf(
        Color.White.copy(alpha = 0.1f),
        Color.White.copy(alpha = 0.05f)
    ),
    horizontalAlignment: Alignment.Horizontal = Alignment.Start,
    verticalArrangement: Arrangement.Vertical = Arrangement.Top,
    background: (@Composable BoxScope.() -> Unit)? = null,
    showDefaultBackground: Boolean = background == null,
    content: @Composable ColumnScope.() -> Unit
) {
    val shape = RoundedCornerShape(8.dp)

    // The fill starts the modifier chain, ahead of the border and padding, so it sees the column's
    // full bounds rather than only the padded inner area.
    val baseModifier = if (showDefaultBackground) {
        Modifier.linearGradientBackground(cornerRadius = 8.dp)
    } else {
        Modifier
    }

    // The border comes before the padding, so it traces the outer edge and the padding insets the
    // content from it.
    val containerModifier = baseModifier
        .border(
            width = borderWith,
            brush = borderBrush ?: Brush.linearGradient(colors = borderGradientColors),
            shape = shape
        )
        .padding(paddingValues)

    // The caller's modifier sizes and positions the whole card, shadow included.
    ShadowBox(
        elevation = 10.dp,
        shape = shape,
        modifier = modifier
    ) {
        // Clipping keeps both the background composable and the column from painting past the
        // rounded corners. The background is emitted first, so the column draws over it.
        Box(modifier = Modifier.clip(shape), contentAlignment = Alignment.TopStart) {
            if (background != null) {
                background()
            }
            Column(
                modifier = containerModifier,
                verticalArrangement = verticalArrangement,
                horizontalAlignment = horizontalAlignment,
            ) {
                content()
            }
        }
    }
}

/**
 * Resolves the strings during composition, and a null subTitle stays null. Its own 32 dp padding
 * default is always passed on, so it overrides the 30 dp default of the String overload. This
 * overload offers no headerSubContent or rightAction.
 */
@Composable
fun PhaseContainer(
    title: StringResource,
    modifier: Modifier = Modifier,
    subTitle: StringResource? = null,
    background: (@Composable BoxScope.() -> Unit)? = null,
    showDefaultBackground: Boolean = background == null,
    paddingValues: PaddingValues = PaddingValues(32.dp),
    borderBrush: Brush? = null,
    content: @Composable ColumnScope.() -> Unit
) {
    PhaseContainer(
        title = stringResource(title),
        modifier = modifier,
        subTitle = subTitle?.let {
            stringResource(it)
        },
        background = background,
        showDefaultBackground = showDefaultBackground,
        paddingValues = paddingValues,
        borderBrush = borderBrush,
        content = content,
    )
}

@Composable
fun PhaseContainer(
    title: String,
    modifier: Modifier = Modifier,
    subTitle: String? = null,
    headerSubContent: (@Composable () -> Unit)? = null,
    rightAction: (@Composable () -> Unit)? = null,
    background: (@Composable BoxScope.() -> Unit)? = null,
    showDefaultBackground: Boolean = background == null,
    paddingValues: PaddingValues = PaddingValues(30.dp),
    borderBrush: Brush? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    PhaseContainer(
        modifier = modifier,
        paddingValues = paddingValues,
        borderBrush = borderBrush,
        background = background,
        showDefaultBackground = showDefaultBackground
    ) {
        Row(
            verticalAlignment = Alignment.Top,
        ) {
            // The weight lets the title column take all width left after rightAction. The action
            // therefore sits at the right edge, and long titles wrap instead of pushing it out.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    fontSize = 15.sp,
                    lineHeight = 21.sp
                )

                // The spacer lives inside the let block, so no gap is left when there is no
                // subtitle.
                subTitle?.let {
                    Spacer(modifier = Modifier.height(5.dp))
                    Text(
                        text = it,
                        color = AppColors.grayLight,
                        fontSize = 13.5.sp,
                        fontWeight = FontWeight(400),
                        fontFamily = FontFamily(
                            Font(
                                Res.font.Inter_Regular,
                            )
                        ),
                        lineHeight = 18.2.sp,
                    )
                }
            }

            if (rightAction != null) {
                rightAction()
            }
        }

        if (headerSubContent != null) {
            Spacer(modifier = Modifier.height(16.dp))
            headerSubContent()
        }

        // The gap between the header and the content equals the top padding. With the default 30
        // dp, the content starts 30 dp below the header, matching the card's top inset.
        Spacer(modifier = Modifier.height(paddingValues.calculateTopPadding()))

        content()
    }
}

// Draws the shape's shadow with the shape's interior clipped out, so only the outer part is visible.
@Composable
private fun ClippedShadow(
    elevation: Dp,
    shape: Shape,
    modifier: Modifier = Modifier
) {
    // The measure policy reports the minimum constraints as its size. Under the fixed constraints
    // from ShadowBox, this makes it exactly the size of the content, and it emits no children of
    // its own.
    Layout(
        modifier = modifier
            .drawWithCache {
                val cachedPath = Path()
                var lastSize: Size? = null

                fun updatePathIfNeeded() {
                    // The outline path is rebuilt only when the drawn size changes, so redraws at
                    // the same size reuse the cached path.
                    if (size != lastSize) {
                        cachedPath.reset()
                        cachedPath.addOutline(shape.createOutline(size, layoutDirection, this))
                        lastSize = size
                    }
                }

                onDrawWithContent {
                    updatePathIfNeeded()
                    // Difference removes the shape's interior from the shadow drawing, so a
                    // translucent card background never shows shadow beneath it.
                    clipPath(cachedPath, ClipOp.Difference) {
                        this@onDrawWithContent.drawContent()
                    }
                }
            }
            .shadow(elevation, shape = shape, clip = false),
        measurePolicy = remember { MeasurePolicy { _, constraints ->
            layout(constraints.minWidth, constraints.minHeight) {} }
        },
    )
}

@Composable
private fun ShadowBox(
    elevation: Dp,
    shape: Shape,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit
) {
    // The shadow layer (first child) is sized to exactly match the measured content (second child).
    val layoutPolicy = remember {
        // Expects exactly two children: the shadow first and the content second. The content is
        // measured first with the incoming constraints, and the shadow is then fixed to the
        // result. For example, content measuring 300×120 gives a shadow of exactly 300×120. Both
        // are placed at the origin, with the shadow placed first so it sits beneath.
        MeasurePolicy { measurables, constraints ->
            require(measurables.size == 2)
            val contentPlaceable = measurables[1].measure(constraints)
            val width = contentPlaceable.width
            val height = contentPlaceable.height
            val containerPlaceable = measurables[0].measure(
                Constraints.fixed(width, height)
            )
            layout(width, height) {
                containerPlaceable.place(0, 0)
                contentPlaceable.place(0, 0)
            }
        }
    }
    // Setting LocalMinimumInteractiveComponentSize to Dp.Unspecified turns off Material's minimum
    // touch-target enlargement for components inside the card, so they keep their natural size.
    Layout(
        content = {
            ClippedShadow(elevation, shape)
            CompositionLocalProvider(
                value = LocalMinimumInteractiveComponentSize provides Dp.Unspecified,
                content = { content() }
            )
        },
        modifier = modifier,
        measurePolicy = layoutPolicy,
    )
}
