/*
 * Describes every kind of dialog the app can show as a sealed family of immutable states, each
 * carrying its text resources, layout values and the callbacks the dialog invokes. The data
 * classes give structural equality, so comparing a new state with the current one tells whether
 * anything changed. Default and Loading override equals and hashCode so that array arguments are
 * compared by content rather than by reference. Lambdas are still compared by identity, so a state
 * rebuilt with fresh lambda instances never equals the previous one.
 */
package com.veltanix.manager.ui_components.dialogBox

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.veltanix.manager.product.ProductFamily
import org.jetbrains.compose.resources.StringResource

/**
 * Because the class is sealed, a when over it can be exhaustive without an else branch, and adding
 * a variant makes such whens fail to compile until they handle it.
 */
sealed class DialogBoxStateItem {
    /**
     * Generic dialog with a title, a description, optional format arguments for each, and optional
     * labels for a dismiss and a click action. Width defaults to 286.dp and closesOnClickOutside
     * defaults to true.
     */
    data class Default(
        val title: StringResource,
        val titleArgs: Array<Any>? = null,
        val description: StringResource,
        val subtitleArgs: Array<Any>? = null,
        val width: Dp = 286.dp,
        val onDismissResourceId: StringResource? = null,
        val onDismiss: () -> Unit = {},
        val onClickResourceId: StringResource? = null,
        val onClickHoverToolTipResourceId: StringResource? = null,
        val onClick: () -> Unit = {},
        val closesOnClickOutside: Boolean = true,
    ) : DialogBoxStateItem() {
        // The hover tooltip is not part of equality.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            // Comparing javaClass rejects null and every other variant before the cast, so the
            // cast cannot throw.
            if (javaClass != other?.javaClass) return false

            other as Default

            if (title != other.title) return false
            // contentEquals compares the arrays element by element and treats two nulls as equal.
            // Two states built from separate arrayOf("x") calls therefore compare equal, where the
            // generated data-class equals would compare the arrays by reference and find them
            // different.
            if (!titleArgs.contentEquals(other.titleArgs)) return false
            if (description != other.description) return false
            if (!subtitleArgs.contentEquals(other.subtitleArgs)) return false
            if (width != other.width) return false
            if (onDismissResourceId != other.onDismissResourceId) return false
            // Function values are compared by reference here, so passing a new lambda makes the
            // states unequal even if its body is identical.
            if (onDismiss != other.onDismiss) return false
            if (onClickResourceId != other.onClickResourceId) return false
            if (onClick != other.onClick) return false
            if (closesOnClickOutside != other.closesOnClickOutside) return false

            return true
        }

