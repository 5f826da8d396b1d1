/*
 * Renders the editable fields of the account draft held in MyAccountState and turns every user
 * edit into a MyAccountAction passed to dispatch. It never changes state itself. Data flows one
 * way: AccountSettingsColumn reads the draft and the pending picture operation, then hands each
 * section a current value and a callback that wraps the new value in the matching action. The only
 * local UI state is the profile picture image that has been picked but not yet cropped; while it
 * is set, the crop dialog stays open. The country section converts between the ISO region codes
 * stored on the account and the localized names shown in the dropdown.
 */
package com.veltanix.manager.features.user_my_account.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.user_my_account.redux.MyAccountAction
import com.veltanix.manager.features.user_my_account.redux.MyAccountState
import com.veltanix.manager.features.user_my_account.ui.crop.ProfilePictureCropDialog
import com.veltanix.manager.ui_components.PhaseDropDown
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.ui_components.containers.PhaseContainer
import com.veltanix.manager.ui_components.images.ProfilePicture
import com.veltanix.manager.ui_components.texts.HyperlinkText
import com.veltanix.manager.ui_components.texts.InputText
import com.veltanix.manager.ui_components.texts.UnderlinedText
import com.veltanix.manager.utils.clickableWithRoundedPadding
import com.veltanix.manager.utils.localFileResourcePath
import com.veltanix.manager.utils.painterFromResourcePath
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.cd_delete_profile_picture
import com.veltanix.phase_manager.resources.cd_logout_icon
import com.veltanix.phase_manager.resources.country
import com.veltanix.phase_manager.resources.dj_name
import com.veltanix.phase_manager.resources.email
import com.veltanix.phase_manager.resources.first_name
import com.veltanix.phase_manager.resources.last_name
import com.veltanix.phase_manager.resources.my_account_edit_email
import com.veltanix.phase_manager.resources.my_account_edit_password
import com.veltanix.phase_manager.resources.my_account_logout
import com.veltanix.phase_manager.resources.my_account_profile_picture
import com.veltanix.phase_manager.resources.my_account_select_profile_picture
import com.veltanix.phase_manager.resources.my_account_settings
import com.veltanix.phase_manager.resources.password

import io.github.vinceglb.filekit.PlatformFile
import io.github.vinceglb.filekit.path
import io.github.vinceglb.filekit.dialogs.FileKitMode
import io.github.vinceglb.filekit.dialogs.FileKitType
import io.github.vinceglb.filekit.dialogs.compose.rememberFilePickerLauncher

import java.util.Locale

import kotlinx.collections.immutable.toImmutableList

import org.jetbrains.compose.resources.stringResource
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.graphics.Color

/**
 * Reads draftAccount rather than any saved copy, so every field shows unsaved edits right after
 * the reducer applies them. The caller's modifier is applied only to the outer Box.
 */
