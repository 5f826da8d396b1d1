/*
 * Builds a styled single- or multi-line text input by resolving each caller option into a concrete
 * value and then handing all of them to one BasicTextField with an outlined Material 3 decoration.
 * The caller owns the text. Both the value shown and every value sent back through onValueChange
 * pass through takeMax with the same maxLength. The only state this composable owns is the
 * password visibility flag. That flag drives both the visual transformation and the eye icon, so a
 * single click updates the mask and the icon together. When onEnterPress is given, it takes over
 * the IME actions and is also attached as a key modifier.
 */
package com.veltanix.manager.ui_components.texts

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Shapes
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.takeMax
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.PhaseIcon
import com.veltanix.manager.ui_components.images.DeferredImage
import com.veltanix.manager.utils.applyHandCursor
import com.veltanix.manager.utils.onEnterPress

/**
 * Phase Manager OutlinedTextField with custom styling.
 *
 * Features:
 * - Hand cursor for the password visibility toggle
 * - Password visibility toggle for password fields
 * - Typography with 12sp font size and 12sp default line height
 * - Enter key detection for search and form submission
 *
 * @param value Current text value
 * @param onValueChange Callback when text changes
 * @param modifier Modifier for layout
 * @param enabled Whether the field is enabled
 * @param readOnly Whether the field is read-only
 * @param textStyle Text style
 * @param label Label composable
 * @param placeholder Placeholder composable
 * @param leadingIcon Leading icon composable
 * @param trailingIcon Custom trailing icon (replaces the password toggle when set)
 * @param prefix Prefix composable
 * @param suffix Suffix composable
 * @param supportingText Supporting text composable
 * @param isError Whether the field has an error
 * @param visualTransformation Visual transformation (PasswordVisualTransformation enables password toggle)
 * @param keyboardOptions Keyboard options
 * @param keyboardActions Keyboard actions
 * @param singleLine Whether the field is single line
 * @param maxLines Maximum number of lines
 * @param minLines Minimum number of lines
 * @param interactionSource Interaction source
 * @param colors Text field colors
 * @param unfocusedBorderColor Custom unfocused border color (overrides colors param)
 * @param focusRequester Optional FocusRequester to programmatically focus this field
 * @param onEnterPress Optional callback triggered when Enter key is pressed (for search, etc.)
 * @param maxLength Optional maximum length for input text. Guardrail to prevent excessive length.
 * @param imeAction IME action for keyboard (default: ImeAction.Done for single-line fields with onEnterPress, otherwise ImeAction.Default)
 * @param contentPadding Padding for the input field content (affects text padding inside the field)
 * @param lineHeight Line height of the input text
 */
