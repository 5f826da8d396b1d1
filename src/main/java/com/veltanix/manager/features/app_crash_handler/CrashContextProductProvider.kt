/*
 * Reads a selection entry's firmware version from its USB descriptor and formats it as text.
 */
package com.veltanix.manager.features.app_crash_handler

import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.sdk.product.UsbProduct
import com.veltanix.sdk.product.common.Version
import com.veltanix.manager.features.app_navigation.Navigator
import io.sentry.kotlin.multiplatform.Sentry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.onEach

fun PhaseSelectionService.Entry.descriptorFirmwareVersion(): String? {
    val descriptor = underlyingProduct as? UsbProduct ?: return null
    // The result is null when the descriptor has no infos or no version.
    return descriptor.infos()?.version?.let { Version.fromShort(it).toString() }
}

/*
 * Keeps the Sentry scope's tags and contexts in step with the selected and available Phase devices
 * and the current navigation route. `start` merges change signals from the selection service, the
 * navigator and every contributor. Each signal triggers `syncScope`, which builds a fresh
 * `CrashContext` through `snapshot` and writes it into the scope. The per-device keys written in
 * one sync are remembered so that the next sync can drop devices that have since gone away.
 * Contributors are matched by product type and supply firmware and extra details for the selected
 * device.
 */

class CrashContextProductProvider(
    private val phaseSelectionService: PhaseSelectionService,
    private val navigator: Navigator,
    private val coroutineScope: CoroutineScope,
    private val contributors: List<CrashContextContributor>,
) {
    /**
     * Non-null once `start` has run, which keeps a second call from subscribing twice.
     */
    private var syncJob: Job? = null
    /**
     * Per-device context keys written by the last sync; they are removed before the next write so
     * that a device that has vanished leaves no stale context.
     */
    private var scopedDeviceContexts: Set<String> = emptySet()

    fun start() {
        if (syncJob != null) return

        // Syncs once right away so the scope is filled before any flow emits.
        syncScope()
        syncJob =
            merge(
                    phaseSelectionService.selectedEntry.map { Unit },
                    phaseSelectionService.availableEntries.map { Unit },
                    navigator.routeKeyFlow.map { Unit },
                    *contributors.map { it.changes.map { Unit } }.toTypedArray()
                )
                .onEach { syncScope() }
                .launchIn(coroutineScope)
    }

    fun syncScope() {
        val context = snapshot()
        // The summary context is left out because every sync rewrites it; only the per-device keys
        // change from one sync to the next.
        val deviceContextKeys = (context.contexts.keys - "Connected Phase device")
        // Old values are cleared first because `product_type` is only set when something is
        // selected, so a previous device's tag would otherwise survive.
        Sentry.configureScope { scope ->
            scope.removeTag("product_type")
            scope.removeContext("Selected Phase")
            scopedDeviceContexts.forEach(scope::removeContext)

            context.tags.forEach { (key, value) -> scope.setTag(key, value) }

            context.contexts.forEach { (key, value) -> scope.setContext(key, value) }
        }
        // Assigned after the scope write, so the next call removes exactly this set of keys.
        scopedDeviceContexts = deviceContextKeys
    }

    fun snapshot(): CrashContext {
        return try {
            val selected = phaseSelectionService.selectedEntry.value
            val available = phaseSelectionService.availableEntries.value
            // The selected entry is still reported when it is no longer among the available ones.
            val devices =
                (available + listOfNotNull(
                        selected.takeIf { entry ->
                            available.none {
                                // Entries match on serial number and product type together. When
                                // nothing is selected, `takeIf` yields null and `listOfNotNull`
                                // adds nothing.
                                it.serialNumber == entry?.serialNumber &&
                                    it.productType == entry?.productType
                            }
                        }
                    ))
            val tags = buildMap<String, String> {
                // The route tag is the simple class name of the current route key; the cast to
                // `Any` lets `::class` apply to the flow's value.
                put("route", (navigator.routeKeyFlow.value as Any)::class.simpleName ?: "unknown")
                selected?.let { put("product_type", it.productType.name) }
            }
            val contexts = buildMap<String, Map<String, Any>> {
                put(
                    "Connected Phase device",
                    mapOf(
                        "available_devices" to available.size,
                        "selected_serial_number" to (selected?.serialNumber ?: "none"),
                    ),
                )
                devices.forEach { entry ->
                    val isSelected =
                        selected != null &&
                            entry.serialNumber == selected.serialNumber &&
                            entry.productType == selected.productType
                    // Two entries with the same display name and serial produce the same key, and
                    // the later one overwrites the earlier in the map.
                    val key = "${entry.productType.displayName} (${entry.serialNumber})"
                    put(
                        key,
                        if (isSelected) {
                            // Only the selected device gets contributor-specific details.
                            toCrashContext(entry)
                        } else {
                            entry.toDeviceContext(selected = false)
                        },
                    )
                }
            }
            CrashContext(tags = tags, contexts = contexts)
        } catch (_: Throwable) {
            CrashContext()
        }
    }

    private fun toCrashContext(entry: PhaseSelectionService.Entry): Map<String, Any> =
        buildMap {
            putAll(entry.toDeviceContext(selected = true))

            val product = entry.underlyingProduct as? UsbProduct
            val device = product?.mountedDevice()?.value
            val connected = device != null

            val firmware = entry.firmwareVersion()
            // Contributor entries are added after the base fields, so they replace any keys with
            // the same name.
            contributorFor(entry)?.let { contributor ->
                putAll(
                    contributor.selectedDeviceContext(
                        entry,
                        connected,
                        firmware,
                    ).mapNotNull { (key, value) -> value?.let { key to it } }
                )
            }
        }

    private fun PhaseSelectionService.Entry.toDeviceContext(
        selected: Boolean
    ): Map<String, Any> =
        buildMap {
            put("device_name", deviceName)
            put("product_name", productName)
            put("product_type", productType.name)
            put("serial_number", serialNumber)
            put("selected", selected)

            val product = underlyingProduct as? UsbProduct
            val device = product?.mountedDevice()?.value
            val connected = device != null
            put("connected", connected)

            // Holds the boolean for a `UsbProduct` and the string "unknown" otherwise.
            put(
                "dfu",
                (underlyingProduct as? UsbProduct)?.isDfu ?: "unknown",
            )
            put("firmware", firmwareVersion())
        }

    private fun PhaseSelectionService.Entry.firmwareVersion(): String {
        val contributor = contributorFor(this)
        // A matching contributor always takes precedence: if it returns null, the result is
        // "unknown" and the descriptor version is never consulted.
        val firmware =
            if (contributor != null) contributor.firmwareVersion(this) else descriptorFirmwareVersion()

        return firmware ?: "unknown"
    }

    /**
     * The first contributor whose family equals the product type wins, so list order settles
     * duplicates.
     */
    private fun contributorFor(entry: PhaseSelectionService.Entry): CrashContextContributor? =
        contributors.firstOrNull { it.family == entry.productType }
}
