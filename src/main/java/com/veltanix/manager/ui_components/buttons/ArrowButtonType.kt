/*
 * Names the two arrow directions: Back and Next.
 */
package com.veltanix.manager.ui_components.buttons

enum class ArrowButtonType {
    Back,
    Next
}
