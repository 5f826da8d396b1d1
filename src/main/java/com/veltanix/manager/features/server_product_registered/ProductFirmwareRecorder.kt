/*
 * Timing constants and a failure check for recording product firmware: a delay before reading a
 * record back, a retry schedule that grows, and a test that treats 404 or 400 server errors as "no
 * record".
 */
package com.veltanix.manager.features.server_product_registered

import com.veltanix.logger.Logger
import com.veltanix.manager.features.analytics.PartFirmware
import com.veltanix.manager.features.analytics.SelectedUnitFirmware
import com.veltanix.manager.features.server_http_client.ClientException
import io.ktor.http.HttpStatusCode
import kotlin.time.Duration
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Delay before the product's record is read back after a write.
 */
private val READ_BACK_WINDOW = 5.minutes

/** Delays between write-retry attempts. */
private val WRITE_RETRY_DELAYS = listOf(30.seconds, 2.minutes, 10.minutes, 30.minutes)

/**
 * Whether this failure is a server error with status 404 (not found) or 400 (bad request),
 * which is taken to mean there is no record.
 */
private fun Throwable.meansNoRecord(): Boolean {
    // A throwable that isn't a ServerError gives a null code, so the result is false.
    val code = (this as? ClientException.ServerError)?.httpStatusCode
    return code == HttpStatusCode.NotFound || code == HttpStatusCode.BadRequest
}

/*
 * Records on the server product records the firmware versions that confirmed parts of the selected
 * unit reach through a firmware update. start merges four inputs into one Reading stream: the
 * unit's firmware, an after-update flag, the sign-in state and a retry counter. handle takes each
 * Reading in turn and sorts every part into settled known versions or owed versions. While signed
 * in, it writes the owed versions. planRetry then bumps the counter after a backoff delay, which
 * makes the stream emit again, and the writes are retried. The maps, updatedUnit and
 * ticksAtLastDebt are changed only from handle, which runs in the single collector that start
 * launches.
 */
/**
 * Records the confirmed firmware versions of the selected unit's parts on their
 * server product records.
 */
