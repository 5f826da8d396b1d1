/*
 * Opens the desktop Room database, encrypted when a key is given, and recovers from an unusable
 * file by deleting it with its sidecar files and building a fresh one. openPhaseManagerDatabase
 * first runs ensureDatabaseCompatible, a raw-connection check of user_version and
 * room_master_table against the generated schema. It then builds through provideDatabaseBuilder
 * and runs one real query as a probe. Any failure other than a missing cipher closes everything,
 * calls deleteDatabaseFiles and rebuilds with a new driver. The same tracking driver serves both
 * the check and the first build, so closeAll runs before files are deleted.
 */
package com.veltanix.manager.features.app_database

import androidx.room.RoomDatabase
import androidx.room.Room
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteDriver
import androidx.sqlite.driver.bundled.BundledSQLiteDriver
import com.veltanix.logger.Logger
import com.veltanix.manager.utils.FileLocations
import java.io.File
import java.io.IOException
import java.util.HexFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

// The database file itself and the sidecar files SQLite can keep beside it.
private val DATABASE_SIDECAR_SUFFIXES = listOf("", "-wal", "-shm", "-journal", ".lck")

// Waits before each deletion retry.
private val DELETE_RETRY_DELAYS_MS = listOf(25L, 50L, 75L, 100L, 125L, 125L)

fun providePhaseManagerDatabase(key: ByteArray?): PhaseManagerDatabase =
	openPhaseManagerDatabase(databaseFile(), key)

// Opens the database at `file`. When the open fails, the database files are deleted and a fresh
// database is built.
fun openPhaseManagerDatabase(
	file: File,
	key: ByteArray?,
	onReset: (DatabaseReset) -> Unit = DatabaseResets::record,
): PhaseManagerDatabase {
	val driver = trackingDriver(key)
	ensureDatabaseCompatible(file, driver, onReset)

	val database = buildDatabase(file, driver)
	// The first DAO query makes Room actually open and validate the file. A null failure means the
	// open succeeded.
	val failure = runCatching { runBlocking { database.appInfoDao().getAppInfo() } }.exceptionOrNull()
		?: return database // open ok

	// Both the database and the driver's connections are closed first, so the files are released
	// before deletion.
	runCatching { database.close() }
	driver.closeAll()

	// A missing cipher driver is not fixed by deleting an encrypted database; a file that no key
	// opens is replaced like any other unreadable one.
	if (failure.isCipherUnavailable()) throw failure

	// A schema identity mismatch is only logged as a warning. Every other failure is also reported
	// through onReset as OPEN_FAILED.
	if (failure.isSchemaIdentityMismatch()) {
		Logger.warn("The database schema changed; recreating it: ${failure.message}")
	} else {
		Logger.error("The database could not be opened; recreating it", failure)
		onReset(DatabaseReset(DatabaseResetReason.OPEN_FAILED, failure.message))
	}
	deleteDatabaseFiles(file)
	// A new driver is built because the previous one was just closed.
	return buildDatabase(file, trackingDriver(key))
}

// Preflight check: deletes the database files when the stored version, the master table or the
// identity hash does not match the current schema. The real Room open still decides whether the
// on-disk database can be used.
fun ensureDatabaseCompatible(
	file: File,
	driver: SQLiteDriver,
	onReset: (DatabaseReset) -> Unit,
) {
	// A missing file needs no check; Room creates it on build.
	if (!file.exists()) return

	// The generated open delegate supplies the expected version and identity hashes.
	val expected = AppDatabaseConstructor.initialize().openDelegate()

	var connection: SQLiteConnection? = null
	val usable = try {
		val opened = driver.open(file.absolutePath)
		connection = opened

		// A step with no row yields version 0.
		val version = opened.prepare("PRAGMA user_version").use { statement ->
			if (statement.step()) statement.getLong(0).toInt() else 0
		}

		val hasMasterTable = opened
			.prepare("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = 'room_master_table'")
			.use { statement -> statement.step() && statement.getLong(0) != 0L }

		if (version != expected.version || !hasMasterTable) {
			Logger.warn(
				"Database version mismatch or missing master table (stored version: $version, " +
					"expected: ${expected.version}); recreating database",
			)
			false
		} else {
			// Room keeps its identity hash in the room_master_table row with id 42.
			val hash = opened
				.prepare("SELECT identity_hash FROM room_master_table WHERE id = 42 LIMIT 1")
				.use { statement -> if (statement.step()) statement.getText(0) else null }

			// A stored legacy hash is also accepted as the current schema.
			if (hash == expected.identityHash || hash == expected.legacyIdentityHash) {
				true
			} else {
				Logger.warn(
					"Database identity mismatch (stored: $hash, expected: ${expected.identityHash}); " +
						"recreating database",
				)
				false
			}
		}
	} catch (error: Throwable) {
		// A missing cipher is rethrown, as in openPhaseManagerDatabase, so the encrypted file is
		// not deleted.
		if (error is CipherUnavailableException) throw error
		Logger.error("The database could not be read; recreating it", error)
		onReset(DatabaseReset(DatabaseResetReason.UNREADABLE, error.message))
		false
	} finally {
		// connection stays null when driver.open threw. Close errors are ignored so they cannot
		// replace the result.
		runCatching { connection?.close() }
	}

	if (!usable) deleteDatabaseFiles(file)
}

