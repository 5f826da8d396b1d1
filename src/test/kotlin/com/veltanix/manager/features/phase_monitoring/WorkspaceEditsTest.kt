/*
 * WorkspaceEdits.setPlacement and deleteSeries return a new MonitoringWorkspace. Placing a series
 * moves it between a graph's lists and raises the revision, while repeating the same placement
 * returns the identical object.
 */
package com.veltanix.manager.features.phase_monitoring

import com.veltanix.manager.features.phase_monitoring.model.GraphDefinition
import com.veltanix.manager.features.phase_monitoring.model.MonitoringWorkspace
import com.veltanix.manager.features.phase_monitoring.model.SeriesPlacement
import com.veltanix.manager.features.phase_monitoring.model.WorkspaceEdits
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertSame

class WorkspaceEditsTest {
    @Test
    fun `placing a series moves it between axes and a repeated placement changes nothing`() {
        val start = MonitoringWorkspace(graphs = listOf(GraphDefinition("g", "G", left = listOf("a", "b"))))
        // Moving a from left to table removes it from left and adds it to table; the revision
        // becomes 1.
        val moved = WorkspaceEdits.setPlacement(start, "g", "a", SeriesPlacement.Table)
        assertEquals(GraphDefinition("g", "G", left = listOf("b"), table = listOf("a")), moved.graphs.single())
        assertEquals(1L, moved.revision)
        // assertSame requires the same instance, not just an equal one, when the placement already
        // holds, so the revision stays at 1.
        assertSame(moved, WorkspaceEdits.setPlacement(moved, "g", "a", SeriesPlacement.Table))
        // Deleting a removes it from every placement, so allSeries holds only b.
        assertEquals(listOf("b"), WorkspaceEdits.deleteSeries(moved, "a").graphs.single().allSeries)
    }
}
