/*
 * Reads and writes rows of the logo table through a RoomDatabase, converting the user's UUID to
 * and from text with UUIDConverter on every bind and read. Writes go through an upsert adapter
 * that first tries an INSERT and falls back to an UPDATE keyed by logo_id. Writes and deletes run
 * as write transactions. Queries by user come in two forms: a Flow that re-runs whenever the logo
 * table changes, and a one-shot suspending read. Both map rows identically, with the
 * auto-background flag stored as 0 or 1.
 */
package com.veltanix.manager.features.app_database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.veltanix.manager.features.app_database.converters.UUIDConverter
import com.veltanix.manager.features.app_database.entities.LogoEntity

import java.util.UUID

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST", "ReplaceJavaStaticMethodWithKotlinAnalog")
public class LogoDao_Impl(
  __db: RoomDatabase,
) : LogoDao {
  private val __db: RoomDatabase

  /**
   * A single converter instance serves every bind and read in this class.
   */
  private val __uUIDConverter: UUIDConverter = UUIDConverter()

  /**
   * Pairs an insert statement with an update statement; the update runs only when the insert fails
   * on a uniqueness conflict.
   */
  private val __upsertAdapterOfLogoEntity: EntityUpsertAdapter<LogoEntity>
  init {
    this.__db = __db
    this.__upsertAdapterOfLogoEntity = EntityUpsertAdapter<LogoEntity>(object :
        EntityInsertAdapter<LogoEntity>() {
      // nullif(?, 0) turns a logoId of 0 into NULL, which leaves SQLite to choose the key. For
      // example, logoId 0 receives a new id, while logoId 7 is inserted as 7.
      protected override fun createQuery(): String =
          "INSERT INTO `logo` (`logo_id`,`user_id`,`local_file_path`,`enable_auto_background_color`) VALUES (nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: LogoEntity) {
        statement.bindLong(1, entity.logoId)
        val _tmp: String = __uUIDConverter.fromUUID(entity.userId)
        statement.bindText(2, _tmp)
        statement.bindText(3, entity.localFilePath)
        // Booleans are stored as integers: true binds 1 and false binds 0.
        val _tmp_1: Int = if (entity.enableAutoBackgroundColor) 1 else 0
        statement.bindLong(4, _tmp_1.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<LogoEntity>() {
      // This is the fallback path of the upsert. The WHERE clause reuses logo_id as parameter 5,
      // so the row carrying the entity's own id is overwritten, including its user and path.
      protected override fun createQuery(): String =
          "UPDATE `logo` SET `logo_id` = ?,`user_id` = ?,`local_file_path` = ?,`enable_auto_background_color` = ? WHERE `logo_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: LogoEntity) {
        statement.bindLong(1, entity.logoId)
        val _tmp: String = __uUIDConverter.fromUUID(entity.userId)
        statement.bindText(2, _tmp)
        statement.bindText(3, entity.localFilePath)
        val _tmp_1: Int = if (entity.enableAutoBackgroundColor) 1 else 0
        statement.bindLong(4, _tmp_1.toLong())
        statement.bindLong(5, entity.logoId)
      }
    })
  }

  /**
   * Runs as a write transaction and returns the id reported by the upsert adapter; after a plain
   * insert, that is the new row id.
   */
  public suspend fun upsertLogo(logo: LogoEntity): Long = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfLogoEntity.upsertAndReturnId(_connection, logo)
  }

  public fun getLogosForUser(userId: UUID): Flow<List<LogoEntity>> {
    val _sql: String = "SELECT * FROM logo WHERE user_id = ?"
    // Because the table list names logo, the block re-runs and emits a fresh list whenever the
    // logo table is invalidated; false means the query is not wrapped in a transaction.
    return createFlow(__db, false, arrayOf("logo")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String = __uUIDConverter.fromUUID(userId)
        _stmt.bindText(_argIndex, _tmp)
        // Indexes are resolved by name after binding, so a missing column throws instead of
        // reading the wrong one.
        val _columnIndexOfLogoId: Int = getColumnIndexOrThrow(_stmt, "logo_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfLocalFilePath: Int = getColumnIndexOrThrow(_stmt, "local_file_path")
        val _columnIndexOfEnableAutoBackgroundColor: Int = getColumnIndexOrThrow(_stmt,
            "enable_auto_background_color")
        val _result: MutableList<LogoEntity> = mutableListOf()
        // Every matching row is collected; a user with no logos yields an empty list rather than
        // null.
        while (_stmt.step()) {
          val _item: LogoEntity
          val _tmpLogoId: Long
          _tmpLogoId = _stmt.getLong(_columnIndexOfLogoId)
          val _tmpUserId: UUID
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfUserId)
          // The text is parsed back with the same converter used when binding, so a user_id
          // written by upsertLogo round-trips to an equal UUID.
          _tmpUserId = __uUIDConverter.fromString(_tmp_1)
          val _tmpLocalFilePath: String
          _tmpLocalFilePath = _stmt.getText(_columnIndexOfLocalFilePath)
          val _tmpEnableAutoBackgroundColor: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfEnableAutoBackgroundColor).toInt()
          // Any non-zero stored value reads as true, not only 1.
          _tmpEnableAutoBackgroundColor = _tmp_2 != 0
          _item = LogoEntity(_tmpLogoId,_tmpUserId,_tmpLocalFilePath,_tmpEnableAutoBackgroundColor)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same query and row mapping as getLogosForUser, but reads once on a read-only
   * connection and does not observe later changes.
   */
  public suspend fun getLogosForUserSync(userId: UUID): List<LogoEntity> {
    val _sql: String = "SELECT * FROM logo WHERE user_id = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String = __uUIDConverter.fromUUID(userId)
        _stmt.bindText(_argIndex, _tmp)
        val _columnIndexOfLogoId: Int = getColumnIndexOrThrow(_stmt, "logo_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfLocalFilePath: Int = getColumnIndexOrThrow(_stmt, "local_file_path")
        val _columnIndexOfEnableAutoBackgroundColor: Int = getColumnIndexOrThrow(_stmt,
            "enable_auto_background_color")
        val _result: MutableList<LogoEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: LogoEntity
          val _tmpLogoId: Long
          _tmpLogoId = _stmt.getLong(_columnIndexOfLogoId)
          val _tmpUserId: UUID
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfUserId)
          _tmpUserId = __uUIDConverter.fromString(_tmp_1)
          val _tmpLocalFilePath: String
          _tmpLocalFilePath = _stmt.getText(_columnIndexOfLocalFilePath)
          val _tmpEnableAutoBackgroundColor: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfEnableAutoBackgroundColor).toInt()
          _tmpEnableAutoBackgroundColor = _tmp_2 != 0
          _item = LogoEntity(_tmpLogoId,_tmpUserId,_tmpLocalFilePath,_tmpEnableAutoBackgroundColor)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * An id with no matching row deletes nothing, and the call returns normally.
   */
  public suspend fun deleteLogo(logoId: Long): Unit {
    val _sql: String = "DELETE FROM logo WHERE logo_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, logoId)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes all of the user's logos in one statement inside a write transaction, which invalidates
   * the logo table for any open flows.
   */
  public suspend fun clearLogosForUser(userId: UUID): Unit {
    val _sql: String = "DELETE FROM logo WHERE user_id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        val _tmp: String = __uUIDConverter.fromUUID(userId)
        _stmt.bindText(_argIndex, _tmp)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list; UUIDConverter is created directly in this class rather than supplied
     * from outside.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
