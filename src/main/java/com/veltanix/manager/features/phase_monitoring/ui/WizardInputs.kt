/*
 * Holds the series wizard's form fields as Compose state, seeded from the series being edited or,
 * for a new series, from defaults and the first source. Numeric inputs are kept as strings so the
 * user can type partial or blank text.
 */
package com.veltanix.manager.features.phase_monitoring.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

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
