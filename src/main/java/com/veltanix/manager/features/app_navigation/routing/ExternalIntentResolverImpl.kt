/*
 * Receives opened links and files through the URI and file handler listeners and classifies each
 * into at most one pending ExternalIntent. A newer submission replaces whatever is still pending.
 * Screens either clear the intent with onApplied or take a product-file intent for their own
 * family with consume.
 */
package com.veltanix.manager.features.app_navigation.routing

import com.veltanix.logger.Logger
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.utils.DEEP_LINK_URL_SCHEME
import com.veltanix.manager.utils.ExternalFileHandler
import com.veltanix.manager.utils.ExternalUriHandler
import com.veltanix.manager.utils.isOwnLink
import java.io.File
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Turns opened links and files into a pending [ExternalIntent], cleared by
 * [onApplied] or handed over by [consume].
 */
class ExternalIntentResolverImpl(
  private val matchers: List<ProductFileMatcher>,
) : ExternalIntentResolver {

  /**
   * A single slot, so only the latest classified intent is kept.
   */
  private val mutablePending = MutableStateFlow<ExternalIntent?>(null)

  /** The latest intent not yet consumed. */
  override val pending: StateFlow<ExternalIntent?> = mutablePending.asStateFlow()

  /**
   * Both handlers call into this instance from construction on.
   */
  init {
    ExternalUriHandler.setListener(::submitUri)
    ExternalFileHandler.setListener(::submitFiles)
  }

  /**
   * Classifies an opened link and parks its intent.
   */
  fun submitUri(uri: String) {
    // The query is cut only for log messages; the full uri is still what gets checked and
    // classified.
    val unwrapped = uri.substringBefore('?')
    if (!isOwnLink(uri)) {
      Logger.warn("Link ignored, it is for another app: $unwrapped (this app answers $DEEP_LINK_URL_SCHEME)")
      return
    }
    val intent = classifyUri(uri)
    if (intent == null) {
      Logger.warn(
        "Link ignored, its path is not one this app opens: $unwrapped",
      )
      return
    }
    // Overwrites any earlier intent even if it was never applied.
    mutablePending.value = intent
  }

  /**
   * Classifies opened files with [matchers] and parks the resulting intent.
   */
  fun submitFiles(files: List<File>) {
    val intent = classifyFiles(files, matchers)
    if (intent == null) {
      // Log file names only, not paths.
      Logger.warn("Opened files matched no handler: ${files.map { it.name }}")
      return
    }
    Logger.info("Parked external intent ${intent::class.simpleName} until its screen is reachable")
    // As with links, this overwrites any earlier unapplied intent.
    mutablePending.value = intent
  }

  /** The pending intent was applied, the pending empties. */
  override fun onApplied() {
    mutablePending.value = null
  }

  /**
   * Hands the pending product file intent over when its family is [family];
   * an intent for another family stays in [pending].
   */
  override fun consume(family: ProductFamily): ProductFileIntent? {
    // Intents that are not product-file intents, such as sign-in, return null here and stay
    // pending until onApplied.
    val intent = mutablePending.value as? ProductFileIntent ?: return null
    // An intent for another family stays pending, so the screen for its own family can still take
    // it.
    if (intent.family != family) return null
    mutablePending.value = null
    return intent
  }
}