@Composable
fun PhaseOutlinedTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    readOnly: Boolean = false,
    textStyle: TextStyle = LocalTextStyle.current,
    label: @Composable (() -> Unit)? = null,
    placeholder: @Composable (() -> Unit)? = null,
    leadingIcon: @Composable (() -> Unit)? = null,
    trailingIcon: @Composable (() -> Unit)? = null,
    prefix: @Composable (() -> Unit)? = null,
    suffix: @Composable (() -> Unit)? = null,
    supportingText: @Composable (() -> Unit)? = null,
    isError: Boolean = false,
    visualTransformation: VisualTransformation = VisualTransformation.None,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    singleLine: Boolean = false,
    maxLines: Int = if (singleLine) 1 else Int.MAX_VALUE,
    minLines: Int = 1,
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
    colors: TextFieldColors = OutlinedTextFieldDefaults.colors(),
    unfocusedBorderColor: Color? = null,
    focusRequester: FocusRequester? = null,
    onEnterPress: (() -> Unit)? = null,
    maxLength: Int? = null,
    imeAction: ImeAction = if (onEnterPress != null && singleLine) ImeAction.Done else ImeAction.Default,
    contentPadding: PaddingValues =
        PaddingValues(
            start = 14.dp,
            end = 24.dp,
            top = if (singleLine) 0.dp else 8.dp, // No vertical padding for single-line fields
            bottom = if (singleLine) 0.dp else 8.dp,
        ),
    lineHeight: TextUnit = 12.sp,
) {
    // Guardrail: limit input if maxLength is provided
    val valueToDisplay = value.takeMax(maxLength)

    // Password visibility toggle state
    val isPasswordField = visualTransformation is PasswordVisualTransformation
    // This flag is remembered without keys, so it survives recompositions and starts false. That
    // means a password field always first appears masked.
    val passwordVisible = remember { mutableStateOf(false) }
    // Only a PasswordVisualTransformation can pass through here, and only while the flag is false.
    // Any other transformation the caller passes resolves to None.
    val effectiveVisualTransformation =
        when {
            // The flag is read during composition, so flipping it recomposes the field and swaps
            // between masked and plain text.
            isPasswordField && !passwordVisible.value -> visualTransformation
            else -> VisualTransformation.None
        }

    // Atom: the password visibility toggle, used as the trailing icon of password fields
    val passwordToggle: @Composable () -> Unit =
                {
                    // The button role gives accessibility services a control to announce, and
                    // applyHandCursor marks the icon as clickable for pointer users.
                    val toggleModifier =
                        Modifier
                            .semantics(mergeDescendants = false) { role = Role.Button }
                            .applyHandCursor()

                    // The click is gated on enabled, so the toggle of a disabled field ignores
                    // clicks. Each click inverts the shared flag, which changes the transformation
                    // above and the icon below.
                    Box(
                        modifier =
                            toggleModifier
                                .clickable(enabled = enabled) { passwordVisible.value = !passwordVisible.value },
                        contentAlignment = Alignment.TopStart,
                    ) {
                        // The eye icon shows while the text is visible, and the eye-off icon shows
                        // while it is masked. The icon is 20dp and tinted gray.
                        DeferredImage(
                            source = if (passwordVisible.value) PhaseIcon.EYE.path else PhaseIcon.EYE_OFF.path,
                            modifier = Modifier.size(20.dp),
                            color = AppColors.gray,
                        )
                    }
                }

    // Atom: resolve toggle trailing icon lambda (only when password field)
    val toggledTrailingIcon: (@Composable () -> Unit)? =
        when {
            // Fields that are not passwords use the caller's trailing icon unchanged, including
            // null, which means no icon.
            !isPasswordField -> trailingIcon
            // A caller-supplied icon wins over the built-in toggle. A password field with a custom
            // trailing icon therefore has no visibility toggle and stays masked.
            trailingIcon != null -> trailingIcon
            else -> passwordToggle
        }

    // Atom: resolve the callback for value changes with maxLength guardrail
    val onValueChange =
        remember(onValueChange, maxLength) {
            { newValue: String ->
                onValueChange(newValue.takeMax(maxLength))
            }
        }

    // Atom: resolve colors (use custom unfocusedBorderColor if provided)
    val resolvedColors =
        when {
            // A non-null unfocusedBorderColor rebuilds the colors from the library defaults. In
            // that case every other color in the caller's colors argument is ignored.
            unfocusedBorderColor != null ->
                OutlinedTextFieldDefaults.colors(
                    unfocusedBorderColor = unfocusedBorderColor,
                )

            else -> colors
        }

    // Atom: resolve keyboardActions with onEnterPress if provided
    val resolvedKeyboardActions =
        when {
            // When onEnterPress is set, the caller's keyboardActions argument is discarded
            // entirely.
            onEnterPress != null -> {
                // Done, Go, Next, Search and Send all route to onEnterPress, so the callback fires
                // whichever imeAction the keyboard shows. Each handler is remembered and keyed on
                // onEnterPress.
                KeyboardActions(
                    onDone = remember(onEnterPress) { { onEnterPress() } },
                    onGo = remember(onEnterPress) { { onEnterPress() } },
                    onNext = remember(onEnterPress) { { onEnterPress() } },
                    onSearch = remember(onEnterPress) { { onEnterPress() } },
                    onSend = remember(onEnterPress) { { onEnterPress() } },
                )
            }

            else -> keyboardActions
        }

    // Atom: resolve keyboardOptions with imeAction (especially important for onEnterPress)
    val resolvedKeyboardOptions =
        keyboardOptions.copy(
            imeAction = imeAction,
        )

    // Merge descendants' semantics when a label is set
    val hasLabel = label != null

    // The result depends on whether a label is set. Both branches attach the focusRequester the
    // same way, so a caller can focus the field programmatically whether or not it has a label.
    val modifierWithSemantics =
        if (hasLabel) {
            // Merging descendants with a label makes the label and the text field form one
            // semantics node for accessibility services.
            val mergedLabelModifier =
                modifier
                    .semantics(mergeDescendants = true) { }

            // The focusRequester is chained after the merged semantics, so the requester's node
            // sits inside the merged node.
            mergedLabelModifier.then(
                when {
                    // Without a focusRequester, the empty Modifier leaves the chain unchanged.
                    focusRequester != null ->
                        Modifier
                            .focusRequester(focusRequester)
                    else -> Modifier
                },
            )
        } else {
            // Without a label, the caller's modifier keeps its own semantics and only the optional
            // focusRequester is appended.
            modifier.then(
                when {
                    // This branch mirrors the labelled case, so focus handling does not depend on
                    // the label.
                    focusRequester != null ->
                        Modifier
                            .focusRequester(focusRequester)
                    else -> Modifier
                },
            )
        }

    // The Enter modifier is appended after semantics and focus. Without onEnterPress, the chain is
    // passed through unchanged.
    val modifierWithEnterKey =
        when {
            // In this case onEnterPress is wired twice: once through the IME actions above and
            // once through this modifier.
            onEnterPress != null -> {
                // Remembering the lambda, keyed on onEnterPress, gives the modifier the same
                // instance across recompositions until the callback changes.
                val onClick = remember(onEnterPress) { { onEnterPress() } }
                modifierWithSemantics
                    .then(Modifier.onEnterPress(onClick))
            }

            else -> modifierWithSemantics
        }

    // Atom: resolve modifier with min size constraints
    val finalModifier = modifierWithEnterKey.defaultMinSize(minWidth = 250.dp, minHeight = 30.dp)

    // Atom: resolve text style with color, fontSize, and lineHeight
    val resolvedTextStyle =
        textStyle.copy(
            color = if (enabled) Color.White else AppColors.grayLight,
            fontSize = 12.sp,
            lineHeight = lineHeight,
        )

    // The font size is forced to 12sp whatever textStyle says. The text is white when enabled and
    // light gray when disabled, and the cursor is always white. The keyboard options always carry
    // the imeAction parameter, replacing any imeAction inside keyboardOptions. For example,
    // KeyboardOptions(imeAction = ImeAction.Search) with no onEnterPress becomes
    // ImeAction.Default. The 250dp by 30dp minimum applies only where the caller sets no larger
    // minimum. The decoration box receives the same display value and transformation as the field,
    // so its label and placeholder state match the text that is drawn. Its container uses the
    // extraSmall shape of a freshly built Shapes rather than the theme's shapes.
    BasicTextField(
        value = valueToDisplay,
        onValueChange = onValueChange,
        modifier = finalModifier,
        enabled = enabled,
        readOnly = readOnly,
        textStyle = resolvedTextStyle,
        keyboardOptions = resolvedKeyboardOptions,
        keyboardActions = resolvedKeyboardActions,
        singleLine = singleLine,
        maxLines = maxLines,
        minLines = minLines,
        visualTransformation = effectiveVisualTransformation,
        interactionSource = interactionSource,
        cursorBrush = SolidColor(Color.White),
        decorationBox = { innerTextField ->
            OutlinedTextFieldDefaults.DecorationBox(
                value = valueToDisplay,
                innerTextField = innerTextField,
                enabled = enabled,
                singleLine = singleLine,
                visualTransformation = effectiveVisualTransformation,
                interactionSource = interactionSource,
                isError = isError,
                label = label,
                placeholder = placeholder,
                leadingIcon = leadingIcon,
                trailingIcon = toggledTrailingIcon,
                prefix = prefix,
                suffix = suffix,
                supportingText = supportingText,
                colors = resolvedColors,
                contentPadding = contentPadding,
                container = {
                    OutlinedTextFieldDefaults.Container(
                        enabled = enabled,
                        isError = isError,
                        interactionSource = interactionSource,
                        colors = resolvedColors,
                        shape = Shapes().extraSmall,
                    )
                },
            )
        },
    )
}