// Room wraps open failures, so the whole cause chain is checked.
private fun Throwable.isSchemaIdentityMismatch(): Boolean =
	generateSequence(this) { it.cause }
		.any { it.message?.contains("cannot verify the data integrity") == true }

private fun Throwable.isCipherUnavailable(): Boolean =
	generateSequence(this) { it.cause }
		.any { it is CipherUnavailableException }

private fun trackingDriver(key: ByteArray?): TrackingSQLiteDriver {
	// The driver loads the SQLite JNI library with SQLite3 Multiple Ciphers that the build makes.
	System.setProperty("androidx.sqlite.driver.bundled.path", "target/native")
	System.setProperty("androidx.sqlite.driver.bundled.name", "libsqlite3mc_jni.so")
	val base = if (key == null) {
		BundledSQLiteDriver()
	} else {
		// The key reaches the keyed driver as a hex string, two characters per byte.
		KeyedSQLiteDriver(BundledSQLiteDriver(), HexFormat.of().formatHex(key))
	}
	return TrackingSQLiteDriver(base)
}

private fun buildDatabase(file: File, driver: SQLiteDriver): PhaseManagerDatabase {
	val builder = provideDatabaseBuilder(file)
	return builder
		.setDriver(driver)
		.setQueryCoroutineContext(Dispatchers.IO)
		.build()
}

fun databaseFile(): File =
	File(FileLocations.databaseFolder().toAbsolutePath().toString(), "phase_manager_room.db")

// Deletes the database and its sidecar files. Each deletion is retried a few times; a file that
// still exists afterwards is reported, not swallowed.
fun deleteDatabaseFiles(base: File = databaseFile()) {
	DATABASE_SIDECAR_SUFFIXES.forEach { suffix ->
		val file = File(base.parentFile, base.name + suffix)
		if (!file.exists()) return@forEach
		var deleted = file.delete()
		if (!deleted) {
			// Six retries wait 500 ms in total before giving up on a file.
			for (delay in DELETE_RETRY_DELAYS_MS) {
				try {
					// An interrupt only cuts the wait short; the retry still runs.
					Thread.sleep(delay)
				} catch (_: InterruptedException) {
				}
				if (file.delete()) {
					deleted = true
					break
				}
			}
		}
		// The exists check keeps a file that disappeared anyway from being reported.
		if (!deleted && file.exists()) {
			val message = "Could not delete ${file.name} while recreating the database"
			// The failure is logged, not thrown, so the remaining suffixes are still tried.
			Logger.error(message, IOException(message))
		}
	}
}

fun provideDatabaseBuilder(file: File): RoomDatabase.Builder<PhaseManagerDatabase> {
	val path = file.absolutePath
	require(path.isNotBlank()) {
		"Cannot build a database with empty name. " +
			"If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder()."
	}
	require(path != ":memory:") {
		"Cannot build a database with the special name ':memory:'. " +
			"If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder()."
	}
	// The factory instantiates the generated implementation. Destructive fallback drops all tables
	// when no migration path exists.
	return Room.databaseBuilder<PhaseManagerDatabase>(
		name = path,
		factory = AppDatabaseConstructor::initialize,
	).fallbackToDestructiveMigration(dropAllTables = true)
}
