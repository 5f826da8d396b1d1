/*
 * Runs one onboarding firmware install at a time for a product family and publishes its state as a
 * StateFlow. start looks up the family's installer and optional readiness probe, sets progress to
 * Running, then launches a coroutine on the injected scope. That coroutine confirms readiness,
 * then holds a device-write critical operation with auto selection paused while the installer
 * reports fractions. Any outcome other than cancellation ends as Succeeded or Failed, and reset
 * returns progress to Idle only when nothing is running.
 */
package com.veltanix.manager.features.phase_onboarding

import com.veltanix.logger.Logger
import com.veltanix.manager.features.app_exit.CriticalOperation
import com.veltanix.manager.features.app_exit.CriticalOperationGuard
import com.veltanix.manager.features.phase_device_readiness.DeviceReadinessCheck
import com.veltanix.manager.features.phase_device_readiness.DeviceReadinessProbe
import com.veltanix.manager.features.phase_device_readiness.failureOrNull
import com.veltanix.manager.features.phase_selection.PhaseSelectionService
import com.veltanix.manager.product.ProductFamily
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class OnboardingInstallServiceImpl(
    private val scope: CoroutineScope,
    private val phaseSelectionService: PhaseSelectionService,
    private val criticalOperationGuard: CriticalOperationGuard,
    installers: List<OnboardingFamilyInstaller>,
    readinessProbes: List<DeviceReadinessProbe>,
    private val readinessCheck: DeviceReadinessCheck = DeviceReadinessCheck(),
) : OnboardingInstallService {

    /**
     * associateBy keeps the last installer in the list when two report the same family.
     */
    private val installersByType: Map<ProductFamily, OnboardingFamilyInstaller> =
        installers.associateBy { it.family }

    private val readinessProbesByType: Map<ProductFamily, DeviceReadinessProbe> =
        readinessProbes.associateBy { it.family }

    private val _progress = MutableStateFlow<InstallProgress>(InstallProgress.Idle)
    override val progress: StateFlow<InstallProgress> = _progress.asStateFlow()

    private var job: Job? = null

    override fun start(serialNumber: String, productType: ProductFamily) {
        // While an install is in flight a second start is ignored, so the launched job and
        // progress never belong to two installs.
        if (_progress.value is InstallProgress.Running) return
        val installer = installersByType[productType]
            ?: run {
                Logger.error("No onboarding installer registered for $productType")
                // An unknown family fails at once without launching a coroutine, so progress goes
                // straight from its previous state to Failed.
                _progress.value = InstallProgress.Failed("Unsupported product type $productType")
                return
            }
        // A null fraction marks Running with no known progress until the installer's first
        // callback supplies one.
        _progress.value = InstallProgress.Running(progress = null)

        job = scope.launch {
            // Cancellation propagates; any other error becomes a failed result.
            val outcome = try {
                installOnAnsweringDevice(installer, readinessProbesByType[productType], serialNumber)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Throwable) {
                Result.failure(e)
            }
            _progress.value = outcome.fold(
                onSuccess = { result ->
                    InstallProgress.Succeeded(wasAlreadyUpToDate = result == InstallOutcome.FIRMWARE_ALREADY_UP_TO_DATE)
                },
                onFailure = { error ->
                    Logger.error("Onboarding install failed for $productType", error)
                    InstallProgress.Failed(error.message)
                },
            )
        }
    }

    private suspend fun installOnAnsweringDevice(
        installer: OnboardingFamilyInstaller,
        readinessProbe: DeviceReadinessProbe?,
        serialNumber: String,
    ): Result<InstallOutcome> {
        // Families with no probe skip the check; a null confirm result or a null failureOrNull
        // both let the install go ahead.
        val failure = readinessProbe?.let { probe ->
            readinessCheck.confirm(probe)?.failureOrNull()
        }
        if (failure != null) return Result.failure(failure)
        // Readiness is checked before the guard is taken, so a failed check never holds the
        // critical operation or pauses auto selection.
        return criticalOperationGuard.hold(CriticalOperation.DeviceWrite) {
            phaseSelectionService.withAutoSelectionPaused {
                installer.install(serialNumber) { fraction ->
                    _progress.value = InstallProgress.Running(fraction)
                }
            }
        }
    }

    override fun reset() {
        // Ignored while Running, so the flow cannot show Idle during an active install.
        if (_progress.value is InstallProgress.Running) return
        job = null
        _progress.value = InstallProgress.Idle
    }
}
