/*
 * Pairs a picture path with a ResourceReader; it is visible only inside this file.
 */
package com.veltanix.manager.ui_components.dialogBox

import com.veltanix.manager.utils.ResourceReader

internal data class PagePicture(val path: String, val resources: ResourceReader)
