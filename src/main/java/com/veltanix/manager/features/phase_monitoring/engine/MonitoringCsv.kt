/*
 * Writes the recording buffer's series to a wide CSV and reads such a file back into a
 * SeriesStore. Export takes a snapshot of each selected series and writes the comment header
 * lines. It then merges the snapshots by timestamp into rows. Import reads every line once,
 * collecting labels, units, the Time_ms header and per-column points. Only after the whole file is
 * read does it reset the store and append the points, so a file without a header throws before the
 * store is touched.
 */
package com.veltanix.manager.features.phase_monitoring.engine

import com.veltanix.manager.features.phase_monitoring.ImportedSeries
import com.veltanix.manager.features.phase_monitoring.MonitoringSeriesReader
import com.veltanix.manager.features.phase_monitoring.SeriesSnapshot
import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition
import com.veltanix.manager.utils.FileLocations
import java.nio.file.Files
import java.nio.file.Path
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * CSV export and import for the recording buffer.
 *
 * The file is a single wide table with one column per series and one row per
 * distinct timestamp; a series without a sample at that time leaves its cell
 * empty:
 *
 *     # phase-monitoring-csv 2
 *     # started,<epoch ms>                  -- optional
 *     # devices,<device>,<device>           -- optional
 *     # labels,VDS 1,VGS 1
 *     # units,V,V
 *     Time_ms,VDS_1,VGS_1
 *     0,5.001,1.501
 *     10,5.004,1.499
 */
object MonitoringCsv {

    /** Optional recording metadata written at the top of an export. */
    class Header(val startedAtEpochMs: Long, val devices: List<String>)

    /**
     * Written as the first line of every export; import does not check it and skips it like any
     * other comment line.
     */
    private const val MAGIC = "phase-monitoring-csv 2"

    /** A fresh `monitoring_<stamp>.csv` path inside the phase monitoring folder. */
    fun newExportPath(): Path {
        // The stamp has second resolution and sorts by name in time order.
        val stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss"))
        return FileLocations.phaseMonitoringFolder().resolve("monitoring_$stamp.csv")
    }

    /** Dumps those of [series] that [store] holds, labels and units included. */
    fun export(
        store: MonitoringSeriesReader,
        series: List<SeriesDefinition>,
        path: Path,
        header: Header?,
    ): Path {
        // Definitions whose id the store does not hold are dropped, so columns keep the order of
        // series minus those.
        val selected = series.filter { it.id in store.seriesIds() }
        // A null snapshot becomes an empty column that only ever contributes empty cells.
        val snapshots = selected.map { store.snapshot(it.id) ?: SeriesSnapshot(LongArray(0), DoubleArray(0), 0) }
        Files.newBufferedWriter(path).use { out ->
            out.appendLine("# $MAGIC")
            if (header != null) {
                out.appendLine("# started,${header.startedAtEpochMs}")
                out.appendLine("# devices,${header.devices.joinToString(",") { csvCell(it) }}")
            }
            // csvCell turns commas into spaces because import splits on plain commas with no
            // quoting, so a label "VDS, 1" is written as "VDS  1".
            out.appendLine("# labels,${selected.joinToString(",") { csvCell(it.label) }}")
            out.appendLine("# units,${selected.joinToString(",") { csvCell(it.unit) }}")
            // Column names are the series ids, and import uses them as store names.
            out.appendLine("Time_ms" + selected.joinToString("") { ",${it.id}" })

            // Emit one row per timestamp, always taking the smallest pending time across all series.
            val cursors = IntArray(snapshots.size)
            // Each pass advances at least the cursor holding the smallest pending time, so the
            // loop ends once every snapshot is used up.
            while (true) {
                var nextMillis: Long? = null
                for (i in snapshots.indices) {
                    if (cursors[i] < snapshots[i].size) {
                        val m = snapshots[i].xs[cursors[i]]
                        if (nextMillis == null || m < nextMillis) nextMillis = m
                    }
                }
                // nextMillis stays null only when every cursor has reached its snapshot's size.
                val millis = nextMillis ?: break
                val row = StringBuilder(millis.toString())
                for (i in snapshots.indices) {
                    row.append(',')
                    // Only series whose next sample equals the row time fill the cell and advance.
                    // For example, A at 0 and 10 with B at 0 and 20 gives rows "0,a,b", "10,a,"
                    // and "20,,b". A repeated timestamp within one series lands on its own row.
                    if (cursors[i] < snapshots[i].size && snapshots[i].xs[cursors[i]] == millis) {
                        row.append(snapshots[i].ys[cursors[i]])
                        cursors[i]++
                    }
                }
                out.appendLine(row)
            }
        }
        return path
    }

    /**
     * Loads a CSV into [store] (resetting it to the file's columns) and returns
     * the imported series in column order.
     *
     * @throws IllegalArgumentException when the first header column is not `Time_ms`.
     * @throws IllegalStateException for a file without a header line.
     */
    fun import(path: Path, store: SeriesStore): List<ImportedSeries> {
        Files.newBufferedReader(path).use { reader ->
            var columnNames: List<String>? = null
            var labels: List<String> = emptyList()
            var units: List<String> = emptyList()
            val points = mutableMapOf<String, MutableList<Pair<Long, Double>>>()
            for (line in reader.lineSequence()) {
                when {
                    // The labels and units lines have no time column, so entry i lines up with
                    // column i once Time_ms is dropped from the header.
                    line.startsWith("# labels,") -> labels = line.removePrefix("# labels,").split(",")
                    line.startsWith("# units,") -> units = line.removePrefix("# units,").split(",")
                    // The magic, started and devices lines end up here, so that metadata is not
                    // restored.
                    line.startsWith("#") || line.isBlank() -> Unit
                    else -> {
                        val names = columnNames
                        // The first non-comment, non-blank line is taken as the column header.
                        if (names == null) {
                            val timeColumn = line.split(",")
                            require(timeColumn.firstOrNull() == "Time_ms") {
                                "Not a monitoring CSV: the first column must be Time_ms"
                            }
                            columnNames = timeColumn.drop(1)
                        } else {
                            val cells = line.split(",")
                            // The time is parsed as a double and truncated, so "10.9" becomes 10;
                            // a row whose time cell is not numeric is skipped whole.
                            val millis = cells.firstOrNull()?.toDoubleOrNull()?.toLong() ?: continue
                            names.forEachIndexed { index, name ->
                                val value = cells.getOrNull(index + 1)?.toDoubleOrNull()
                                // Empty or non-numeric cells add nothing, so each series keeps
                                // only its own samples.
                                if (value != null) points.getOrPut(name) { mutableListOf() }.add(millis to value)
                            }
                        }
                    }
                }
            }
            val names = checkNotNull(columnNames) { "The CSV has no header" }
            // Every header column is created, including ones that never received a point.
            store.reset(names)
            return names.mapIndexed { index, name ->
                val sink = store.sink(name)
                points[name]?.forEach { (m, v) -> sink.append(m, v) }
                // A blank or missing label falls back to the column name, and a missing unit
                // becomes an empty string.
                ImportedSeries(name, labels.getOrNull(index)?.ifBlank { name } ?: name, units.getOrNull(index) ?: "")
            }
        }
    }

    private fun csvCell(value: String): String = value.replace(',', ' ')
}
