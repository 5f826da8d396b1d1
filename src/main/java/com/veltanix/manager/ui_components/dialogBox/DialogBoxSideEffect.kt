/*
 * Requires every implementer to expose a DialogBoxStateItem through a read-only property.
 */
package com.veltanix.manager.ui_components.dialogBox

interface DialogBoxSideEffect {
    val stateItem: DialogBoxStateItem
}
