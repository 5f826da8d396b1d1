/*
 * Round-trips a SeriesStore through MonitoringCsv.export to a temporary file and back through
 * MonitoringCsv.import. The test checks the id, label and unit returned for each series, and
 * checks that every x and y value comes back in the same order.
 */
package com.veltanix.manager.features.phase_monitoring

import com.veltanix.manager.features.phase_monitoring.engine.MonitoringCsv
import com.veltanix.manager.features.phase_monitoring.engine.SeriesStore
import com.veltanix.manager.features.phase_monitoring.model.SeriesDefinition
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlin.test.assertEquals

class MonitoringCsvTest {
    @Test
    fun `an exported recording imports back as the same series`() {
        val recorded = SeriesStore()
        // reset declares the series ids before their sinks are written.
        recorded.reset(listOf("vds", "vgs"))
        // vds gets two points and vgs one point at a different x, so series of unequal length with
        // no shared x values are written into the same file.
        recorded.sink("vds").apply { append(0, 5.0); append(10, 5.25) }
        recorded.sink("vgs").append(20, -1.5)
        // The vds label contains a comma and comes back as VDS followed by two spaces and 1, with
        // the comma turned into a space. vgs has no unit and comes back with an empty unit.
        val series = listOf(SeriesDefinition("vds", "VDS, 1", "a.b.vds", unit = "V"), SeriesDefinition("vgs", "VGS", "a.b.vgs"))
        val file = Files.createTempFile("monitoring", ".csv")
        MonitoringCsv.export(recorded, series, file, MonitoringCsv.Header(1L, listOf("Probe 1")))

        val imported = SeriesStore()
        assertEquals(listOf(ImportedSeries("vds", "VDS  1", "V"), ImportedSeries("vgs", "VGS", "")), MonitoringCsv.import(file, imported))
        for (id in listOf("vds", "vgs")) {
            assertContentEquals(recorded.snapshot(id)!!.xs, imported.snapshot(id)!!.xs)
            assertContentEquals(recorded.snapshot(id)!!.ys, imported.snapshot(id)!!.ys)
        }
        // Removes the temporary file created above.
        Files.delete(file)
    }
}
