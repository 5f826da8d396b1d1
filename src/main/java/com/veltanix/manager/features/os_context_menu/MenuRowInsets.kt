/*
 * Defines menu row insets: 4 top and bottom, 8 right, and a negative 18 on the left.
 */
package com.veltanix.manager.features.os_context_menu

import java.awt.Insets

internal val MENU_ROW_INSETS = Insets(4, -18, 4, 8)
