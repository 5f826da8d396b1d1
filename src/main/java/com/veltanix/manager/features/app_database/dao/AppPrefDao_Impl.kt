/*
 * Implements AppPrefDao against a RoomDatabase. Each method prepares a SQLite statement on a
 * connection lent by performSuspending, binds arguments by 1-based position, steps it and closes
 * it in a finally block. Reads use a read-only connection outside a transaction, while the insert,
 * the updates and clear run as write transactions. The single row is addressed as id 0, and the
 * nullable text columns map to SQL NULL and back.
 */
package com.veltanix.manager.features.app_database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.veltanix.manager.features.app_database.entities.AppPrefEntity

import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "ReplaceJavaStaticMethodWithKotlinAnalog")
public class AppPrefDao_Impl(
  __db: RoomDatabase,
) : AppPrefDao {
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every insertIfAbsent call; it holds the INSERT OR IGNORE SQL
   * and the column binding.
   */
  private val __insertAdapterOfAppPrefEntity: EntityInsertAdapter<AppPrefEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfAppPrefEntity = object : EntityInsertAdapter<AppPrefEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `app_pref` (`id`,`installationId`,`lastAppVersion`,`preferredLocalisation`) VALUES (?,?,?,?)"

      // Binds in the column order of createQuery. The nullable fields need an explicit bindNull
      // because bindText takes a non-null String.
      protected override fun bind(statement: SQLiteStatement, entity: AppPrefEntity) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.installationId)
        val _tmpLastAppVersion: String? = entity.lastAppVersion
        if (_tmpLastAppVersion == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpLastAppVersion)
        }
        val _tmpPreferredLocalisation: String? = entity.preferredLocalisation
        if (_tmpPreferredLocalisation == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpPreferredLocalisation)
        }
      }
    }
  }

  /**
   * Runs on a write connection inside a transaction. Because of OR IGNORE, a row that conflicts
   * with an existing one changes nothing and raises no error.
   */
  public override suspend fun insertIfAbsent(appInfo: AppPrefEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfAppPrefEntity.insert(_connection, appInfo)
  }

  public override suspend fun getAppInfo(): AppPrefEntity? {
    val _sql: String = "SELECT * FROM app_pref WHERE id = 0"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column indexes are looked up by name, so the mapping does not depend on the column order
        // of SELECT *; a missing column throws.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfInstallationId: Int = getColumnIndexOrThrow(_stmt, "installationId")
        val _columnIndexOfLastAppVersion: Int = getColumnIndexOrThrow(_stmt, "lastAppVersion")
        val _columnIndexOfPreferredLocalisation: Int = getColumnIndexOrThrow(_stmt,
            "preferredLocalisation")
        val _result: AppPrefEntity?
        if (_stmt.step()) {
          val _tmpId: Int
          // The value is read as a 64-bit integer and narrowed with toInt, which keeps only the
          // low 32 bits.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpInstallationId: String
          _tmpInstallationId = _stmt.getText(_columnIndexOfInstallationId)
          val _tmpLastAppVersion: String?
          if (_stmt.isNull(_columnIndexOfLastAppVersion)) {
            _tmpLastAppVersion = null
          } else {
            _tmpLastAppVersion = _stmt.getText(_columnIndexOfLastAppVersion)
          }
          val _tmpPreferredLocalisation: String?
          if (_stmt.isNull(_columnIndexOfPreferredLocalisation)) {
            _tmpPreferredLocalisation = null
          } else {
            _tmpPreferredLocalisation = _stmt.getText(_columnIndexOfPreferredLocalisation)
          }
          _result = AppPrefEntity(_tmpId,_tmpInstallationId,_tmpLastAppVersion,_tmpPreferredLocalisation)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * If the id 0 row is missing, the UPDATE matches nothing and the call returns normally without
   * creating the row.
   */
  public override suspend fun updateLastAppVersion(`value`: String?): Unit {
    val _sql: String = "UPDATE app_pref SET lastAppVersion = ? WHERE id = 0"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // A null value clears the column to SQL NULL.
        if (`value` == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, `value`)
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun updatePreferredLocalisation(`value`: String?): Unit {
    val _sql: String = "UPDATE app_pref SET preferredLocalisation = ? WHERE id = 0"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (`value` == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, `value`)
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deletes every app_pref row, not just id 0, so getAppInfo returns null until another insert.
   */
  public suspend fun clear(): Unit {
    val _sql: String = "DELETE FROM app_pref"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list; every column here maps straight to an SQLite integer or text value.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