@Composable
fun AccountSettingsColumn(
    state: MyAccountState,
    dispatch: (MyAccountAction) -> Unit,
    modifier: Modifier = Modifier
) {
    val currentAccount = state.draftAccount
    val currentProfilePictureOperation = state.profilePictureOperation
    // The picture comes from the pending operation, not only the stored URL. Delete gives null, so
    // the avatar falls back to the user name and the delete control is hidden. Upload points at
    // the picked local file. Because this when is used as a value, any new operation type needs
    // its own branch here.
    val currentProfilePictureName = when (currentProfilePictureOperation) {
        MyAccountState.ProfilePictureOperation.Delete -> {
            // If we are deleting the original profile picture, we currently don't have any url
            null
        }

        MyAccountState.ProfilePictureOperation.None -> {
            // In case we are displaying the original profile picture, we have an url
            state.draftAccount.profilePictureUrl
        }

        is MyAccountState.ProfilePictureOperation.Upload -> {
            // In upload state we show the local file that will be uploaded
            localFileResourcePath(currentProfilePictureOperation.file.path)
        }
    }

    Box(
        modifier = modifier
    ) {
        // Sections are declared top to bottom in display order, and each one only reports changes
        // back through dispatch.
        PhaseContainer(
            title = Res.string.my_account_settings,
            paddingValues = PaddingValues(20.dp)
        ) {
            // Profile Picture
            ProfilePictureSection(
                currentUserName = currentAccount.avatarName(),
                currentProfilePictureUrl = currentProfilePictureName,
                onImageChanged = { dispatch(MyAccountAction.SetProfilePictureToUpload(it)) }
            )

            // First Name
            FirstNameSection(
                currentFirstName = currentAccount.firstName,
                onFirstNameChanged = { dispatch(MyAccountAction.SetFirstName(it)) }
            )

            // Last Name
            LastNameSection(
                currentLastName = currentAccount.lastName,
                onLastNameChanged = { dispatch(MyAccountAction.SetLastName(it)) }
            )

            // DJ Name
            DJNameSection(
                currentName = currentAccount.djName,
                onNameChanged = { dispatch(MyAccountAction.SetDjName(it)) }
            )

            // ISO Country
            CountrySection(
                currentISOCountry = currentAccount.isoCountry,
                onISOCountryChanged = { dispatch(MyAccountAction.SetISOCountry(it)) }
            )

            // Email
            EmailSection(
                email = currentAccount.email,
                onEditEmailClicked = { dispatch(MyAccountAction.RequestEditEmail) }
            )

            // Password
            PasswordSection(
                onEditPasswordClicked = { dispatch(MyAccountAction.RequestEditPassword) }
            )

            // Log out
            LogOutSection(
                onSignOutClicked = { dispatch(MyAccountAction.RequestAccountSignOut) }
            )
        }
    }
}

/**
 * Returns the first non-blank value of djName, firstName and lastName, checked in that order. If
 * all three are blank, it returns email without checking it. Example: djName " " and firstName
 * "Ana" give "Ana".
 */
private fun MyAccountState.Account.avatarName(): String =
    djName
        .takeIf { it.isNotBlank() }
        ?: firstName
        .takeIf { it.isNotBlank() }
        ?: lastName
            .takeIf { it.isNotBlank() }
        ?: email

// Profile Picture
@Composable
private fun ProfilePictureSection(
    currentUserName: String,
    currentProfilePictureUrl: String?,
    onImageChanged: (PlatformFile?) -> Unit
) {
    // True for both the stored URL and a pending upload, so the delete control also appears after
    // a new image is picked.
    val hasProfilePicture = currentProfilePictureUrl != null
    // Holds an image that has been picked but not yet cropped. remember keeps it across
    // recompositions, and a non-null value is what keeps the crop dialog on screen.
    var selectedFile by remember { mutableStateOf<PlatformFile?>(null) }
    // The picker callback stores only non-null results. Cancelling the picker returns null, which
    // leaves selectedFile as it was instead of clearing it.
    Column {
        // Image picker launcher
        val launcher = rememberFilePickerLauncher(
            type = FileKitType.Image,
            mode = FileKitMode.Single,
            title = stringResource(Res.string.my_account_select_profile_picture),
        ) { file ->
            file?.also { selectedFile = it }
        }

        Text(
            text = stringResource(Res.string.my_account_profile_picture),
            color = AppColors.grayLight,
            fontSize = 13.sp,
            lineHeight = 13.sp,
        )
        Spacer(modifier = Modifier.height(8.dp))
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            ProfilePicture(
                name = currentUserName,
                imageUrl = currentProfilePictureUrl,
            )
            Spacer(modifier = Modifier.width(16.dp))

            // Clicking only opens the picker. The picked file goes to the crop dialog first and
            // never reaches onImageChanged directly.
            HyperlinkText(
                text = stringResource(Res.string.my_account_profile_picture),
                textColor = MaterialTheme.colorScheme.primary,
                fontSize = 13.sp,
                onClick = { launcher.launch() },
            )
            // The divider and delete icon appear only when a picture would be shown, which means a
            // URL or a local upload path exists.
            if (hasProfilePicture) {
                Spacer(modifier = Modifier.width(12.dp))
                VerticalDivider(
                    modifier = Modifier.size(1.dp, 29.dp),
                )
                Spacer(modifier = Modifier.width(8.dp))
                Image(
                    painter = painterFromResourcePath(PhaseIcon.DELETE.path),
                    contentDescription = stringResource(Res.string.cd_delete_profile_picture),
                    modifier = Modifier
                        .clickableWithRoundedPadding(PaddingValues(4.dp)) {
                            // Null stands for removal. AccountSettingsColumn sends it as
                            // SetProfilePictureToUpload(null).
                            onImageChanged(null)
                        }
                )
            }
        }
        Spacer(modifier = Modifier.height(16.dp))

        // Both onPictureCropped and onDismiss clear selectedFile, so the dialog closes either way.
        // Only the cropped result is passed to onImageChanged. Because selectedFile is cleared
        // before that call, the dialog does not reopen on the next recomposition.
        selectedFile?.also { file ->
            ProfilePictureCropDialog(
                source = file,
                onApply = {
                    selectedFile = null
                    onImageChanged(it)
                },
                onDismiss = { selectedFile = null }
            )
        }
    }
}

