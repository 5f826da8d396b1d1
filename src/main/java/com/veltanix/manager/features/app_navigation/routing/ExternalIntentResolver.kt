package com.veltanix.manager.features.app_navigation.routing

import com.veltanix.manager.features.app_navigation.DomainNavKey
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.product.ProductFamily
import java.io.File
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

/**
 * Opened files that a product family handles, parked until [destination] gives the screen that
 * opens them for the selected device.
 */
interface ProductFileIntent : ExternalIntent {
  val family: ProductFamily

  /** The screen that opens the files for [selected], or `null` when it cannot open them. */
  fun destination(selected: PhaseSelectionService.Entry?): DomainNavKey?
}

/** A family's recognizer of the files it opens. */
fun interface ProductFileMatcher {
  /** The intent for [files], or `null` when they are not this family's. */
  fun match(files: List<File>): ProductFileIntent?
}

/** The intent of the first matcher, in order, that recognizes [files]. */
fun classifyFiles(files: List<File>, matchers: List<ProductFileMatcher>): ProductFileIntent? =
  matchers.firstNotNullOfOrNull { it.match(files) }
