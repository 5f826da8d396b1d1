/*
 * Renders the DJ name entry screen and turns a non-empty typed name into a
 * ChooseDJNameAction.Choose dispatched to the caller. ChooseDJNameScreen owns the state: the typed
 * text and a flag recording that Next was pressed. Both are handed as MutableState to the private
 * sections, so they all read and write the same values. The text field writes the name, the bottom
 * button sets the flag and dispatches only a non-empty name, and the section under the field reads
 * both to decide whether to show the hint. Title, name section and bottom bar sit in one Box and
 * are placed by their own alignments.
 */
package com.veltanix.manager.features.user_choose_dj_name.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.user_choose_dj_name.redux.ChooseDJNameAction
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.manager.ui_components.texts.HintText
import com.veltanix.manager.ui_components.texts.PhaseOutlinedTextField
import com.veltanix.manager.utils.drawHorizontalLine
import com.veltanix.phase_manager.resources.Res
import com.veltanix.phase_manager.resources.dj_name_description
import com.veltanix.phase_manager.resources.dj_name_hint
import com.veltanix.phase_manager.resources.dj_name_title
import com.veltanix.phase_manager.resources.dj_name_type_text
import com.veltanix.phase_manager.resources.dj_name_welcome
import com.veltanix.phase_manager.resources.illu_logo_phase_manager
import com.veltanix.phase_manager.resources.ic_app_background
import com.veltanix.phase_manager.resources.next

import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Screen where the user types their DJ name
 */
@Composable
fun ChooseDJNameScreen(dispatch: (ChooseDJNameAction) -> Unit) {
    // Shared by the text field and the Next button so both see the same text; it starts empty, so
    // the button dispatches nothing until something is typed.
    val djName = remember { mutableStateOf("") }
    // Set to true only by the Next button and never cleared in this file, so after one press the
    // hint tracks whether the field is empty.
    val nameHasBeenInvalid = remember {
        mutableStateOf(false)
    }

    val focusRequester = remember { FocusRequester() }

    // Keyed on dispatch, so the same lambda instance is reused across recompositions and is
    // rebuilt only when a different dispatch is passed in.
    val onNextClicked = remember(dispatch) {
        { name:String ->
            dispatch((ChooseDJNameAction.Choose(name)))
        }
    }

    // Keyed on Unit, so it runs once when the screen enters composition, after that composition is
    // applied, which lets the text field attach the requester before focus is requested.
    LaunchedEffect(Unit) {
        focusRequester.requestFocus()
    }

    Box(contentAlignment = Alignment.TopCenter) {

        // Drawn first, so it sits under every later child of the Box; FillBounds stretches it to
        // fill the Box whatever its aspect ratio.
        Image(
            modifier = Modifier.fillMaxSize(),
            painter = painterResource(Res.drawable.ic_app_background),
            contentDescription = "Background",
            contentScale = ContentScale.FillBounds
        )

        Title()

        DjNameSection(
            djName = djName,
            onNextClicked = onNextClicked,
            validationState = nameHasBeenInvalid,
            focusRequester = focusRequester
        )

        // Receives onNextClicked under the name onDjNameChanged; the button calls it only with a
        // non-empty name.
        BottomBar(
            djName = djName,
            onDjNameChanged = onNextClicked,
            validationState = nameHasBeenInvalid
        )
    }
}

@Composable
private fun Title() {
    // Placed at the top of the parent Box and centered horizontally by its TopCenter alignment;
    // the 70 dp spacer pushes the logo and welcome text down from the top edge.
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        Spacer(modifier = Modifier.height(70.dp))

        Image(
            painter = painterResource(Res.drawable.illu_logo_phase_manager),
            modifier = Modifier
                .width(255.dp)
                .height(20.dp),
            contentDescription = "Logo",
        )

        Spacer(modifier = Modifier.height(16.dp))

        Text(
            text = stringResource(Res.string.dj_name_welcome),
            color = Color.White,
            fontSize = 34.sp,
            fontWeight = FontWeight.W400
        )
    }
}

@Composable
private fun BoxScope.DjNameSection(
    djName: MutableState<String>,
    onNextClicked: (name:String) -> Unit,
    validationState: MutableState<Boolean>,
    focusRequester: FocusRequester
) {
    // Centered in the parent Box through BoxScope.align, overriding the Box's TopCenter default
    // that places Title.
    Column(
        modifier = Modifier
            .align(Alignment.Center),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {

        //Text
        Text(
            text = stringResource(Res.string.dj_name_title),
            color = Color.White,
            fontSize = 22.sp,
        )

        Spacer(modifier = Modifier.height(12.dp))


        Text(
            text = stringResource(Res.string.dj_name_description),
            color = AppColors.grayLight,
            fontSize = 13.sp,
        )

        Spacer(modifier = Modifier.height(32.dp))

        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The field shows djName and writes every edit straight back to it; its Enter press
            // forwards the current text to onNextClicked only when it is non-empty.
            PhaseOutlinedTextField(
                modifier = Modifier
                    .size(380.dp, 40.dp),
                value = djName.value,
                placeholder = {
                    HintText(Res.string.dj_name_type_text)
                },
                singleLine = true,
                colors = OutlinedTextFieldDefaults.colors(focusedLabelColor = Color.White),
                focusRequester = focusRequester,
                onValueChange = { newText ->
                    djName.value = newText
                },
                onEnterPress = {
                    if (djName.value.isNotEmpty()) {
                        onNextClicked(djName.value)
                    }
                }
            )

            // Example: pressing Next with an empty field sets the flag, so the hint appears;
            // typing "a" hides it, and clearing the field shows it again because the flag stays
            // true.
            if (djName.value.isEmpty() && validationState.value) {
                HintText(Res.string.dj_name_hint)
            }
        }
    }
}

@Composable
private fun BoxScope.BottomBar(djName: MutableState<String>, onDjNameChanged:(String) -> Unit, validationState: MutableState<Boolean>) {
    // Aligned to the bottom start of the parent Box, full width and a fixed 86 dp high, so the
    // button is centered in a strip along the bottom edge.
    Box(
        modifier = Modifier
            .align(Alignment.BottomStart)
            .drawHorizontalLine()
            .height(86.dp)
            .fillMaxWidth(),
        contentAlignment = Alignment.Center
    ) {

        //BUTTON

        PhaseButton(
            text = stringResource(Res.string.next),
            modifier = Modifier
                .size(412.dp, 36.dp),
            onClick = {
                validationState.value = true
                if (djName.value.isNotEmpty()) {
                    // The flag is set before the emptiness check, so an empty press still reveals
                    // the hint in DjNameSection, while only a non-empty name is sent on.
                    onDjNameChanged(djName.value)
                }
            }
        )
    }
}
