/*
 * Yields false until 600 milliseconds after the caller enters composition, then true.
 */
package com.veltanix.manager.ui_components

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import kotlinx.coroutines.delay
import kotlin.time.Duration.Companion.milliseconds

@Composable
fun rememberHasSettled(): Boolean{
    val hasSettled = remember { mutableStateOf(false) }
    // Keyed on Unit, the delay runs once; recomposition neither restarts it nor resets the flag.
    LaunchedEffect(Unit) {
        delay(600.milliseconds)
        hasSettled.value = true
    }
    return hasSettled.value
}
