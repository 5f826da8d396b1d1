/*
 * Holds the series wizard's form fields as Compose state, seeded from the series being edited or,
 * for a new series, from defaults and the first source. Numeric inputs are kept as strings so the
 * user can type partial or blank text.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog

import com.veltanix.manager.features.app_theme.ui.AppColors
import com.veltanix.manager.features.phase_monitoring.MonitoringDevice
import com.veltanix.manager.features.phase_monitoring.SeriesPreview
import com.veltanix.manager.features.phase_monitoring.model.GraphDefinition
import com.veltanix.manager.features.phase_monitoring.model.SeriesPlacement
import com.veltanix.manager.ui_components.buttons.PhaseButton
import com.veltanix.manager.ui_components.texts.PhaseTextField
import java.util.Locale

import com.veltanix.manager.features.phase_monitoring.model.DeviceBinding
import com.veltanix.manager.features.phase_monitoring.model.MonitoringSourceInfo
import com.veltanix.manager.features.phase_monitoring.model.RawEncoding
import com.veltanix.manager.features.phase_monitoring.model.RawSlot
import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition
import com.veltanix.manager.features.phase_monitoring.model.SeriesTransform

/** Editable wizard form state, seeded from the series being edited or, for a new series, from [firstSource]. */
internal class WizardInputs(
    editing: SeriesDefinition?,
    firstSource: MonitoringSourceInfo?,
) {
    private val raw: RawSlot? = editing?.raw
    private val transformed: SeriesTransform? = editing?.transform
    /**
     * Empty when there is no source or the source lists no fields.
     */
    private val firstFieldId: String = firstSource?.fields?.firstOrNull()?.id.orEmpty()
    private val window = (transformed as? SeriesTransform.WindowTransform)?.windowMs

    var sourceId by mutableStateOf(editing?.sourceId ?: firstSource?.id.orEmpty())
    var rawMode by mutableStateOf(raw != null)
    /**
     * A raw-based series has no meaningful field, so it falls back to firstFieldId just like a new
     * series does.
     */
    var fieldId by mutableStateOf(
        if (editing != null && editing.raw == null) editing.fieldId else firstFieldId,
    )
    var rawOffset by mutableStateOf(raw?.offset?.toString() ?: "17")
    var rawEncoding by mutableStateOf(raw?.encoding ?: RawEncoding.U8)
    /**
     * Blank when the raw slot has no shift, or when the series is not raw-based.
     */
    var bitShift by mutableStateOf(raw?.bitShift?.toString().orEmpty())
    var bitWidth by mutableStateOf(raw?.bitWidth?.toString().orEmpty())
    var kind by mutableStateOf(transformed?.kind() ?: TransformKind.Raw)
    var windowMs by mutableStateOf(window?.toString() ?: "1000")
    /**
     * Only a Quantile transform supplies its value. Every other kind shows "0.99", so switching
     * kind later still starts from a filled-in number.
     */
    var quantile by mutableStateOf(
        (transformed as? SeriesTransform.Quantile)?.quantile?.toString() ?: "0.99",
    )
    /**
     * Blank unless the edited transform reports a threshold.
     */
    var threshold by mutableStateOf(transformed?.threshold()?.toString().orEmpty())
    var alpha by mutableStateOf(
        (transformed as? SeriesTransform.Ewma)?.alpha?.toString() ?: "0.1",
    )
    var scale by mutableStateOf(editing?.scale?.toString() ?: "1.0")
    var offset by mutableStateOf(editing?.offset?.toString() ?: "0.0")
    var label by mutableStateOf(editing?.label.orEmpty())
    var device by mutableStateOf<DeviceBinding?>(editing?.device)
    var unit by mutableStateOf(editing?.unit.orEmpty())
    /**
     * The default of 3 applies when editing a series with no decimals set, so either case shows
     * "3".
     */
    var decimals by mutableStateOf((editing?.decimals ?: 3).toString())
    /**
     * A new series takes the first palette entry.
     */
    var color by mutableStateOf(editing?.color ?: SERIES_PALETTE.first())
}

/** The wizard's kind for this transform. */
internal fun SeriesTransform.kind(): TransformKind = when (this) {
    SeriesTransform.Raw -> TransformKind.Raw
    SeriesTransform.Delta -> TransformKind.Delta
    SeriesTransform.Interval -> TransformKind.Interval
    is SeriesTransform.Ewma -> TransformKind.Ewma
    is SeriesTransform.Rate -> TransformKind.Rate
    is SeriesTransform.Mean -> TransformKind.Mean
    is SeriesTransform.Min -> TransformKind.Min
    is SeriesTransform.Max -> TransformKind.Max
    is SeriesTransform.StdDev -> TransformKind.StdDev
    is SeriesTransform.Quantile -> TransformKind.Quantile
    is SeriesTransform.CountAbove -> TransformKind.CountAbove
    is SeriesTransform.CountBelow -> TransformKind.CountBelow
    is SeriesTransform.CountChanges -> TransformKind.CountChanges
    is SeriesTransform.Count -> TransformKind.Count
}

