/*
 * Shows a modal form dialog that copies the given fields into an observable list and renders each
 * text field as an input whose edits replace that list entry. On submit, it hands the current
 * values back to the caller. Focus requesters are created per list position, so the first text
 * field gets focus when the dialog opens. Each keyboard "next" action moves focus to the following
 * text field, while the last text field submits the form if the validity check passes. The same
 * check decides whether the action button is enabled. Passing a different editFieldTypes instance
 * resets all remembered state and discards any typed text.
 */
package com.veltanix.manager.ui_components.dialogBox

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.layout.Spacer
import org.jetbrains.compose.resources.stringResource

import com.veltanix.manager.ui_components.texts.InputText

import kotlinx.collections.immutable.ImmutableList

@Composable
fun FormDialogBox(
    title: String,
    editFieldTypes: ImmutableList<EditFieldType>,
    onSendFormTextButton: String,
    onSendForm: (fieldTypes: List<EditFieldType>) -> Unit,
    onDismissTextButton: String,
    onDismiss: () -> Unit,
    isOnClickEnabled: (fieldTypes: List<EditFieldType>) -> Boolean = { true },

    horizontalAlignment: Alignment.Horizontal = Alignment.CenterHorizontally,
    verticalArrangement: Arrangement.Vertical =  Arrangement.Center
) {
    // Keyed on editFieldTypes, so a new list instance rebuilds this copy. Edits are only ever
    // written here, never into the caller's list.
    val editFieldsStateList = remember(editFieldTypes) {
        mutableStateListOf<EditFieldType>().apply { addAll(editFieldTypes) }
    }

    // Only text fields get a focus requester; other entries stay null
    val focusRequesters = remember(editFieldTypes) {
        editFieldTypes.map { field ->
            when (field) {
                is EditFieldType.TextField -> FocusRequester()
                else -> null
            }
        }
    }

    // Despite its name, this holds the first text field's index: for [Other, Text, Text] it is 1,
    // and it is -1 when there is no text field.
    val lastFieldFocusRequestIndex = remember(editFieldTypes) {
        editFieldTypes.indexOfFirst { it is EditFieldType.TextField }
    }

    // Focus the first text field when the dialog opens
    if (lastFieldFocusRequestIndex != -1) {
        // Keyed on Unit, so focus is requested once when the dialog enters composition, not again
        // as the fields change.
        LaunchedEffect(Unit) {
            focusRequesters[lastFieldFocusRequestIndex]?.requestFocus()
        }
    }


    // Position of the final text field, whose next action submits the form instead of moving
    // focus.
    val lastFieldIndex = remember(editFieldTypes) {
        editFieldTypes.indexOfLast { it is EditFieldType.TextField }
    }

    val focusManager = LocalFocusManager.current

    DialogBoxContainer(
        modifier = Modifier
            .width(286.dp)
            .wrapContentHeight(),
        dismissOnClickOutside = true,
        paddingValues = PaddingValues(32.dp),
        onDismiss = onDismiss,
    ) {

        Text(
            text = title,
            fontSize = 18.sp,
            textAlign = TextAlign.Center
        )

        Spacer(modifier = Modifier.height(12.dp))

        Column(
            modifier = Modifier,
            verticalArrangement = verticalArrangement,
            horizontalAlignment = horizontalAlignment
        ) {
            // Only TextField entries render anything, but every entry keeps its index, which keeps
            // rows aligned with focusRequesters.
            editFieldsStateList.forEachIndexed { index, field ->
                when (field) {
                    is EditFieldType.TextField -> {
                        // Every change writes a fresh TextField at this index with the same label,
                        // placeholder and maxLength, which triggers recomposition; a null value is
                        // stored as an empty string.
                        InputText(
                            label = stringResource(field.labelResourceId),
                            value = field.text,
                            placeholder = stringResource(field.placeholderResourceId),
                            modifier = Modifier.padding(bottom = 4.dp),
                            horizontalAlignment = horizontalAlignment,
                            verticalArrangement = verticalArrangement,
                            onValueChange = { value ->
                                editFieldsStateList[index] =
                                    EditFieldType.TextField(
                                        labelResourceId = field.labelResourceId,
                                        placeholderResourceId = field.placeholderResourceId,
                                        text = value ?: "",
                                        maxLength = field.maxLength,
                                    )
                            },
                            maxLength = field.maxLength,
                            focusRequester = focusRequesters[index],
                            onEnterPress = if (index == lastFieldIndex) {
                                // Keyboard submission applies the same check as the button. The
                                // form is passed as a copied list, so later edits to the state
                                // list do not change what the caller received.
                                remember(isOnClickEnabled, editFieldsStateList, onSendForm) {
                                    { if (isOnClickEnabled(editFieldsStateList.toList())) onSendForm(editFieldsStateList.toList())}
                                }
                            } else {
                                val nextFocusRequesterIndex =
                                    remember(editFieldTypes, index) {
                                        // Searches only after the current position, then converts
                                        // back to an absolute index. For index 0 in [Text, Other,
                                        // Text], drop(1) gives [Other, Text], the search returns
                                        // 1, and the result is 1 + 0 + 1 = 2.
                                        val nextIndexInList =
                                            editFieldTypes.drop(index + 1)
                                                .indexOfFirst { it is EditFieldType.TextField }
                                        if (nextIndexInList == -1) -1 else nextIndexInList + index + 1
                                    }

                                remember(nextFocusRequesterIndex, focusRequesters) {
                                    {
                                        // Any text field before lastFieldIndex always has a later
                                        // text field, so this guard only matters if the lists
                                        // disagree.
                                        if (nextFocusRequesterIndex != -1) {
                                            focusRequesters[nextFocusRequesterIndex]?.requestFocus()
                                        }
                                    }
                                }
                            }
                        )
                    }
                }
            }
        }

        Spacer(modifier = Modifier.height(20.dp))

        // Reading the state list here means every edit re-runs the check and updates the button.
        val isButtonEnabled = isOnClickEnabled(editFieldsStateList.toList())

        ActionAndDismissButtonsRow(
            modifier = Modifier.align(Alignment.CenterHorizontally),
            onDismissText = onDismissTextButton,
            onClickText = onSendFormTextButton,
            isOnClickEnabled = isButtonEnabled,
            onClick = remember(onSendForm, editFieldsStateList) {
               {
                   // The button action does not repeat isOnClickEnabled; it relies on the button
                   // being disabled whenever the check fails.
                   onSendForm(editFieldsStateList.toList())
               }
            },
            onDismiss = onDismiss
        )

    }
}
