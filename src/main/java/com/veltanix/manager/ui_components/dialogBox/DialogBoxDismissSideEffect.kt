/*
 * Declares an interface with no members, so any type may implement it.
 */
package com.veltanix.manager.ui_components.dialogBox

interface DialogBoxDismissSideEffect