/** The threshold of a count-above/below transform, else null. */
internal fun SeriesTransform.threshold(): Double? = when (this) {
    is SeriesTransform.CountAbove -> threshold
    is SeriesTransform.CountBelow -> threshold
    else -> null
}

/**
 * The definition the form describes, with [id]; fails with the first unusable input. In raw mode
 * the series reads the source's raw field at the given slot.
 */
internal fun WizardInputs.toDefinition(id: String, source: MonitoringSourceInfo?): Result<SeriesDefinition> = runCatching {
    requireNotNull(source) { "Pick a source" }
    require(label.isNotBlank()) { "Give the series a label" }
    val slot = if (rawMode && source.rawSlots) {
        val at = requireNotNull(rawOffset.toIntOrNull()?.takeIf { it >= 0 }) { "The byte offset must be 0 or more" }
        require(source.rawReportLength <= 0 || at + rawEncoding.width <= source.rawReportLength) {
            "The slot ends past the ${source.rawReportLength}-byte report"
        }
        val shift = bitShift.takeIf(String::isNotBlank)?.let { requireNotNull(it.toIntOrNull()?.takeIf { n -> n >= 0 }) { "Bit shift must be 0 or more" } }
        val width = bitWidth.takeIf(String::isNotBlank)?.let { requireNotNull(it.toIntOrNull()?.takeIf { n -> n > 0 }) { "Bit width must be above 0" } }
        RawSlot(at, rawEncoding, shift, width)
    } else {
        null
    }
    require(slot != null || source.fields.any { it.id == fieldId }) { "Pick a field" }
    SeriesDefinition(
        id = id,
        label = label.trim(),
        fieldId = if (slot != null) source.rawFieldId else fieldId,
        raw = slot,
        transform = transform(),
        scale = requireNotNull(scale.toDoubleOrNull()) { "Scale must be a number" },
        offset = requireNotNull(offset.toDoubleOrNull()) { "Offset must be a number" },
        unit = unit.trim(),
        color = color,
        decimals = requireNotNull(decimals.toIntOrNull()?.takeIf { it in 0..9 }) { "Decimals must be 0 to 9" },
        custom = true,
        device = device,
    )
}

private fun WizardInputs.transform(): SeriesTransform {
    val w = if (kind.takesWindow) requireNotNull(windowMs.toLongOrNull()?.takeIf { it > 0 }) { "The window must be above 0 ms" } else 0L
    val t = if (kind.takesThreshold) requireNotNull(threshold.toDoubleOrNull()) { "The threshold must be a number" } else 0.0
    return when (kind) {
        TransformKind.Raw -> SeriesTransform.Raw
        TransformKind.Delta -> SeriesTransform.Delta
        TransformKind.Interval -> SeriesTransform.Interval
        TransformKind.Ewma -> SeriesTransform.Ewma(
            requireNotNull(alpha.toDoubleOrNull()?.takeIf { it > 0.0 && it <= 1.0 }) { "Alpha must be above 0 and at most 1" },
        )
        TransformKind.Rate -> SeriesTransform.Rate(w)
        TransformKind.Mean -> SeriesTransform.Mean(w)
        TransformKind.Min -> SeriesTransform.Min(w)
        TransformKind.Max -> SeriesTransform.Max(w)
        TransformKind.StdDev -> SeriesTransform.StdDev(w)
        TransformKind.Quantile -> SeriesTransform.Quantile(
            requireNotNull(quantile.toDoubleOrNull()?.takeIf { it > 0.0 && it < 1.0 }) { "The percentile must be between 0 and 1" },
            w,
        )
        TransformKind.CountAbove -> SeriesTransform.CountAbove(t, w)
        TransformKind.CountBelow -> SeriesTransform.CountBelow(t, w)
        TransformKind.CountChanges -> SeriesTransform.CountChanges(w)
        TransformKind.Count -> SeriesTransform.Count(w)
    }
}

/** A new series id from its label, made unique against [taken]: "Fan speed" gives "user.fan-speed". */
internal fun newSeriesId(label: String, taken: Set<String>): String {
    val slug = label.lowercase(Locale.ROOT).replace(Regex("[^a-z0-9]+"), "-").trim('-').ifEmpty { "series" }
    val base = "user.$slug"
    if (base !in taken) return base
    return generateSequence(2) { it + 1 }.map { "$base-$it" }.first { it !in taken }
}

