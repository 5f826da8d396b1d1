/*
 * Returns the available entries unchanged; the Unit argument is never read, so the output always
 * equals availableEntries.
 */
package com.veltanix.manager.features.user_my_account

import com.veltanix.manager.features.phase_selection.PhaseSelectionService

internal class LinkedProductsTransform {

    @Suppress("UnusedParameter")
    suspend operator fun invoke(
        availableEntries: List<PhaseSelectionService.Entry>,
        value: Unit,
    ): List<PhaseSelectionService.Entry> = availableEntries
}
