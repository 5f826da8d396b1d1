/*
 * Reads and writes rows of the event table through a RoomDatabase, in the form Room generates for
 * EventDao. Device serials and event properties are stored as JSON text through
 * DeviceSerialListConverter and MapConverter. Inserts ignore a conflicting row, deletes match on
 * event_id, and the row count comes once or as a Flow that re-runs whenever the event table
 * changes.
 */
package com.veltanix.manager.features.app_database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.getTotalChangedRows
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import com.veltanix.manager.features.analytics.DeviceSerialRecord
import com.veltanix.manager.features.analytics.EventEntity
import com.veltanix.manager.features.app_database.converters.DeviceSerialListConverter
import com.veltanix.manager.features.app_database.converters.MapConverter

import kotlin.reflect.KClass

import kotlinx.coroutines.flow.Flow

/**
 * Each method prepares its statement on the connection that performSuspending or createFlow hands
 * it, and closes the statement in finally, so no statement outlives its call.
 */
@Suppress("UNCHECKED_CAST")
public class EventDao_Impl(
  __db: RoomDatabase,
) : EventDao {
  private val __db: RoomDatabase

  private val __deviceSerialListConverter: DeviceSerialListConverter = DeviceSerialListConverter()

  private val __mapConverter: MapConverter = MapConverter()

  /**
   * Built once and reused by insert. Its SQL and bind order set the column mapping for every
   * write.
   */
  private val __insertAdapterOfEventEntity: EntityInsertAdapter<EventEntity>

  private val __deleteAdapterOfEventEntity: EntityDeleteOrUpdateAdapter<EventEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfEventEntity = object : EntityInsertAdapter<EventEntity>() {
      // nullif(?, 0) lets SQLite choose the id of a new event, whose id is 0.
      protected override fun createQuery(): String =
          "INSERT OR IGNORE INTO `event` (`event_id`,`event_type`,`emitted_at`,`installation_id`,`user_id`,`public_id`,`device_serials`,`session_id_emit`,`app_name`,`app_version_emit`,`os_type`,`arch_type`,`model`,`brand`,`os_version`,`event_properties`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Parameters 1 to 16 follow the column order of the INSERT. Nullable fields go through
      // bindNullableText so null becomes SQL NULL, while the others are bound as they are.
      protected override fun bind(statement: SQLiteStatement, entity: EventEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.eventType)
        statement.bindLong(3, entity.emittedAt)
        statement.bindText(4, entity.installationId)
        bindNullableText(statement, 5, entity.userId)
        bindNullableText(statement, 6, entity.publicId)
        // The list becomes one text value before binding, and the properties at 16 are handled the
        // same way through the map converter.
        val _tmp: String = __deviceSerialListConverter.fromDeviceSerials(entity.deviceSerials)
        statement.bindText(7, _tmp)
        statement.bindText(8, entity.sessionIdEmit)
        statement.bindText(9, entity.appName)
        statement.bindText(10, entity.appVersionEmit)
        bindNullableText(statement, 11, entity.osType)
        bindNullableText(statement, 12, entity.archType)
        bindNullableText(statement, 13, entity.model)
        bindNullableText(statement, 14, entity.brand)
        bindNullableText(statement, 15, entity.osVersion)
        val _tmp_1: String = __mapConverter.fromMap(entity.eventProperties)
        statement.bindText(16, _tmp_1)
      }
    }
    // Matches on event_id only, so the other fields of a passed entity play no part, and an entity
    // whose id is not in the table deletes nothing.
    this.__deleteAdapterOfEventEntity = object : EntityDeleteOrUpdateAdapter<EventEntity>() {
      protected override fun createQuery(): String = "DELETE FROM `event` WHERE `event_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: EventEntity) {
        statement.bindLong(1, entity.id)
      }
    }
  }

  /**
   * Returns up to quantity rows, oldest id first, in a read-only call outside a transaction.
   * Example: ids 3, 4, 7 and 9 with quantity 2 give 3 and 4. A quantity of 0 gives an empty list,
   * and a negative quantity lifts the limit in SQLite.
   */
  public override suspend fun getFirstInEvents(quantity: Long): List<EventEntity> {
    val _sql: String = "SELECT * FROM event ORDER BY event_id ASC LIMIT ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, quantity)
        // Columns are looked up by name once, before the loop, so the column order of SELECT *
        // does not matter; a missing column throws here.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "event_id")
        val _columnIndexOfEventType: Int = getColumnIndexOrThrow(_stmt, "event_type")
        val _columnIndexOfEmittedAt: Int = getColumnIndexOrThrow(_stmt, "emitted_at")
        val _columnIndexOfInstallationId: Int = getColumnIndexOrThrow(_stmt, "installation_id")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfPublicId: Int = getColumnIndexOrThrow(_stmt, "public_id")
        val _columnIndexOfDeviceSerials: Int = getColumnIndexOrThrow(_stmt, "device_serials")
        val _columnIndexOfSessionIdEmit: Int = getColumnIndexOrThrow(_stmt, "session_id_emit")
        val _columnIndexOfAppName: Int = getColumnIndexOrThrow(_stmt, "app_name")
        val _columnIndexOfAppVersionEmit: Int = getColumnIndexOrThrow(_stmt, "app_version_emit")
        val _columnIndexOfOsType: Int = getColumnIndexOrThrow(_stmt, "os_type")
        val _columnIndexOfArchType: Int = getColumnIndexOrThrow(_stmt, "arch_type")
        val _columnIndexOfModel: Int = getColumnIndexOrThrow(_stmt, "model")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfOsVersion: Int = getColumnIndexOrThrow(_stmt, "os_version")
        val _columnIndexOfEventProperties: Int = getColumnIndexOrThrow(_stmt, "event_properties")
        val _result: MutableList<EventEntity> = mutableListOf()
        // step() is true once per row and false at the end, so an empty table yields an empty
        // list.
        while (_stmt.step()) {
          val _tmpDeviceSerials: List<DeviceSerialRecord> =
              __deviceSerialListConverter.fromDeviceSerialsString(_stmt.getText(_columnIndexOfDeviceSerials))
          // Written from a Map<String, String>, so no stored value is null.
          val _tmpEventProperties: Map<String, String> =
              __mapConverter.fromString(_stmt.getText(_columnIndexOfEventProperties)) as Map<String, String>
          // Arguments are positional and must follow EventEntity's constructor order; nullable
          // columns are read through getNullableText.
          val _item: EventEntity = EventEntity(
              _stmt.getLong(_columnIndexOfId),
              _stmt.getText(_columnIndexOfEventType),
              _stmt.getLong(_columnIndexOfEmittedAt),
              _stmt.getText(_columnIndexOfInstallationId),
              getNullableText(_stmt, _columnIndexOfUserId),
              getNullableText(_stmt, _columnIndexOfPublicId),
              _tmpDeviceSerials,
              _stmt.getText(_columnIndexOfSessionIdEmit),
              _stmt.getText(_columnIndexOfAppName),
              _stmt.getText(_columnIndexOfAppVersionEmit),
              getNullableText(_stmt, _columnIndexOfOsType),
              getNullableText(_stmt, _columnIndexOfArchType),
              getNullableText(_stmt, _columnIndexOfModel),
              getNullableText(_stmt, _columnIndexOfBrand),
              getNullableText(_stmt, _columnIndexOfOsVersion),
              _tmpEventProperties)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed even when a read or a converter throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns the number of rows the DELETE removed.
   */
  public override suspend fun trimToNewest(keep: Long): Int {
    // Keeps the keep rows with the highest event_id and deletes the rest. Example: ids 1 to 10
    // with keep 3 leave 8, 9 and 10 and return 7. A keep of 0 deletes every row, and a negative
    // keep deletes none, since the subquery then has no limit.
    val _sql: String =
        "DELETE FROM event WHERE event_id NOT IN (SELECT event_id FROM event ORDER BY event_id DESC LIMIT ?)"
    // A writable call run in one transaction.
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, keep)
        _stmt.step()
        // Read right after the step on the same connection, so the changed-row count is this
        // DELETE's.
        getTotalChangedRows(_connection)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * All given entities are deleted in one transaction through the delete adapter; a call with no
   * entities deletes nothing.
   */
  public override suspend fun deleteEvents(vararg events: EventEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfEventEntity.handleMultiple(_connection, events)
  }

  /**
   * A row that conflicts with an existing one is skipped without an error, and since nothing is
   * returned the caller cannot tell.
   */
  public override suspend fun insert(event: EventEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfEventEntity.insert(_connection, event)
  }

  /**
   * createFlow watches the event table, so any insert or delete there makes the count run again
   * and emit.
   */
  public override fun count(): Flow<Long> {
    val _sql: String = "SELECT COUNT(*) FROM event"
    return createFlow(__db, false, arrayOf("event")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // COUNT(*) always gives one row; 0L is only the fallback for when step() finds none.
        if (_stmt.step()) _stmt.getLong(0) else 0L
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * A single read of the same count, without watching the table.
   */
  public override suspend fun countNow(): Long {
    val _sql: String = "SELECT COUNT(*) FROM event"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        if (_stmt.step()) _stmt.getLong(0) else 0L
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Binds SQL NULL for a null value and text otherwise.
   */
  private fun bindNullableText(statement: SQLiteStatement, index: Int, value: String?) {
    if (value == null) statement.bindNull(index) else statement.bindText(index, value)
  }

  /**
   * Reads SQL NULL back as null.
   */
  private fun getNullableText(statement: SQLiteStatement, index: Int): String? =
      if (statement.isNull(index)) null else statement.getText(index)

  public companion object {
    // Empty, because this class creates its own converter instances.
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