/**
 * Adds or edits one series: its source, field or raw slot, device, transform, calibration and
 * look, and where it goes in a graph. PREVIEW streams the series as it stands while recording.
 */
@Composable
fun SeriesWizardDialog(
    sources: List<MonitoringSourceInfo>,
    devices: List<MonitoringDevice>,
    graphs: List<GraphDefinition>,
    editingDefinition: SeriesDefinition?,
    focusedGraphId: String?,
    existingSeriesIds: Set<String>,
    previewState: SeriesPreview,
    onPreview: (SeriesDefinition?) -> Unit,
    onSave: (SeriesDefinition, String?, SeriesPlacement) -> Unit,
    onDismiss: () -> Unit,
) {
    val inputs = remember(editingDefinition) { WizardInputs(editingDefinition, sources.firstOrNull()) }
    var graphId by remember { mutableStateOf(focusedGraphId ?: graphs.firstOrNull()?.id) }
    var placement by remember {
        mutableStateOf(
            editingDefinition?.let { e -> graphs.find { it.id == graphId }?.placementOf(e.id) } ?: SeriesPlacement.Left,
        )
    }
    val source = sources.find { it.id == inputs.sourceId }
    val id = editingDefinition?.id ?: newSeriesId(inputs.label, existingSeriesIds)
    val built = inputs.toDefinition(id, source)
    // The preview stops with the dialog.
    val close = { onPreview(null); onDismiss() }

    Dialog(onDismissRequest = close) {
        Surface(shape = RoundedCornerShape(8.dp), color = MaterialTheme.colorScheme.surface) {
            Column(Modifier.width(560.dp).padding(16.dp)) {
                Text(if (editingDefinition == null) "New series" else "Edit series", style = MaterialTheme.typography.titleMedium)
                Spacer(Modifier.height(10.dp))
                Column(Modifier.weight(1f, fill = false).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                    WizardLabel("Source")
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        sources.forEach { option ->
                            Chip(option.label, option.id == inputs.sourceId) {
                                inputs.sourceId = option.id
                                inputs.fieldId = option.fields.firstOrNull()?.id.orEmpty()
                                inputs.device = null
                            }
                        }
                    }
                    source?.let { Text(it.cadence, color = AppColors.gray, fontSize = 10.sp) }
                    val familyDevices = devices.filter { it.family == source?.family }
                    if (familyDevices.size > 1 || inputs.device != null) {
                        WizardLabel("Device")
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            Chip("Default", inputs.device == null) { inputs.device = null }
                            familyDevices.forEach { d ->
                                Chip(d.title, inputs.device?.serial == d.key) { inputs.device = DeviceBinding(d.key, d.name) }
                            }
                        }
                    }
                    if (source?.rawSlots == true) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            EnabledToggle(inputs.rawMode, true) { inputs.rawMode = it }
                            Spacer(Modifier.width(6.dp))
                            Text("Read bytes of the raw report", fontSize = 12.sp)
                        }
                    }
                    if (inputs.rawMode && source?.rawSlots == true) {
                        Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                            WizardField("Byte", inputs.rawOffset) { inputs.rawOffset = it }
                            WizardField("Bit shift", inputs.bitShift) { inputs.bitShift = it }
                            WizardField("Bit width", inputs.bitWidth) { inputs.bitWidth = it }
                        }
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            RawEncoding.entries.forEach { e -> Chip(e.label, e == inputs.rawEncoding) { inputs.rawEncoding = e } }
                        }
                    } else if (source != null) {
                        WizardLabel("Field")
                        val fieldRow = FieldListItemContent(source.fields, inputs.fieldId) { inputs.fieldId = it.id }
                        LazyColumn(Modifier.fillMaxWidth().height(140.dp).border(1.dp, AppColors.gray.copy(alpha = 0.3f), RoundedCornerShape(4.dp))) {
                            items(source.fields.size, key = { source.fields[it].id }) { index -> with(fieldRow) { Item(index) } }
                        }
                    }
                    WizardLabel("Transform")
                    FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                        TransformKind.entries.forEach { k -> Chip(k.label, k == inputs.kind) { inputs.kind = k } }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                        if (inputs.kind.takesWindow) WizardField("Window ms", inputs.windowMs) { inputs.windowMs = it }
                        if (inputs.kind.takesQuantile) WizardField("Percentile", inputs.quantile) { inputs.quantile = it }
                        if (inputs.kind.takesThreshold) WizardField("Threshold", inputs.threshold) { inputs.threshold = it }
                        if (inputs.kind.takesAlpha) WizardField("Alpha", inputs.alpha) { inputs.alpha = it }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                        WizardField("Scale", inputs.scale) { inputs.scale = it }
                        WizardField("Offset", inputs.offset) { inputs.offset = it }
                        WizardField("Unit", inputs.unit) { inputs.unit = it }
                        WizardField("Decimals", inputs.decimals) { inputs.decimals = it }
                    }
                    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                        WizardLabel("Label")
                        PhaseTextField(
                            value = inputs.label,
                            onValueChange = { inputs.label = it },
                            modifier = Modifier.weight(1f).height(28.dp),
                            singleLine = true,
                            contentPadding = PaddingValues(horizontal = 6.dp, vertical = 0.dp),
                        )
                        SERIES_PALETTE.forEach { hex ->
                            val swatch = hex.parseHexColor() ?: Color.Gray
                            Box(
                                Modifier.size(16.dp).background(swatch, RoundedCornerShape(3.dp))
                                    .border(1.dp, if (hex == inputs.color) Color.White else Color.Transparent, RoundedCornerShape(3.dp))
                                    .clickable { inputs.color = hex },
                            )
                        }
                    }
                    if (graphs.isNotEmpty()) {
                        WizardLabel("Place in")
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            graphs.forEach { g -> Chip(g.title, g.id == graphId) { graphId = g.id } }
                        }
                        FlowRow(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                            SeriesPlacement.entries.forEach { p -> Chip(p.label, p == placement) { placement = p } }
                        }
                    }
                    PreviewStrip(previewState)
                }
                Spacer(Modifier.height(10.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        built.exceptionOrNull()?.message.orEmpty(),
                        color = AppColors.red,
                        fontSize = 11.sp,
                        modifier = Modifier.weight(1f),
                    )
                    SmallButton("CANCEL", AppColors.gray, true, close)
                    SmallButton("PREVIEW", AppColors.blue, built.isSuccess) { built.getOrNull()?.let(onPreview) }
                    PhaseButton(
                        text = "SAVE",
                        enabled = built.isSuccess,
                        modifier = Modifier.padding(start = 4.dp).height(26.dp),
                        colors = ButtonDefaults.buttonColors(containerColor = AppColors.green),
                        onClick = {
                            built.getOrNull()?.let { definition ->
                                onPreview(null)
                                onSave(definition, graphId, placement)
                            }
                        },
                    )
                }
            }
        }
    }
}

