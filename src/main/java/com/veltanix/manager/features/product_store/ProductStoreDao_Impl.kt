/*
 * Implements the product store DAO over Room's SQLite statement API for both the shared
 * `product_store` table and the per-user `product_user_store` table. Writes go through insert
 * adapters that hold an INSERT OR REPLACE statement and bind an entity's fields by position. Reads
 * and deletes prepare a statement, bind arguments, step through the rows and close the statement.
 * The database and the UUID converter are set once and shared by every method, so ids are bound as
 * the same text on write and lookup.
 */
package com.veltanix.manager.features.product_store

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.veltanix.manager.features.app_database.converters.UUIDConverter
import java.util.UUID
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("ConvertSecondaryConstructorToPrimary", "UNCHECKED_CAST", "NAME_SHADOWING", "LocalVariableName", "RedundantVisibilityModifier", "RemoveRedundantQualifierName", "USELESS_CAST", "UNNECESSARY_NOT_NULL_ASSERTION", "UnusedDataClassCopyResult", "RedundantNullableReturnType", "REDUNDANT_NULLABLE", "RemoveExplicitTypeArguments", "KotlinRedundantDiagnosticSuppress")
public class ProductStoreDao_Impl(
  __db: RoomDatabase,
) : ProductStoreDao {
  private val __db: RoomDatabase

  /**
   * Turns user ids into the text that is bound both on insert and in lookups, so one id always
   * matches the same stored rows.
   */
  private val __uUIDConverter: UUIDConverter = UUIDConverter()

  private val __insertAdapterOfProductStoreEntity: EntityInsertAdapter<ProductStoreEntity>
  private val __insertAdapterOfProductUserStoreEntity: EntityInsertAdapter<ProductUserStoreEntity>
  init {
    this.__db = __db
    // The key is (namespace, name), so writing to a name that already exists overwrites its json
    // instead of failing.
    this.__insertAdapterOfProductStoreEntity = object : EntityInsertAdapter<ProductStoreEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `product_store` (`namespace`,`name`,`json`) VALUES (?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ProductStoreEntity) {
        statement.bindText(1, entity.namespace)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.json)
      }
    }
    // Binding order follows the column list: user id text at 1, then namespace, name and json. A
    // second write for the same user, namespace and name replaces the earlier row.
    this.__insertAdapterOfProductUserStoreEntity =
        object : EntityInsertAdapter<ProductUserStoreEntity>() {
      protected override fun createQuery(): String = "INSERT OR REPLACE INTO `product_user_store` (`user_id`,`namespace`,`name`,`json`) VALUES (?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: ProductUserStoreEntity) {
        statement.bindText(1, __uUIDConverter.fromUUID(entity.userId))
        statement.bindText(2, entity.namespace)
        statement.bindText(3, entity.name)
        statement.bindText(4, entity.json)
      }
    }
  }

  /**
   * The flags mark the work as not read-only and transactional, so the insert runs in a writable
   * transaction.
   */
  public suspend fun write(document: ProductStoreEntity): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfProductStoreEntity.insert(_connection, document)
  }

  public override suspend fun writeUserDocument(document: ProductUserStoreEntity): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfProductUserStoreEntity.insert(_connection, document)
  }

  /**
   * Returns every row of the namespace in the order SQLite yields them, or an empty list when none
   * match.
   */
  public suspend fun readAll(namespace: String): List<ProductStoreEntity> {
    val _sql: String = "SELECT * FROM product_store WHERE namespace = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, namespace)
        // Column positions are looked up by name once, before the loop; a missing column throws
        // rather than reading the wrong field.
        val _columnIndexOfNamespace: Int = getColumnIndexOrThrow(_stmt, "namespace")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfJson: Int = getColumnIndexOrThrow(_stmt, "json")
        val _result: MutableList<ProductStoreEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ProductStoreEntity
          val _tmpNamespace: String
          _tmpNamespace = _stmt.getText(_columnIndexOfNamespace)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpJson: String
          _tmpJson = _stmt.getText(_columnIndexOfJson)
          _item = ProductStoreEntity(_tmpNamespace,_tmpName,_tmpJson)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Runs the same lookup as readUserDocument but as a flow that runs again whenever
   * `product_user_store` is changed through this database, emitting the current json or null.
   */
  public fun observeUserDocument(
    userId: UUID,
    namespace: String,
    name: String,
  ): Flow<String?> {
    val _sql: String =
        "SELECT json FROM product_user_store WHERE user_id = ? AND namespace = ? AND name = ?"
    return createFlow(__db, false, arrayOf("product_user_store")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, __uUIDConverter.fromUUID(userId))
        _argIndex = 2
        _stmt.bindText(_argIndex, namespace)
        _argIndex = 3
        _stmt.bindText(_argIndex, name)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
        } else {
          _result = null
        }
        _result
      } finally {
        // Closing in finally releases the statement even when binding or stepping throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun readUserDocument(
    userId: UUID,
    namespace: String,
    name: String,
  ): String? {
    val _sql: String =
        "SELECT json FROM product_user_store WHERE user_id = ? AND namespace = ? AND name = ?"
    // Read-only and outside a transaction, because a single lookup needs no atomicity.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, __uUIDConverter.fromUUID(userId))
        _argIndex = 2
        _stmt.bindText(_argIndex, namespace)
        _argIndex = 3
        _stmt.bindText(_argIndex, name)
        val _result: String?
        if (_stmt.step()) {
          val _tmp: String?
          if (_stmt.isNull(0)) {
            _tmp = null
          } else {
            _tmp = _stmt.getText(0)
          }
          _result = _tmp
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
   * Removes at most one row because namespace and name together form the primary key; deleting a
   * name that is not there changes nothing.
   */
  public suspend fun delete(namespace: String, name: String): Unit {
    val _sql: String = "DELETE FROM product_store WHERE namespace = ? AND name = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, namespace)
        _argIndex = 2
        _stmt.bindText(_argIndex, name)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    public val requiredConverters: List<KClass<*>>
      get() = emptyList()
  }
}
