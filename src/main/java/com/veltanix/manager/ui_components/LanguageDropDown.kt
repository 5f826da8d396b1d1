/*
 * Shows a 120 dp dropdown of the LANGUAGES locales, each named in its own language, and passes the
 * chosen locale to onLanguageSelected.
 */
package com.veltanix.manager.ui_components

import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.veltanix.manager.LANGUAGES
import java.util.Locale

@Composable
fun LanguageDropDown(
    onLanguageSelected: (Locale) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Matches by language code only, ignoring region; with no match the first entry is
    // preselected.
    val currentLocale = LANGUAGES.firstOrNull { it.language == Locale.getDefault().language } ?: LANGUAGES.first()
    PhaseDropDown(
        LANGUAGES,
        currentLocale,
        { locale, _, _ ->
            Text(locale.getDisplayName(locale))
        },
        modifier = modifier.width(120.dp),
        onSelectItem = { onLanguageSelected(it!!) },
    )
}
