/*
 * Draws the screen where a signed-in user picks a connected product. It is driven entirely by a
 * ConnectionProductState flow and reports user intent back through a dispatch callback. The
 * composable collects the latest state, measures the available space once with BoxWithConstraints,
 * and derives a ConnectionLayout of sizes that every child receives. The middle area switches on
 * the state's content variant, while the logo stays above it and the account footer below. Every
 * interaction becomes a ConnectionProductAction rather than a local state change, so the screen
 * only reflects what the flow emits next.
 */
package com.veltanix.manager.features.phase_connection_product.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.veltanix.manager.features.phase_connection_product.redux.ConnectionProductAction
import com.veltanix.manager.features.phase_connection_product.redux.ConnectionProductState
import com.veltanix.manager.features.user_my_account.redux.MyAccountState
import com.veltanix.manager.ui_components.PhaseManagerBackground
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.common_unknown_user
import com.veltanix.phase_manager.resources.illu_logo_phase_manager
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource
import dev.chrisbanes.haze.rememberHazeState
import java.util.Locale
import kotlinx.coroutines.flow.StateFlow
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Bundles every size and text style the children use, so they all scale from a single measurement
 * made by rememberConnectionLayout from the available width and height.
 */
private data class ConnectionLayout(
    val horizontalPadding: Dp,
    val verticalPadding: Dp,
    val logoWidth: Dp,
    val footerTopPadding: Dp,
    val footerIconSize: Dp,
    val footerIconTextSpace: Dp,
    val cardSpacing: Dp,
    val cardHorizontalPadding: Dp,
    val cardVerticalPadding: Dp,
    val productImageWidth: Dp,
    val productImageHeight: Dp,
    val productLabelStyle: TextStyle
)

@Composable
public fun ConnectionProductScreen(
    flow: StateFlow<ConnectionProductState>,
    dispatch: (ConnectionProductAction) -> Unit,
) {
    /**
     * One HazeState is shared between the background, marked as the haze source, and the product
     * list, so the product content can blur what the background renders behind it.
     */
    val hazeState: HazeState = rememberHazeState()
    /**
     * collectAsStateWithLifecycle pauses collection while the lifecycle is below started, so the
     * screen keeps showing the last collected value until it resumes.
     */
    val productsState: ConnectionProductState = flow.collectAsStateWithLifecycle().value
    val account: MyAccountState.Account = productsState.account
    /**
     * A null or blank first name falls back to the localized unknown-user string; for example "  "
     * yields that string, while "Ana" stays "Ana".
     */
    val name: String = account.firstName.orEmpty().ifBlank {
        stringResource(Res.string.common_unknown_user)
    }

    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .systemBarsPadding(),
    ) {
        // maxWidth and maxHeight are measured inside the system bar padding, so the derived sizes
        // reflect only the usable area.
        val layout: ConnectionLayout = rememberConnectionLayout(
            width = maxWidth,
            height = maxHeight,
        )
        PhaseManagerBackground(
            modifier = Modifier
                .align(Alignment.TopEnd)
                .hazeSource(state = hazeState),
        )

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(
                    horizontal = layout.horizontalPadding,
                    vertical = layout.verticalPadding,
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Image(
                painter = painterResource(Res.drawable.illu_logo_phase_manager),
                contentDescription = "Phase manager logo",
                modifier = Modifier.width(layout.logoWidth),
                contentScale = ContentScale.FillWidth,
            )

            // weight(1f) gives this box all the height left over after the logo and footer, which
            // keeps the footer at the bottom and centers the content in the gap.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.Center,
            ) {
                when (val content: ConnectionProductState.Content = productsState.content) {
                    // Pending draws nothing, leaving the middle area empty until the state moves
                    // to another variant.
                    ConnectionProductState.Content.Pending -> Unit
                    ConnectionProductState.Content.NoDevices -> {
                        EmptyConnectionProductContent(layout = layout)
                    }

                    is ConnectionProductState.Content.Devices -> {
                        // The selected serial number is read from the top-level state, not from
                        // the Devices variant. A click only dispatches SelectProduct, so the
                        // highlight changes once a new state arrives.
                        ConnectedProductsContent(
                            hazeState = hazeState,
                            products = content.products,
                            selectedSerialNumber = productsState.selectedSerialNumber,
                            layout = layout,
                            onProductClick = { product: ConnectionProductState.Product ->
                                dispatch(ConnectionProductAction.SelectProduct(product))
                            },
                        )
                    }
                }
            }

            // Both footer callbacks just dispatch actions. The chosen Locale is passed through
            // unchanged in SelectLocale.
            FooterAccount(
                name = name,
                profilePictureUrl = account.profilePictureUrl,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = layout.footerTopPadding),
                onMyAccountClick = {
                    dispatch(ConnectionProductAction.OpenMyAccount)
                },
                onLocaleSelected = { locale: Locale ->
                    dispatch(ConnectionProductAction.SelectLocale(locale))
                },
            )
        }
    }
}
