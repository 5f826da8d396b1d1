/*
 * Per-account record of onboarded product families, queried and written by user id.
 */
package com.veltanix.manager.features.phase_onboarding

import com.veltanix.manager.product.ProductFamily
import java.util.UUID

/**
 * The [ProductFamily] values a signed-in account has onboarded, keyed by user id.
 */
interface OnboardedFamilies {
    suspend fun contains(userId: UUID, family: ProductFamily): Boolean
    suspend fun record(userId: UUID, family: ProductFamily)
}
