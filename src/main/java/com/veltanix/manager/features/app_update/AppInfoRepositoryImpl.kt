/*
 * Collects host and installation details into an AppContext for analytics and keeps app
 * preferences in one database row reached through AppPrefDao. OS name, version and architecture,
 * plus device model and brand, are read once while the object is constructed: from system
 * properties, from OSHI on Windows, from system_profiler on macOS and by running cat on DMI files
 * on Linux. Each probe logs and returns null on failure. The writers and the installation-ID
 * lookup call ensureAppInfo first so the row exists, while the plain getters read without creating
 * it. The session ID is a fresh UUID per instance, while the installation ID lives in the
 * database.
 */
package com.veltanix.manager.features.app_update

import com.veltanix.logger.Logger
import com.veltanix.manager.features.analytics.AppContext
import com.veltanix.manager.features.app_database.dao.AppPrefDao
import com.veltanix.manager.features.app_database.entities.AppPrefEntity
import com.veltanix.manager.utils.FileLocations
import java.util.UUID
import oshi.SystemInfo

/**
 * Implementation for handling app and system information management.
 *
 * @property appPrefDao Data Access Object used to interact with the database
 * for storing and retrieving [AppPrefEntity].
 */
class AppInfoRepositoryImpl(
    private val appPrefDao: AppPrefDao,
) : AppInfoRepository {

    /**
     * A unique identifier for the current session, generated once per instance.
     */
    private val sessionId: String = UUID.randomUUID().toString()

    /**
     * The current version of the application.
     */
    private val appVersion: String = "1.0.0"

    /**
     * The name of the operating system type, retrieved from the system properties.
     * This field provides details about the OS platform where the application is running.
     */
    private val osType = System.getProperty("os.name")

    /**
     * Hardware architecture type of the device, retrieved from the `os.arch` system property.
     *
     * Represents the underlying computer architecture, such as "x86", "x86_64", "arm" or "aarch64".
     */
    private val archType = System.getProperty("os.arch")

    /**
     * Represents the device model where the application is running.
     *
     * For unsupported operating systems or in the absence of valid information, this value may be null.
     */
    private val model = getDeviceModel()

    /**
     * Represents the device brand or manufacturer information where the application is running.
     *
     * For MacOS devices, it provides the brand as "Apple".
     * For Windows devices, it attempts to retrieve the manufacturer information using system queries.
     * For unsupported operating systems or in the absence of valid information, this value may be null.
     */
    private val brand = getDeviceBrand()

    /**
     * The version of the operating system currently running on the host machine.
     *
     * This property retrieves the system version information from the
     * system properties under the `os.version` key.
     */
    private val osVersion = System.getProperty("os.version")

    /**
     * Retrieves the installation ID from the `AppPrefEntity` in the database.
     *
     * This method ensures that the required `AppPrefEntity` exists and
     * asynchronously fetches the installation ID from the database.
     * If the entity is not found, an exception is thrown to indicate a
     * missing database entry.
     *
     * @return The unique installation ID associated with the application.
     * @throws IllegalStateException If the `AppPrefEntity` row is missing from the database.
     */
    private suspend fun getInstallationId(): String {
        // Must run before getAppInfo, because a fresh database has no row yet; this call lets
        // insertIfAbsent create one with a new UUID as its installation ID.
        ensureAppInfo()
        // If the row is still null after ensureAppInfo, error() throws IllegalStateException,
        // which propagates out of getAppContext.
        val appInfo = appPrefDao.getAppInfo()
            ?: error("The app_pref row is missing")
        return appInfo.installationId
    }

    /**
     * Provides an [AppContext] object containing the application context metadata.
     *
     * This method assembles the application information from the current application state
     * and the system environment. It retrieves the application version, operating system details,
     * device model and brand, system architecture, as well as other relevant identifiers like
     * the installation and session IDs.
     *
     * @return An instance of [AppContext] containing the application metadata.
     */
    override suspend fun getAppContext(): AppContext {
        // Builds the analytics name from the data flavour, e.g. "beta" gives "phaseManagerBeta"
        // and an unrecognised flavour gives "phaseManager".
        val application = analyticsAppName(FileLocations.dataFlavour)

        // Gathering system data
        val version = appVersion
        // These are the values cached at construction and nothing is probed again here, so a probe
        // that failed at start-up stays null for the life of this instance.
        val os = osType
        val arch = archType
        val device = model
        val deviceBrand = brand
        val system = osVersion

        // User specific
        val installationId = getInstallationId()
        // getInstallationId, called just above, may insert the preferences row, so the first
        // getAppContext on a new database writes to it; sessionId by contrast is fixed per
        // repository instance.
        val session = sessionId

        // version is the appVersion field, not the lastAppVersion stored by setAppVersion, so the
        // two can differ.
        return AppContext(
            appName = application,
            appVersion = version,
            osType = os,
            archType = arch,
            model = device,
            brand = deviceBrand,
            osVersion = system,
            installationId = installationId,
            sessionId = session,
        )
    }

    /**
     * Updates the app version in the database.
     *
     * @param appVersion The new app version to store.
     */
    override suspend fun setAppVersion(appVersion: String) {
        // Creates the row first so that updateLastAppVersion has a row to act on, even on a fresh
        // database.
        ensureAppInfo()
        appPrefDao.updateLastAppVersion(appVersion)
    }

    /**
     * Retrieves the current app version from the database.
     *
     * @return The app version or null if not set.
     */
    override suspend fun getCurrentAppVersion(): String? {
        // Does not call ensureAppInfo, so with no row the ?. chain returns null and nothing is
        // written; it is also null when the row exists but lastAppVersion was never set, since
        // ensureAppInfo inserts it as null.
        return appPrefDao.getAppInfo()?.lastAppVersion
    }

    /**
     * Retrieves the preferred localisation from the database.
     */
    override suspend fun getPreferredLocalisation(): String? {
        // Same read-only pattern: null when the row is absent or the field is unset.
        return appPrefDao.getAppInfo()?.preferredLocalisation
    }

    /**
     * Updates the preferred localisation in the database.
     *
     * @param value The new preferred localisation value to store.
     */
    override suspend fun setPreferredLocalisation(value: String?) {
        // Ensures the row exists before updatePreferredLocalisation, as setAppVersion does.
        ensureAppInfo()
        appPrefDao.updatePreferredLocalisation(value)
    }

    /**
     * Ensures that an `AppPrefEntity` exists in the database.
     *
     * This method attempts to insert a new `AppPrefEntity` with a
     * generated installation ID if one does not already exist.
     * It uses the `AppPrefDao` to perform the database operation.
     */
    private suspend fun ensureAppInfo() {
        // A new UUID is generated on every call, even when a row already exists; whether it is
        // stored is up to insertIfAbsent, and getInstallationId reads back whatever ID the row
        // holds rather than this value.
        appPrefDao.insertIfAbsent(
            AppPrefEntity(installationId = UUID.randomUUID().toString(), lastAppVersion = null)
        )
    }

    /**
     * Retrieves the device model based on the operating system type.
     *
     * This method determines the device model by utilizing different methods
     * depending on the underlying operating system. Supported platforms include:
     * - Windows: Uses a system query to retrieve the computer model.
     * - Mac: Retrieves the hardware model identifier through system commands.
     * - Linux: Reads the device model from system files.
     *
     * If the operating system is unrecognized or does not match any supported
     * values, the method returns null.
     *
     * @return The device model as a string, or null if the operating system
     *         is unsupported or the model cannot be determined.
     */
    private fun getDeviceModel(): String? {
        // Runs during construction to initialise model and relies on osType being declared above
        // model; if model were moved above osType, osType would still be null here and this would
        // always return null.
        return when {
            osType == null -> null
            // Branches are tested in order and the first match wins; each test is a
            // case-insensitive substring match, so e.g. "Windows 11" and "Mac OS X" both match.
            osType.contains("Windows", ignoreCase = true) -> {
                getWindowsModel()
            }

            osType.contains("Mac", ignoreCase = true) -> {
                getMacModel()
            }

            // An OS name containing none of these words falls to else and yields null without
            // running any probe.
            osType.contains("Linux", ignoreCase = true) -> getLinuxModel()

            else -> null
        }
    }

    /**
     * Retrieves the device brand or manufacturer information.
     *
     * This method determines the device brand based on the operating system type.
     * It provides specific manufacturer details for supported platforms, including:
     * - MacOS: The brand is always returned as "Apple".
     * - Windows: Attempts to retrieve the manufacturer information using system
     *   commands or queries.
     * - Linux: Reads the system manufacturer identity from system files.
     *
     * If the operating system is unrecognized or does not match any supported
     * values, the method returns null.
     *
     * @return The device's manufacturer or brand as a string, or null if the
     *         operating system is unsupported or the brand cannot be determined.
     */
    private fun getDeviceBrand(): String? {
        // Uses the same dispatch as getDeviceModel and likewise needs osType initialised above
        // brand; macOS runs no probe because its brand is a constant.
        return when {
            osType == null -> null
            osType.contains("Windows", ignoreCase = true) -> getWindowsManufacturer()
            osType.contains("Mac", ignoreCase = true) -> "Apple"
            osType.contains("Linux", ignoreCase = true) -> getLinuxBrand()
            else -> null
        }
    }

    /**
     * Retrieves the hardware model identifier for macOS systems.
     *
     * This method invokes the macOS system profiler command
     * (`system_profiler SPHardwareDataType`) and parses its output
     * to extract the "Model Identifier" field. It captures and returns
     * the model identifier string, which represents specific details about
     * the hardware model of the macOS device.
     *
     * If any errors occur during command execution or parsing,
     * the exception is logged, and a null value is returned.
     *
     * @return The macOS hardware model identifier as a string,
     *         or null if it could not be retrieved.
     */
    private fun getMacModel(): String? = try {
        // Merging stderr into stdout lets one reader consume all output, so any error text is
        // scanned along with the normal lines.
        val process = ProcessBuilder("system_profiler", "SPHardwareDataType")
            .redirectErrorStream(true)
            .start()

        // Takes the text after the first colon of the first matching line, e.g. "  Model
        // Identifier: X1" becomes "X1"; if no line matches, the chain yields null and nothing is
        // logged, and use closes the reader even if parsing throws.
        process.inputStream.bufferedReader().use { reader ->
            reader.lineSequence()
                .firstOrNull { it.contains("Model Identifier") }
                ?.split(":")
                ?.getOrNull(1)
                ?.trim()
        }
    } catch (e: Exception) {
        // Any failure, such as system_profiler not being present, is logged and turned into null
        // so that constructing the repository does not fail.
        Logger.error(e.toString(), e)
        null
    }

    /**
     * Retrieves the manufacturer of the operating system on Windows systems.
     *
     * This method uses the `SystemInfo` class from the `OSHI` library to access the
     * operating system details and retrieve the manufacturer's name. It checks
     * for potential issues during execution and logs any exceptions that occur.
     *
     * @return The OS manufacturer as a string, or null if an error occurs during the process.
     */
    private fun getWindowsManufacturer(): String? = try {
        // A new SystemInfo is created for each Windows probe; this one reads the operating
        // system's manufacturer, whereas getWindowsModel reads the hardware computer system.
        val systemInfo = SystemInfo()
        systemInfo.operatingSystem.manufacturer
    } catch (e: Exception) {
        Logger.error(e.toString(), e)
        null
    }


    /**
     * Retrieves the model of the system running on a Windows operating system using the OSHI library.
     *
     * This method accesses system-specific hardware and OS information
     * to fetch the computer model details.
     *
     * @return The model of the computer as a string, or null if the model information cannot be retrieved.
     */
    private fun getWindowsModel(): String? {
        return try {
            // OSHI failures are caught like those of the other probes, so a model that cannot be
            // read never stops construction.
            val systemInfo = SystemInfo()
            val computerSystem = systemInfo.hardware.computerSystem
            computerSystem.model
        } catch (e: Exception) {
            Logger.error(e.toString(), e)
            null
        }
    }

    /**
     * Retrieves the product name of the system running a Linux operating system.
     *
     * This method attempts to read the DMI product name from the
     * `/sys/devices/virtual/dmi/id/product_name` file, commonly used to identify
     * hardware details on Linux systems.
     * If reading the file fails, returns null.
     *
     * @return The product name of the device as a string, or null if it cannot be retrieved.
     */
    private fun getLinuxModel(): String? {
        // Attempt to read the DMI product name
        return try {
            // Runs cat instead of reading the file directly; an IOException from start(), e.g.
            // when cat cannot be launched, ends up in the catch below.
            val process = ProcessBuilder("cat", "/sys/devices/virtual/dmi/id/product_name")
                .redirectErrorStream(true)
                .start()

            // trim drops the trailing newline of the DMI file; an empty file gives an empty
            // string, not null.
            val productName = process.inputStream.bufferedReader().use { reader ->
                reader.readText().trim()
            }
            // A failed read (cat exits non-zero, its error text merged in) gives null.
            productName.takeIf { process.waitFor() == 0 }
        } catch (e: Exception) {
            Logger.error(e.toString(), e)
            null
        }
    }

    /**
     * Retrieves the system vendor (brand) name for a Linux-based system from the DMI interface.
     *
     * This method executes a system command to read the vendor name from
     * the file located at `/sys/devices/virtual/dmi/id/sys_vendor`.
     * If the command fails or the information cannot be retrieved,
     * a null value is returned.
     *
     * @return The system vendor as a string or null if it cannot be determined.
     */
    private fun getLinuxBrand(): String? {
        return try {
            // Same approach as getLinuxModel, reading sys_vendor instead of product_name.
            val process =
                ProcessBuilder("cat", "/sys/devices/virtual/dmi/id/sys_vendor")
                    .redirectErrorStream(true)
                    .start()

            // Trimmed like the model, so an empty result is "" rather than null.
            val vendor = process.inputStream.bufferedReader().use { reader ->
                reader.readText().trim()
            }
            vendor.takeIf { process.waitFor() == 0 }
        } catch (e: Exception) {
            Logger.error(e.toString(), e)
            null
        }
    }
}
