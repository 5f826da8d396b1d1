/*
 * Draws the connection product screen: it gathers the latest state from a StateFlow, works out a
 * display name for the current account, and shows a full-size backdrop with an account footer
 * anchored to the bottom-left corner. The footer's account and language callbacks feed actions
 * back through the dispatch function, so the screen holds no state of its own beyond the
 * remembered haze state. A separate remembered helper turns the available window size into scale
 * factors and spacing values, using width breakpoints at 1120dp and 1440dp.
 */
package com.veltanix.manager.features.phase_connection_product.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.veltanix.manager.features.app_dev.perf.TrackRecompositions
import com.veltanix.manager.features.phase_connection_product.redux.ConnectionProductAction
import com.veltanix.manager.features.phase_connection_product.redux.ConnectionProductState
import com.veltanix.manager.ui_components.layouts.BoxWithConstraints
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.my_account_title
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.hazeSource

import java.util.Locale
import kotlinx.coroutines.flow.StateFlow
import org.jetbrains.compose.resources.stringResource

private val FOOTER_NAME_GAP = 16.dp
private val FOOTER_MIN_GAP = 12.dp
private val FOOTER_NAME_MIN_WIDTH = 48.dp
private val MEDIUM_WINDOW_WIDTH = 1120.dp
private val WIDE_WINDOW_WIDTH = 1440.dp

@Composable
fun ConnectionProductScreen(
    stateFlow: StateFlow<ConnectionProductState>,
    dispatch: (ConnectionProductAction) -> Unit,
) {
    TrackRecompositions("connection.screen")
    // collectAsState makes the screen recompose each time the flow emits a new state.
    val state = stateFlow.collectAsState().value
    val currentAccount = state.currentAccount
    // remember keeps the same HazeState across recompositions, so the hazeSource registration
    // below stays tied to one state object.
    val backdropState = remember { HazeState() }
    // DJ name first, then the full name, then the e-mail, then the generic account title.
    val currentUserName = currentAccount.djName.ifBlank {
        // Blank name parts are dropped before joining, so an account with only a last name shows
        // that word alone, without a stray leading space.
        listOf(currentAccount.firstName, currentAccount.lastName)
            .filter { it.isNotBlank() }
            .joinToString(" ")
            .ifBlank {
                // stringResource is only reached when every account field is blank, so the generic
                // title is looked up only in that case.
                currentAccount.email.ifBlank { stringResource(Res.string.my_account_title) }
            }
    }

    BoxWithConstraints(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center,
    ) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .hazeSource(backdropState),
        ) {
            // The backdrop is drawn first inside the haze source box, so the footer below is
            // layered above it.
            AppBackdrop(modifier = Modifier.fillMaxSize())

            FooterAccount(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .padding(horizontal = 32.dp, vertical = 16.dp),
                currentUserName = currentUserName,
                currentProfilePictureUrl = currentAccount.profilePictureUrl,
                onAccountClicked = { dispatch(AppNavAction.OpenAccount) },
                onLanguageSelected = { locale -> dispatch(AppNavAction.UpdateAppLanguage(locale)) },
            )

        }
    }
}

@Immutable
private data class ConnectionLayout(
    val scale: Float,
    val contentWidthScale: Float,
    val contentMaxWidth: Dp,
    val horizontalPadding: Dp,
    val spacing: Dp,
    val orbitContainerHeight: Dp,
    val bottomReserve: Dp,
    val chipSpacing: Dp,
    val chipWidth: Dp,
    val nebulaMaxWidth: Dp,
)

@Composable
private fun rememberConnectionLayout(maxWidth: Dp, maxHeight: Dp): ConnectionLayout =
    remember(maxWidth, maxHeight) {
        val horizontalPadding = when {
            maxWidth < MEDIUM_WINDOW_WIDTH -> 16.dp
            maxWidth < WIDE_WINDOW_WIDTH -> 24.dp
            else -> 32.dp
        }
        /**
         * Clamped at zero so a window narrower than twice the padding cannot give a negative
         * content width.
         */
        val contentMaxWidth = (maxWidth - horizontalPadding * 2).coerceAtLeast(0.dp)
        val heightScale = (maxHeight.value / 700f)
        val widthScale = (maxWidth.value / 1020f)
        /**
         * For a 1280 by 800 dp window, heightScale is about 1.143 and widthScale about 1.255, so
         * scale is 1.143; spacing then becomes 32dp and orbitContainerHeight is capped at 196dp.
         */
        val scale = minOf(heightScale, widthScale).coerceIn(0.88f, 1.16f)
        /**
         * With that 1280dp window and 24dp padding, the content width is 1232dp, giving about
         * 1.208, which is inside the range.
         */
        val contentWidthScale = (contentMaxWidth.value / 1020f).coerceIn(0.92f, 1.3f)

        ConnectionLayout(
            scale = scale,
            contentWidthScale = contentWidthScale,
            contentMaxWidth = contentMaxWidth,
            horizontalPadding = horizontalPadding,
            spacing = (28.dp * scale).coerceIn(20.dp, 40.dp),
            orbitContainerHeight = (172.dp * scale).coerceIn(140.dp, 196.dp),
            bottomReserve = (20.dp * scale).coerceAtLeast(16.dp),
            chipSpacing = when {
                maxWidth < MEDIUM_WINDOW_WIDTH -> 12.dp
                maxWidth < WIDE_WINDOW_WIDTH -> 18.dp
                else -> 24.dp
            },
            chipWidth = when {
                maxWidth < MEDIUM_WINDOW_WIDTH -> 56.dp
                maxWidth < WIDE_WINDOW_WIDTH -> 72.dp
                else -> 88.dp
            },
            nebulaMaxWidth = (620.dp * scale),
        )
    }

@Composable
private fun FooterAccount(
    currentUserName: String,
    currentProfilePictureUrl: String,
    onAccountClicked: () -> Unit,
    onLanguageSelected: (Locale) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The footer row fills the width it is given and holds the account button followed by the
    // language selector.
    FooterRow(
        modifier = modifier.fillMaxWidth(),
    ) {
        AccountButton(
            currentUserName = currentUserName,
            currentProfilePictureUrl = currentProfilePictureUrl,
            onAccountClicked = onAccountClicked,
        )
        LanguageSelector(
            onLanguageSelected = onLanguageSelected,
        )
    }
}
