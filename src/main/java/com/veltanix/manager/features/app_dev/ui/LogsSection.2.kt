/*
 * Renders a single-line log search field in which every edit, toggle or clear builds a new
 * LogQuery with copy and hands it to onQueryChange instead of changing anything here. The caller
 * owns the query and must pass the updated value back in, because the field's text and the toggle
 * colours are read straight from query. Whether a regex is valid is decided elsewhere and only
 * shown here through isError.
 */
package com.veltanix.manager.features.app_dev.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.veltanix.manager.features.app_dev.logs.LogQuery
import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.ui_components.PhaseTooltipBox
import com.veltanix.manager.ui_components.texts.PhaseTextField
import com.veltanix.manager.utils.applyHandCursor

@Composable
private fun LogSearchBar(
	query: LogQuery,
	invalidRegex: Boolean,
	onQueryChange: (LogQuery) -> Unit,
) {
	PhaseTextField(
		value = query.text,
		onValueChange = remember(onQueryChange, query) { { onQueryChange(query.copy(it)) } },
		modifier = Modifier.fillMaxWidth().height(44.dp),
		leadingIcon = { LogSearchIcon() },
		trailingIcon = { SearchModeToggles(query = query, onQueryChange = onQueryChange) },
		placeholder = { LogSearchPlaceholder() },
		isError = invalidRegex,
		singleLine = true,
		contentPadding = PaddingValues(horizontal = 12.dp, vertical = 0.dp),
		fontSize = 14.sp,
	)
}

@Composable
private fun SearchModeToggles(
	query: LogQuery,
	onQueryChange: (LogQuery) -> Unit,
) {
	val primary = MaterialTheme.colorScheme.primary
	Row(
		modifier = Modifier.padding(end = 8.dp),
		horizontalArrangement = Arrangement.spacedBy(4.dp),
		verticalAlignment = Alignment.CenterVertically,
	) {
		PhaseTooltipBox(text = "Match case") {
			Text(
				text = "Aa",
				color = if (query.matchCase) primary else AppColors.gray,
				fontSize = 13.sp,
				modifier = Modifier.clickable { onQueryChange(query.copy(matchCase = !query.matchCase)) },
			)
		}
		PhaseTooltipBox(text = "Regular expression") {
			Text(
				text = ".*",
				color = if (query.regex) primary else AppColors.gray,
				fontSize = 13.sp,
				modifier = Modifier.clickable { onQueryChange(query.copy(regex = !query.regex)) },
			)
		}
		// The clear button stays in the layout but is hidden and disabled while the query is empty
		val canClear = query.text.isNotEmpty()
		Box(
			modifier = Modifier
				.size(24.dp)
				.alpha(if (canClear) 1f else 0f)
				.clip(CircleShape)
				.applyHandCursor()
				.clickable(
					enabled = canClear,
					onClick = remember(onQueryChange, query) { { onQueryChange(query.copy("")) } },
				),
			contentAlignment = Alignment.Center,
		) {
			Icon(
				imageVector = Icons.Filled.Close,
				contentDescription = "Clear search",
				modifier = Modifier.size(16.dp),
				tint = AppColors.gray,
			)
		}
	}
}
