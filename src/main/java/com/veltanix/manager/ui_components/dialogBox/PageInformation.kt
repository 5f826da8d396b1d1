/*
 * Holds one page's title, text and optional picture path, with the resource reader defaulting to
 * coreResources.
 */
package com.veltanix.manager.ui_components.dialogBox

import com.veltanix.manager.utils.ResourceReader
import com.veltanix.manager.utils.CoreResources

data class PageInformation(val title: String, val content: String, val picturePath: String?, val pictureResources: ResourceReader = CoreResources)