        // Hashes exactly the fields that equals compares, combining them with the usual
        // multiply-by-31 scheme, so equal states always hash alike. Adding a field to one of the
        // two methods requires adding it to the other.
        override fun hashCode(): Int {
            var result = title.hashCode()
            // contentHashCode on a null array yields 0, which matches equals treating two null
            // arrays as equal.
            result = 31 * result + titleArgs.contentHashCode()
            result = 31 * result + description.hashCode()
            result = 31 * result + subtitleArgs.contentHashCode()
            result = 31 * result + width.hashCode()
            result = 31 * result + (onDismissResourceId?.hashCode() ?: 0)
            result = 31 * result + onDismiss.hashCode()
            result = 31 * result + (onClickResourceId?.hashCode() ?: 0)
            result = 31 * result + onClick.hashCode()
            result = 31 * result + closesOnClickOutside.hashCode()
            return result
        }
    }

    /**
     * Both lambdas receive the list of edit fields, so the caller decides from those fields
     * whether sending is allowed and what to do on send.
     */
    data class Form(
        val headerTitle: StringResource,
        val onSendFormResourceId: StringResource,
        val onDismissResourceId: StringResource,
        val editFieldTypes: List<EditFieldType>,
        val isOnClickEnabled: (List<EditFieldType>) -> Boolean,
        val onSendForm: (List<EditFieldType>) -> Unit,
    ) : DialogBoxStateItem()


    data class LinkProduct(
        val productType: ProductFamily,
        val serialNumber: String,
        val onDecline: () -> Unit,
        val onDismiss: () -> Unit,
        val onConfirm: () -> Unit,
    ) : DialogBoxStateItem()

    /**
     * newPassword defaults to an empty string. The validator returns a Boolean paired with an
     * optional String.
     */
    data class EditPassword(
        val newPassword: String = "",
        val isNewPasswordValid: (String) -> Pair<Boolean, String?>,
        val onClick: (newPassword: String, oldPassword: String?) -> Unit,
    ) : DialogBoxStateItem()

    data class EditEmail(
        val currentEmail: String,
        val newEmail: String,
        val error: EditEmailError?,
        val emailFormatError:(String) -> StringResource?,
        val onClick: (email: String, password: String) -> Unit,
    ) : DialogBoxStateItem()

    /**
     * Loading dialog whose help-center entry is enabled by default with a preset URL. It has no
     * action callback unless onActionClick is set.
     */
    data class Loading(
        val title: StringResource,
        val titleTextStyle: TextStyle? = null,
        val titleArgs: Array<Any>? = null,
        val message: StringResource? = null,
        val subInformation: StringResource? = null,
        val subInformationTextStyle: TextStyle? = null,
        val subInformationBlinks: Boolean = true,
        val loadingType: DialogBoxLoadingType,
        val withHelpCenter: Boolean = true,
        val helpCenterUrl: String = "https://support.example/support/home?utm_medium=referral&utm_source=app&utm_campaign=generic_error_dialogue_box&utm_content=fallback",
        val autoDismiss: Boolean = false,
        val isLocked: Boolean = false,
        val onDismiss: () -> Unit = {},
        val onActionClick: (() -> Unit)? = null,
    ) : DialogBoxStateItem() {
        // Text styles are not part of equality.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as Loading

            // Fields are compared in a different order than they are declared. The result is the
            // same, and all non-style fields are covered.
            if (withHelpCenter != other.withHelpCenter) return false
            if (helpCenterUrl != other.helpCenterUrl) return false
            if (autoDismiss != other.autoDismiss) return false
            if (isLocked != other.isLocked) return false
            if (title != other.title) return false
            if (!titleArgs.contentEquals(other.titleArgs)) return false
            if (message != other.message) return false
            if (subInformation != other.subInformation) return false
            if (subInformationBlinks != other.subInformationBlinks) return false
            if (loadingType != other.loadingType) return false
            if (onDismiss != other.onDismiss) return false
            if (onActionClick != other.onActionClick) return false

            return true
        }

        override fun hashCode(): Int {
            var result = withHelpCenter.hashCode()
            result = 31 * result + helpCenterUrl.hashCode()
            result = 31 * result + autoDismiss.hashCode()
            result = 31 * result + isLocked.hashCode()
            result = 31 * result + title.hashCode()
            // The null check gives 0 for a missing array, the same value equals relies on for two
            // nulls.
            result = 31 * result + (titleArgs?.contentHashCode() ?: 0)
            result = 31 * result + (message?.hashCode() ?: 0)
            result = 31 * result + (subInformation?.hashCode() ?: 0)
            result = 31 * result + subInformationBlinks.hashCode()
            result = 31 * result + loadingType.hashCode()
            result = 31 * result + onDismiss.hashCode()
            result = 31 * result + (onActionClick?.hashCode() ?: 0)
            return result
        }
    }


    /**
     * headerTitleArgs is a List rather than an Array, so the generated equals already compares it
     * by content and no override is needed.
     */
    data class PagerList(
        val headerTitle: StringResource,
        val pageListInformation: List<PageInformation>,
        val headerTitleArgs: List<Any>,
    ) : DialogBoxStateItem()

    /**
     * Each side has its own optional legend and accent colour, while both loading types are
     * required.
     */
    data class UploadOnRemote(
        val title: StringResource,
        val leftLegendState: StringResource? = null,
        val leftAccentColor: Color? = null,
        val rightLegendState: StringResource? = null,
        val rightAccentColor: Color? = null,
        val remoteLeftLoadingType: DialogBoxLoadingType,
        val remoteRightLoadingType: DialogBoxLoadingType,
    ) : DialogBoxStateItem()

    /**
     * Unlike the other variants, this one takes plain strings rather than string resources.
     */
    data class Information(val title: String, val description: String) : DialogBoxStateItem()

}