class ProductFirmwareRecorder(
    private val selectedUnitFirmware: Flow<SelectedUnitFirmware?>,
    private val isFirmwareUpdating: Flow<Boolean>,
    private val isSignedIn: Flow<Boolean>,
    private val registeredProductService: RegisteredProductService,
    private val coroutineScope: CoroutineScope,
    /** How long after an update has ended readings still count as after the update. */
    internal val readBackWindow: Duration = READ_BACK_WINDOW,
    private val writeRetryDelays: List<Duration> = WRITE_RETRY_DELAYS,
) {
    /** Versions known to be settled, by part serial. */
    private val knownVersions = mutableMapOf<String, String>()

    /** Versions still to be written to the server, by part serial. */
    private val owedVersions = mutableMapOf<String, String>()

    /** The unit that was selected when the current after-update window opened. */
    private var updatedUnit: String? = null
    /**
     * The collector launched by start, non-null once start has run.
     */
    private var job: Job? = null
    /**
     * The retry clock: each scheduled retry adds one, and combine then emits a fresh Reading.
     */
    internal val retryTicks = MutableStateFlow(0)
    /** retryTicks at the last new debt, so the backoff restarts with each batch of failures. */
    private var ticksAtLastDebt = 0
    /**
     * The pending retry, cancelled and replaced on every reading, so at most one is waiting.
     */
    private var retryJob: Job? = null

    fun start() {
        // Later calls are ignored, so only one collector ever changes the maps.
        if (job != null) return
        // combine emits only after all four inputs have emitted once. conflate keeps only the
        // newest Reading while handle is busy with network calls.
        job = combine(
            selectedUnitFirmware,
            afterUpdate(),
            isSignedIn.distinctUntilChanged(),
            retryTicks,
        ) { units, isAfterUpdate, isSignedIn, ticks ->
            val all = units?.unit?.parts ?: emptyList()
            // A null selection gives a null serial and no parts, and unconfirmed parts are dropped
            // here.
            Reading(
                unitSerial = units?.unit?.unitSerial,
                parts = all.filter { it.isConfirmed },
                isAfterUpdate = isAfterUpdate,
                isSignedIn = isSignedIn,
                retryTicks = ticks,
            )
        }
            .conflate()
            .onEach(::handle)
            .launchIn(coroutineScope)
    }

    /**
     * A flow that sends true while an update runs. Once an update has run, false is
     * sent only after [readBackWindow] has passed since the update ended.
     */
    private fun afterUpdate(): Flow<Boolean> {
        // This is held per call of afterUpdate, and until the first true, a false passes through
        // without waiting.
        var updatedOnce = false
        return isFirmwareUpdating
            .distinctUntilChanged()
            .transformLatest { isUpdating ->
                if (isUpdating) {
                    updatedOnce = true
                } else if (updatedOnce) {
                    // transformLatest cancels this wait if updating starts again, so the window
                    // restarts when that update ends.
                    delay(readBackWindow)
                }
                emit(isUpdating)
            }
            .distinctUntilChanged()
    }

    /**
     * Owes the server every new part version of the updated unit after an update and
     * keeps the versions of the other parts as settled, then writes the debts while
     * signed in. A version change for the same serial replaces the owed value.
     */
    internal suspend fun handle(reading: Reading) {
        // Keep the unit of the first reading in the after-update window.
        updatedUnit = when {
            // Leaving the window forgets the unit, so the next window takes the first unit it
            // sees.
            !reading.isAfterUpdate -> null
            else -> updatedUnit ?: reading.unitSerial
        }
        // This is true only for readings of that first unit during the window, and parts of other
        // units are settled as known even if their versions changed.
        val opensFirstWindow = reading.isAfterUpdate && reading.unitSerial == updatedUnit
        var wasOwed = false
        for (part in reading.parts) {
            val isNewVersion = knownVersions[part.serial] != part.firmwareVersion
            // Example: with A known at 1.0, the updated unit reports A at 2.0, so 2.0 is owed. A
            // part with no known version counts as new. An owed part stays owed until written.
            if (part.serial !in owedVersions && (!opensFirstWindow || !isNewVersion)) {
                knownVersions[part.serial] = part.firmwareVersion
                continue
            }
            // put returns the previous owed value, so only a first debt or a changed version
            // counts as new debt.
            if (owedVersions.put(part.serial, part.firmwareVersion) != part.firmwareVersion) {
                wasOwed = true
            }
        }
        if (reading.isSignedIn) {
            writeOwedVersions()
        }
        // Resetting the base restarts the backoff at the first delay, while a repeated debt keeps
        // the index climbing.
        if (wasOwed || owedVersions.isEmpty()) {
            ticksAtLastDebt = reading.retryTicks
        }
        planRetry(reading)
    }

    /**
     * Writes the debts. A confirmed record leaves the known versions current. A failure keeps
     * the debt for a later retry.
     */
    private suspend fun writeOwedVersions() {
        // The loop iterates a copy because entries are removed from owedVersions inside it.
        for ((serial, firmwareVersion) in owedVersions.toMap()) {
            if (record(serial, firmwareVersion)) {
                knownVersions[serial] = firmwareVersion
                owedVersions.remove(serial)
            }
        }
    }

    /**
     * Schedules the next retry while there are debts, and cancels any pending retry when they
     * have settled. Backs off along [writeRetryDelays] and stops retrying once the list is used up.
     */
    private fun planRetry(reading: Reading) {
        retryJob?.cancel()
        retryJob = null
        // Example: a base of 3 at tick 5 picks writeRetryDelays[2]. Past the end, getOrNull gives
        // null and retries stop until new debt resets the base.
        val delay = writeRetryDelays.getOrNull(reading.retryTicks - ticksAtLastDebt)
        if (owedVersions.isEmpty() || !reading.isSignedIn || delay == null) return
        // The retry writes nothing itself, and handle does the writing on the next Reading.
        retryJob = coroutineScope.launch {
            delay(delay)
            retryTicks.update { it + 1 }
        }
    }

    /**
     * Sets the device's product record to the version. Reports true when the record is
     * settled or there is none, and false when reading or writing it failed, so its debt
     * gets another chance.
     */
    private suspend fun record(serial: String, firmwareVersion: String): Boolean {
        // Each return inside these lambdas ends record itself. A read failure that meansNoRecord
        // reports true and drops the debt.
        registeredProductService.getProductBySerialNumber(serial).onFailure { error ->
            if (error.meansNoRecord()) return true

            Logger.warn("Product record of $serial could not be read: $error")
            return false
        }.onSuccess { product ->
            if (product.firmwareVersion == firmwareVersion) return true

            // The update's success decides the result, so a failed write keeps the debt.
            return registeredProductService
                .updateProduct(product.productId) { this.firmwareVersion = firmwareVersion }
                .onSuccess {
                    Logger.info("Product record of $serial: firmware ${product.firmwareVersion} -> $firmwareVersion")
                }
                .onFailure { error ->
                    Logger.warn("Product record of $serial kept firmware ${product.firmwareVersion}: $error")
                }
                .isSuccess
        }
        return false
    }

    internal data class Reading(
        val unitSerial: String?,
        val parts: List<PartFirmware>,
        val isAfterUpdate: Boolean,
        val isSignedIn: Boolean,
        /** The retry clock's tick when this reading landed. */
        val retryTicks: Int,
    )
}
