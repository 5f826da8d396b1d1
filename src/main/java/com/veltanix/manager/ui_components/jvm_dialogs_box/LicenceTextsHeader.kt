package com.veltanix.manager.ui_components.jvm_dialogs_box

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Header item shown above the licence texts in the licence list.
internal val licenceTextsHeader: @Composable LazyItemScope.() -> Unit = {
    Text(
        text = "Licence texts",
        modifier = Modifier.padding(
            top = 24.dp
        ),
        style = MaterialTheme.typography.titleMedium
    )
}
