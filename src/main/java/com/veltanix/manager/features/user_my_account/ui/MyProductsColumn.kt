/*
 * Supplies a composable slot that shows the localized notice that this account is linked to
 * another account, in small light-gray text.
 */
package com.veltanix.manager.features.user_my_account.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.my_account_linked_another_account
import org.jetbrains.compose.resources.stringResource

internal val myProductsLinkedLambda: @Composable () -> Unit = {
    Text(
        text = stringResource(Res.string.my_account_linked_another_account),
        color = AppColors.grayLight,
        fontSize = 13.sp,
        lineHeight = 13.sp
    )
}
