/*
 * Checks and records, per user, whether onboarding is done for a product family, using a boolean
 * flag under the key onboarded in that family's user-scoped onboarding store.
 */
package com.veltanix.manager.features.phase_onboarding

import com.veltanix.manager.features.product_store.DocumentKey
import com.veltanix.manager.features.product_store.ProductStores
import com.veltanix.manager.product.ProductFamily
import java.util.UUID
import kotlinx.serialization.builtins.serializer

/** [OnboardedFamilies] backed by each family's user-scoped `onboarding` store. */
class StoredOnboardedFamilies(
    private val stores: ProductStores,
) : OnboardedFamilies {
    override suspend fun contains(
        userId: UUID,
        family: ProductFamily,
    ): Boolean = stores.user(family, "onboarding").read(userId, ONBOARDED)

    override suspend fun record(
        userId: UUID,
        family: ProductFamily,
    ) {
        // This only ever writes true, and nothing here clears the flag.
        stores.user(family, "onboarding").write(userId, ONBOARDED, true)
    }

    private companion object {
        val ONBOARDED = DocumentKey<Boolean>("onboarded", Boolean.serializer(), false)
    }
}
