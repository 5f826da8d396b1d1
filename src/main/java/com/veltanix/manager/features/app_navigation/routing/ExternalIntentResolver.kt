package com.veltanix.manager.features.app_navigation.routing

import com.veltanix.manager.product.ProductFamily
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the external intent that is waiting to be applied.
 */
interface ExternalIntentResolver {

  /** The latest intent nobody has [consume]d or [onApplied] yet. */
  val pending: StateFlow<ExternalIntent?>

  /** The pending intent was applied, [pending] empties. */
  fun onApplied()

  /**
   * Hands the pending product file intent over only when its family is
   * [family], clearing [pending]; otherwise returns `null` and leaves it.
   */
  fun consume(family: ProductFamily): ProductFileIntent?
}