// First Name
@Composable
private fun FirstNameSection(
    currentFirstName: String,
    onFirstNameChanged: (String) -> Unit
) {
    // orEmpty makes sure the callback always receives a String. maxLength caps input at 64
    // characters, the same limit used by the other name fields.
    val firstNameLabel = stringResource(Res.string.first_name)
    InputText(
        label = firstNameLabel,
        value = currentFirstName,
        placeholder = stringResource(Res.string.first_name),
        onValueChange = { onFirstNameChanged(it.orEmpty()) },
        maxLength = 64,
    )
}

// Last Name
@Composable
private fun LastNameSection(
    currentLastName: String,
    onLastNameChanged: (String) -> Unit
) {
    // Works the same way as the first-name field, with the same 64-character cap and the same
    // empty-string handling.
    val lastName = stringResource(Res.string.last_name)
    InputText(
        label = lastName,
        value = currentLastName,
        placeholder = stringResource(Res.string.last_name),
        onValueChange = { onLastNameChanged(it.orEmpty()) },
        maxLength = 64,
    )
}

// DJ Name
@Composable
private fun DJNameSection(
    currentName: String,
    onNameChanged: (String) -> Unit
) {
    // Works the same way as the other name fields, and its value feeds the first choice in
    // avatarName.
    val djName = stringResource(Res.string.dj_name)
    InputText(
        label = djName,
        value = currentName,
        placeholder = stringResource(Res.string.dj_name),
        onValueChange = { onNameChanged(it.orEmpty()) },
        maxLength = 64,
    )
}

// Country
@Composable
private fun CountrySection(
    currentISOCountry: String,
    onISOCountryChanged: (String) -> Unit
) {
    // The country list is rebuilt when the default locale changes
    val locale = Locale.getDefault()
    // Builds a map from display name to ISO code, plus the list of names the dropdown shows. Codes
    // with no usable display name are dropped. If two codes produce the same name, toMap keeps the
    // last one. The work is redone only when the default locale changes.
    val (availableCountries, availableCountriesList) = remember(locale) {
        // Each pair is display name to code. For example, with an English default locale, "DE"
        // becomes "Germany" to "DE".
        val availableCountries = Locale.getISOCountries()
            .mapNotNull { isoCountry ->
                isoCountry.countryDisplayNameOrNull()?.let { displayName ->
                    displayName to isoCountry
                }
            }
            .toMap()

        // The names are sorted in natural String order, which is case-sensitive and ignores
        // locale-specific collation.
        val availableCountriesList = availableCountries
            .keys
            .sorted()
            .toImmutableList()

        availableCountries to availableCountriesList
    }

    Column {
        Text(
            text = stringResource(Res.string.country),
            color = AppColors.grayLight,
            fontSize = 13.sp,
        )
        Spacer(modifier = Modifier.height(4.dp))
        // The dropdown works with display names, not codes. The current code is turned back into a
        // name to mark the selection. A code with no display name becomes an empty string, which
        // matches no item, so nothing appears selected. The title lambda draws nothing.
        PhaseDropDown(
            items = availableCountriesList,
            selectedItemId = currentISOCountry.countryDisplayNameOrNull().orEmpty(),
            title = { _, _, _ -> },
            modifier = Modifier
                .fillMaxWidth(),
            onSelectItem = { selectedDisplayName ->
                val isoCountry = availableCountries.getValue(selectedDisplayName)
                onISOCountryChanged(isoCountry)
            },
        )
        Spacer(modifier = Modifier.height(12.dp))
    }
}

