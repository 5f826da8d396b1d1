/*
 * Defines the abstract family type, whose identity is its name alone. Equality, hash and string
 * form are final and compare only name, so two families with the same name are interchangeable as
 * set members or map keys even if their other fields differ. Subclasses supply the illustrations
 * and may override the claim and route hooks. Families are persisted as their name string.
 */
package com.veltanix.manager.product

import kotlinx.serialization.Serializable

import org.jetbrains.compose.resources.DrawableResource
import com.veltanix.manager.product.phase.PhaseFamily

/**
 * A product family — a stable identity ([name]), an optional family id ([familyId]),
 * a display name ([displayName]) and an optional device-name length limit
 * ([maxDeviceNameLength]). Equality, hash and string form go by [name].
 */
@Serializable(with = ProductFamilySerializer::class)
@Suppress("UndocumentedPublicClass")
abstract class ProductFamily(
    val name: String,
    val familyId: String?,
    val displayName: String,
    val maxDeviceNameLength: Int?,
) {
    /**
     * Whether a LAN-discovered device that carries no Phase manifest may be treated as this
     * family. Default `false`.
     */
    open val legacyAppMayClaim: Boolean get() = false

    /** Canonical, high-resolution illustration of the family. */
    abstract val highDefIllustrationResource: DrawableResource

    /** Low-resolution illustration of the family. */
    abstract val lowDefIllustrationResource: DrawableResource

    /** The family's management routes, if it has any; `null` by default. */
    open val routes: FamilyRoutes? get() = null

    final override fun equals(other: Any?) = other is ProductFamily && other.name == name

    final override fun hashCode() = name.hashCode()

    final override fun toString() = name

    companion object {
        /** The fallback family for unrecognized devices. */
        val UNKNOWN: ProductFamily get() = UnknownFamily

        /** Product families this client knows how to present. */
        val entries: List<ProductFamily> get() = listOf(UNKNOWN, PhaseFamily)
    }
}
