/*
 * Models a closed set of dialog loading states: loading with an optional progress value, success
 * or error.
 */
package com.veltanix.manager.ui_components.dialogBox

sealed class DialogBoxLoadingType {
    data class Loading(val progress: Float? = null) : DialogBoxLoadingType()
    data object Success : DialogBoxLoadingType()
    data object Error : DialogBoxLoadingType()
}