/**
 * Resolves a region code to its name in the default locale. Locale.Builder.setRegion throws on an
 * ill-formed region code, and runCatching turns that into null. A blank display name also becomes
 * null.
 */
private fun String.countryDisplayNameOrNull(): String? {
    return runCatching {
        val locale = Locale.Builder().setRegion(this).build()
        locale.displayName.takeIf { it.isNotBlank() }
    }.getOrNull()
}

// Email
@Composable
private fun EmailSection(
    email: String,
    onEditEmailClicked: () -> Unit
) {
    // The email field is disabled, so the address cannot be typed here. Changing it only goes
    // through the edit link, which dispatches RequestEditEmail.
    InputText(
        label = stringResource(Res.string.email),
        value = email,
        placeholder = stringResource(Res.string.email),
        action = {
            HyperlinkText(
                text = stringResource(Res.string.my_account_edit_email),
                modifier = Modifier
                    .padding(end = 16.dp),
                textColor = MaterialTheme.colorScheme.primary,
                fontSize = 13.sp,
                onClick = { onEditEmailClicked() },
            )
        },
        enabled = false,
    )
}

// Password
@Composable
private fun PasswordSection(onEditPasswordClicked: () -> Unit) {
    // The value is a fixed masked string, not the user's password, and the field is disabled.
    // PasswordVisualTransformation hides its characters. Edits only go through
    // RequestEditPassword.
    InputText(
        label = stringResource(Res.string.password),
        value = "**********",
        placeholder = stringResource(Res.string.password),
        visualTransformation = PasswordVisualTransformation(),
        action = {
            HyperlinkText(
                text = stringResource(Res.string.my_account_edit_password),
                modifier = Modifier
                    .padding(end = 16.dp),
                textColor = MaterialTheme.colorScheme.primary,
                fontSize = 13.sp,
                onClick = { onEditPasswordClicked() },
            )
        },
        enabled = false,
    )
}

@Composable
private fun LogOutSection(onSignOutClicked: () -> Unit) {
    // The whole row, icon and text together, is the click target. clickableWithRoundedPadding adds
    // 8dp of padding around it.
    Row(
        modifier = Modifier.clickableWithRoundedPadding(PaddingValues(8.dp)) { onSignOutClicked() },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterFromResourcePath(PhaseIcon.LOGOUT.path),
            contentDescription = stringResource(Res.string.cd_logout_icon),
        )
        Spacer(modifier = Modifier.width(8.dp))
        UnderlinedText(
            text = stringResource(Res.string.my_account_logout),
            textColor = AppColors.grayLight,
            fontSize = 13.sp,
        )
    }
}

/*
 * Supplies a row-scoped slot that shows one account-settings label in the given color, padded
 * sideways and stretched across the row's free width.
 */

/**
 * The RowScope receiver is what makes weight(1f) available; without it the text could not claim
 * the space left beside its siblings.
 */
internal val accountItemLambda: @Composable (RowScope.(String, Color) -> Unit) = { item, color ->
    Text(
        text =  item,
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .weight(1f),
        color = color
    )
}
