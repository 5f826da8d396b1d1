/*
 * Lets a product capability supply its libraries and their notice text.
 */
package com.veltanix.manager.ui_components.jvm_dialogs_box

import com.veltanix.manager.product.ProductCapability

/**
 * Product capability that contributes software libraries and their notices.
 */
public interface SoftwareLicenceContribution : ProductCapability {
    /**
     * Libraries this capability contributes, each with a name, licence and URL.
     */
    public val libraries: List<Library>
    /**
     * Returns notices as a text string
     */
    public suspend fun readNotices(): String
}
