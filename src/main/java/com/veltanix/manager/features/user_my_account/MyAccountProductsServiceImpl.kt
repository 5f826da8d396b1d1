/*
 * Builds the device list for the account screen by merging the phases available for selection with
 * the products the current user has registered on the server. processDevices runs connectedDevice
 * for every available entry at the same time. Each call settles ownership from the user's own
 * registrations, or else from a serial-number lookup plus a server link check. Registered products
 * whose serial was not among the connected ones are then appended as unavailable devices.
 * fetchRegisteredProducts supplies the registration list, and toLinkedProducts splits it into
 * software families and remote products.
 */
package com.veltanix.manager.features.user_my_account

import com.veltanix.logger.Logger
import com.veltanix.manager.features.phase_device_name.PhaseDeviceNameService
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.features.server_link.LinkService
import com.veltanix.manager.features.server_link.isProductLinkedToAnyUser
import com.veltanix.manager.features.server_product_registered.RegisteredProduct
import com.veltanix.manager.features.server_product_registered.RegisteredProductService
import com.veltanix.manager.features.user.UserService
import com.veltanix.manager.features.user_my_account.redux.MyAccountState
import com.veltanix.manager.product.InstalledProducts
import com.veltanix.manager.product.ProductFamily
import com.veltanix.manager.product.UnknownFamily
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import kotlin.time.Duration.Companion.minutes

/**
 * Collecting into a set collapses entries that share a serial number.
 */
internal fun List<PhaseSelectionService.Entry>.serialNumbers(): Set<String> =
    mapTo(mutableSetOf()) { it.serialNumber }

/**
 * A pending device has no server id and unknown ownership (null), yet it is marked available.
 */
internal fun PhaseSelectionService.Entry.toPendingDevice(productName: String?) =
    MyAccountState.Device(
        productId = null,
        family = productType,
        illustration = productType.lowDefIllustrationResource,
        isLinked = null,
        isGuest = false,
        productName = productName ?: deviceName,
        serialNumber = serialNumber,
        isConnected = true
    )

/**
 * awaitAll keeps the input order, and inside coroutineScope a failed name read cancels the other
 * reads and rethrows.
 */
internal suspend fun List<PhaseSelectionService.Entry>.withStoredNames(
    phaseDeviceNameService: PhaseDeviceNameService
): List<MyAccountState.Device> = coroutineScope {
    // Read the stored name of each entry in parallel
    map { entry ->
        async { entry.toPendingDevice(phaseDeviceNameService.readStoredDeviceName(entry)) }
    }.awaitAll()
}

/**
 * A missing current user yields an empty success, so being signed out looks like having no
 * registrations. A failure from the server call is passed through unchanged.
 */
internal suspend fun fetchRegisteredProducts(
    userService: UserService,
    registeredProductService: RegisteredProductService
): Result<List<RegisteredProduct>> {
    // No one is registered yet
    val user = userService.currentUser.value ?: return Result.success(emptyList())
    // fetch your registered products
    return registeredProductService.getLinkedProducts(user.userId.toString())
}

/**
 * Registrations whose family is one of the installed software families contribute only that
 * family, and a family registered twice appears twice. All other registrations are kept whole as
 * remote products.
 */
internal fun List<RegisteredProduct>.toLinkedProducts(installedProducts: InstalledProducts): LinkedRegisteredProducts {
    val myRemoteRegisteredProduct = mutableListOf<RegisteredProduct>()
    val mySoftwareProductFamilies = mutableListOf<ProductFamily>()
    forEach { myRegisteredProduct ->
        val family = installedProducts.familyForServerId(myRegisteredProduct.productFamilyId)
        if (installedProducts.softwareFamilies.contains(family)) {
            mySoftwareProductFamilies.add(family)
        } else {
            myRemoteRegisteredProduct.add(myRegisteredProduct)
        }
    }
    return LinkedRegisteredProducts(
        myRemoteRegisteredProduct,
        mySoftwareProductFamilies
    )
}

internal suspend fun processDevices(
    availableEntries: List<PhaseSelectionService.Entry>,
    myRegisteredProducts: List<RegisteredProduct>,
    phaseDeviceNameService: PhaseDeviceNameService,
    linkService: LinkService,
    registeredProductService: RegisteredProductService,
    installedProducts: InstalledProducts
): List<MyAccountState.Device> {
    // For each available phase, we get its information for the serverId and its product type, and its name
    val connectedDevices = coroutineScope {
        // One coroutine per entry, awaited in the same order, so the connected devices keep the
        // order of availableEntries.
        availableEntries.map {
            async {
                connectedDevice(
                    it,
                    myRegisteredProducts,
                    phaseDeviceNameService,
                    linkService,
                    registeredProductService,
                    installedProducts
                )
            }
        }.map { it.await() }
    }

    // Registered products with these serials are already shown as connected devices and must not
    // be listed again.
    val connectedSerialNumbers = connectedDevices.mapTo(mutableSetOf()) { it.serialNumber }

    // Some devices may not be connected but are registered by the user
    val pendingDevices = myRegisteredProducts
        .filterNot { connectedSerialNumbers.contains(it.serialNumber) }
        .mapNotNull {
            val productType = installedProducts.familyForServerId(it.productFamilyId)
            // Registered products whose family is unknown are dropped, not shown.
            if (productType == UnknownFamily) null else {
                // For example, a registered serial that is not among the available entries becomes
                // an owned device with available false, and a blank name falls back to the
                // family's display name.
                MyAccountState.Device(
                    productId = it.productId,
                    family = productType,
                    illustration = productType.lowDefIllustrationResource,
                    isLinked = true,
                    isGuest = false,
                    productName = it.name.ifBlank { productType.displayName },
                    serialNumber = it.serialNumber,
                    isConnected = false
                )
            }
        }
    // List the devices
    return connectedDevices.plus(pendingDevices)
}