@Composable
private fun WizardLabel(text: String) {
    Text(text, color = AppColors.grayLight, fontSize = 11.sp)
}

@Composable
private fun Chip(text: String, selected: Boolean, onClick: () -> Unit) {
    SmallButton(text, if (selected) AppColors.blue else AppColors.gray, true, onClick)
}

@Composable
private fun WizardField(label: String, value: String, onChange: (String) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, fontSize = 11.sp, color = AppColors.grayLight)
        Spacer(Modifier.width(4.dp))
        PhaseTextField(
            value = value,
            onValueChange = onChange,
            modifier = Modifier.width(70.dp).height(28.dp),
            singleLine = true,
            contentPadding = PaddingValues(horizontal = 6.dp, vertical = 0.dp),
        )
    }
}

/** What the preview shows: a hint, why it cannot run, or the live line with its latest value. */
@Composable
private fun PreviewStrip(preview: SeriesPreview) {
    when (preview) {
        SeriesPreview.Idle -> Text("PREVIEW shows the series live while monitoring runs.", color = AppColors.gray, fontSize = 11.sp)
        is SeriesPreview.Unavailable -> Text("No preview: ${preview.reason}", color = AppColors.gray, fontSize = 11.sp)
        is SeriesPreview.Live -> Column {
            val points = preview.points
            Text(
                points.lastOrNull()?.let { "Latest ${it.y} at ${it.xMs} ms (${points.size} points)" } ?: "Waiting for values…",
                fontSize = 11.sp,
            )
            Canvas(Modifier.fillMaxWidth().height(60.dp)) {
                if (points.size < 2) return@Canvas
                val x0 = points.first().xMs
                val xSpan = (points.last().xMs - x0).coerceAtLeast(1L).toFloat()
                val yMin = points.minOf { it.y }
                val ySpan = (points.maxOf { it.y } - yMin).takeIf { it > 0.0 } ?: 1.0
                points.zipWithNext { a, b ->
                    drawLine(
                        AppColors.blue,
                        Offset((a.xMs - x0) / xSpan * size.width, size.height * (1f - ((a.y - yMin) / ySpan).toFloat())),
                        Offset((b.xMs - x0) / xSpan * size.width, size.height * (1f - ((b.y - yMin) / ySpan).toFloat())),
                        strokeWidth = 1.5f,
                    )
                }
            }
        }
    }
}
