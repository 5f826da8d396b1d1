/*
 * Maps UserPrefEntity rows of the user_pref table to and from SQLite through a RoomDatabase. One
 * insert adapter writes whole entities, each update method rewrites a single column for one
 * user_id, one method deletes a user's row, and two readers map a row back into an entity. Every
 * statement keys on user_id, which the single UUIDConverter turns into text for binding and back
 * with fromString when reading. Writes go through performSuspending as non-read-only transactions,
 * getUserPref wraps its query in createFlow so it re-queries on table changes, and getUserPrefSync
 * reads once; each statement is prepared per call and closed in a finally block.
 */
package com.veltanix.manager.features.app_database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.veltanix.manager.features.app_database.converters.UUIDConverter
import com.veltanix.manager.features.user.UserPrefEntity

import java.util.UUID

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

public class UserPrefDao_Impl(
  __db: RoomDatabase,
) : UserPrefDao {
  private val __db: RoomDatabase

  /**
   * This class creates the converter itself, and requiredConverters accordingly lists no converter
   * types.
   */
  private val __uUIDConverter: UUIDConverter = UUIDConverter()

  private val __insertAdapterOfUserPrefEntity: EntityInsertAdapter<UserPrefEntity>

  init {
    this.__db = __db
    // The column order in createQuery must match bind indexes 1 to 4. With OR IGNORE, a row the
    // table's constraints reject is skipped without an exception, so insertIfAbsent never
    // overwrites a row that is already stored.
    this.__insertAdapterOfUserPrefEntity = object : EntityInsertAdapter<UserPrefEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `user_pref` (`user_id`,`preferred_localisation`,`allow_os_notification`,`monitoring_prefs`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UserPrefEntity) {
        // A null preferredLocalisation or monitoringPrefs binds SQL NULL, which the readers turn
        // back into null.
        statement.bindText(1, __uUIDConverter.fromUUID(entity.userId))
        if (entity.preferredLocalisation == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, entity.preferredLocalisation)
        }
        // Booleans are stored as 0/1
        val _tmp_1: Int = if (entity.allowOsNotification) 1 else 0
        statement.bindLong(3, _tmp_1.toLong())
        if (entity.monitoringPrefs == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, entity.monitoringPrefs)
        }
      }
    }
  }

  /**
   * The arguments false and true mean not read-only and inside a transaction, so the insert runs
   * as one write transaction on a suspending connection.
   */
  public override suspend fun insertIfAbsent(userPref: UserPrefEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfUserPrefEntity.insert(_connection, userPref)
  }

  public override fun getUserPref(userId: UUID): Flow<UserPrefEntity?> {
    val _sql: String = "SELECT * FROM user_pref WHERE user_id = ?"
    // The flow emits the query result and runs the query again whenever Room reports writes to
    // user_pref, including writes from this class's update and delete methods. It emits null while
    // no row matches.
    return createFlow(__db, false, arrayOf("user_pref")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, __uUIDConverter.fromUUID(userId))
        // Columns are looked up by name in the SELECT * result, so their position in the table
        // does not matter. A missing column throws instead of reading the wrong index.
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfPreferredLocalisation: Int = getColumnIndexOrThrow(_stmt, "preferred_localisation")
        val _columnIndexOfAllowOsNotification: Int = getColumnIndexOrThrow(_stmt, "allow_os_notification")
        val _columnIndexOfMonitoringPrefs: Int = getColumnIndexOrThrow(_stmt, "monitoring_prefs")
        // Only the first row that step() yields is mapped, and any later rows are ignored. When
        // step() returns false the result is null.
        val _result: UserPrefEntity?
        if (_stmt.step()) {
          val _tmpUserId: UUID
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfUserId)
          _tmpUserId = __uUIDConverter.fromString(_tmp_1)
          val _tmpPreferredLocalisation: String?
          if (_stmt.isNull(_columnIndexOfPreferredLocalisation)) {
            _tmpPreferredLocalisation = null
          } else {
            _tmpPreferredLocalisation = _stmt.getText(_columnIndexOfPreferredLocalisation)
          }
          val _tmpAllowOsNotification: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfAllowOsNotification).toInt()
          // Any nonzero stored value reads as true. For example, 1 or 2 gives true and 0 gives
          // false.
          _tmpAllowOsNotification = _tmp_2 != 0
          val _tmpMonitoringPrefs: String?
          if (_stmt.isNull(_columnIndexOfMonitoringPrefs)) {
            _tmpMonitoringPrefs = null
          } else {
            _tmpMonitoringPrefs = _stmt.getText(_columnIndexOfMonitoringPrefs)
          }
          _result = UserPrefEntity(
              userId = _tmpUserId,
              preferredLocalisation = _tmpPreferredLocalisation,
              allowOsNotification = _tmpAllowOsNotification,
              monitoringPrefs = _tmpMonitoringPrefs,
          )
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
   * This does the same row mapping as getUserPref but runs once. With read-only true and no
   * transaction, it returns the current row or null and does not watch for later changes.
   */
  public override suspend fun getUserPrefSync(userId: UUID): UserPrefEntity? {
    val _sql: String = "SELECT * FROM user_pref WHERE user_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.bindText(1, __uUIDConverter.fromUUID(userId))
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfPreferredLocalisation: Int = getColumnIndexOrThrow(_stmt, "preferred_localisation")
        val _columnIndexOfAllowOsNotification: Int = getColumnIndexOrThrow(_stmt, "allow_os_notification")
        val _columnIndexOfMonitoringPrefs: Int = getColumnIndexOrThrow(_stmt, "monitoring_prefs")
        val _result: UserPrefEntity?
        if (_stmt.step()) {
          val _tmpUserId: UUID
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfUserId)
          _tmpUserId = __uUIDConverter.fromString(_tmp_1)
          val _tmpPreferredLocalisation: String?
          if (_stmt.isNull(_columnIndexOfPreferredLocalisation)) {
            _tmpPreferredLocalisation = null
          } else {
            _tmpPreferredLocalisation = _stmt.getText(_columnIndexOfPreferredLocalisation)
          }
          val _tmpAllowOsNotification: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfAllowOsNotification).toInt()
          _tmpAllowOsNotification = _tmp_2 != 0
          val _tmpMonitoringPrefs: String?
          if (_stmt.isNull(_columnIndexOfMonitoringPrefs)) {
            _tmpMonitoringPrefs = null
          } else {
            _tmpMonitoringPrefs = _stmt.getText(_columnIndexOfMonitoringPrefs)
          }
          _result = UserPrefEntity(
              userId = _tmpUserId,
              preferredLocalisation = _tmpPreferredLocalisation,
              allowOsNotification = _tmpAllowOsNotification,
              monitoringPrefs = _tmpMonitoringPrefs,
          )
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
   * When no row has this user_id, the UPDATE changes nothing and creates no row. A row must
   * already exist, for example from insertIfAbsent, for the new value to be kept.
   */
  public override suspend fun updatePreferredLocalisation(userId: UUID,
      value: String?): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE user_pref SET preferred_localisation = ? WHERE user_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _argIndex: Int = 1
      // A null value clears the column to SQL NULL, and both readers then return
      // preferredLocalisation as null.
      if (value == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, value)
      }
      _stmt.bindText(2, __uUIDConverter.fromUUID(userId))
      // A single step() runs the UPDATE, and its return value is not used.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public override suspend fun updateAllowOsNotification(userId: UUID, value: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE user_pref SET allow_os_notification = ? WHERE user_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // This uses the same 0/1 encoding as the insert adapter, so reading it back gives the same
      // Boolean.
      val _tmp: Int = if (value) 1 else 0
      _stmt.bindLong(1, _tmp.toLong())
      _stmt.bindText(2, __uUIDConverter.fromUUID(userId))
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Like updatePreferredLocalisation, this changes only an existing row, and a null value stores
   * SQL NULL.
   */
  public override suspend fun updateMonitoringPrefs(userId: UUID,
      value: String?): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE user_pref SET monitoring_prefs = ? WHERE user_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _argIndex: Int = 1
      if (value == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindText(_argIndex, value)
      }
      _stmt.bindText(2, __uUIDConverter.fromUUID(userId))
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deleting a user with no row does nothing. After a successful delete, collectors of getUserPref
   * for that user receive null.
   */
  public override suspend fun deleteUserPref(userId: UUID): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM user_pref WHERE user_id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.bindText(1, __uUIDConverter.fromUUID(userId))
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * This list is empty because the only converter is built inside the class rather than supplied
     * through the database.
     */
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