internal suspend fun connectedDevice(
    availablePhase: PhaseSelectionService.Entry,
    myRegisteredProducts: List<RegisteredProduct>,
    phaseDeviceNameService: PhaseDeviceNameService,
    linkService: LinkService,
    registeredProductService: RegisteredProductService,
    installedProducts: InstalledProducts
): MyAccountState.Device {
    val serialNumber = availablePhase.serialNumber
    // The user's own registrations are searched first, so the server lookup by serial only runs
    // for products this user has not registered.
    val myRegisteredDevice = myRegisteredProducts
        .find { myRegisteredDevice -> myRegisteredDevice.serialNumber == serialNumber }
    val phaseInfo = myRegisteredDevice
        ?: registeredProductService.getProductBySerialNumber(serialNumber).getOrNull()
    var isBeingUsed = false
    // true means registered by this user, and false means the server has no record. Otherwise the
    // value is the link check result, which is null when that check fails.
    val isPhaseOwned: Boolean? = when {
        myRegisteredDevice != null -> true
        phaseInfo == null -> false
        else -> {
            // Products registered by someone else are checked against the server links
            val linked = linkService.isProductLinkedToAnyUser(phaseInfo.productId)
                .onFailure { Logger.error("Cannot check the owner of product ${phaseInfo.productId}", it) }
                .getOrNull()
            // hasOtherOwner becomes true only when the link check succeeds and reports a link.
            isBeingUsed = linked == true
            linked
        }
    }

    // With no server info, productType falls back to UnknownFamily, while drawable falls back to
    // the entry's own product type. So an unregistered phase still shows its illustration.
    return MyAccountState.Device(
        isLinked = isPhaseOwned,
        isGuest = isBeingUsed,
        productId = phaseInfo?.productId,
        family = phaseInfo?.productFamilyId?.let { installedProducts.familyForServerId(it) }
            ?: UnknownFamily,
        illustration = (phaseInfo?.productFamilyId?.let { installedProducts.familyForServerId(it) }
            ?: availablePhase.productType).lowDefIllustrationResource,
        productName = phaseDeviceNameService.readConnectedDeviceName(
            availablePhase,
            phaseInfo?.name
        ) ?: availablePhase.deviceName,
        serialNumber = serialNumber,
        isConnected = true
    )
}

/** Products older than this are reloaded by [MyAccountProductsServiceImpl.refreshIfStale]. */
private val PRODUCTS_STALE_AFTER = 5.minutes

/**
 * Reloads the account products whenever the available phases, the signed-in user or a refresh
 * request change, through [LinkedProductsFlow]; a newer trigger cancels a load still running.
 */
@OptIn(ExperimentalCoroutinesApi::class)
internal class MyAccountProductsServiceImpl(
    internal val phaseDeviceNameService: PhaseDeviceNameService,
    internal val linkService: LinkService,
    phaseSelectionService: PhaseSelectionService,
    internal val registeredProductService: RegisteredProductService,
    internal val userService: UserService,
    internal val installedProducts: InstalledProducts,
    scope: CoroutineScope,
) : MyAccountProductsService {
    /** Bumped by [refresh]; each new value starts a reload. */
    private val refreshRequests = MutableStateFlow(0)
    private var loadedAtMillis = 0L

    @Volatile
    override var lastLoaded: MyAccountProducts.Loaded? = null
        private set

    override val products: StateFlow<MyAccountProducts> = combine(
        phaseSelectionService.availableEntries,
        refreshRequests,
        MappedUserIdFlow(userService.currentUser).distinctUntilChanged(),
    ) { entries, _, _ -> LinkedProductsTransform()(entries, Unit) }
        .transformLatest { entries -> LinkedProductsFlow(entries, this@MyAccountProductsServiceImpl)(this) }
        .onEach { products ->
            if (products is MyAccountProducts.Loaded) {
                lastLoaded = products
                loadedAtMillis = System.currentTimeMillis()
            }
        }
        .stateIn(scope, SharingStarted.Eagerly, MyAccountProducts.Connected(emptyList()))

    override fun refreshIfStale() {
        if (System.currentTimeMillis() - loadedAtMillis > PRODUCTS_STALE_AFTER.inWholeMilliseconds) refresh()
    }

    override fun refresh() {
        refreshRequests.value++
    }
}
