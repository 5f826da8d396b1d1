/*
 * Reads and writes rows of the `templates` table through Room's `SQLiteConnection` API, with each
 * row holding text columns `id`, `user_id`, `name` and `widgets`. Writes run inside
 * `performSuspending` write transactions. The observed query uses `createFlow`, which reruns the
 * query whenever the `templates` table changes. One shared `UUIDConverter` turns a user's `UUID`
 * into the text stored in `user_id` and back, so every insert, filter and read of user IDs passes
 * through it. Each query prepares a statement, binds 1-based arguments, steps through the rows and
 * closes the statement in `finally`.
 */
package com.veltanix.manager.features.app_database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.veltanix.manager.features.app_database.converters.UUIDConverter
import com.veltanix.manager.features.app_database.entities.TemplateEntity
import kotlinx.coroutines.flow.Flow
import java.util.UUID
import kotlin.reflect.KClass

@Suppress("ktlint:standard:backing-property-naming", "ktlint:standard:class-naming")
public class TemplateDao_Impl(
    __db: RoomDatabase,
) : TemplateDao {
    private val __db: RoomDatabase

    /**
     * Used by both adapters and by every query. The text that `fromUUID` writes must be exactly
     * what `fromString` parses back and what later filters bind, or a user's rows stop matching.
     */
    private val __uUIDConverter: UUIDConverter = UUIDConverter()

    /**
     * Room's upsert adapter first runs the insert statement; when that hits a uniqueness conflict,
     * it runs the update statement for the same entity instead.
     */
    private val __upsertAdapterOfTemplateEntity: EntityUpsertAdapter<TemplateEntity>

    init {
        this.__db = __db
        this.__upsertAdapterOfTemplateEntity =
            EntityUpsertAdapter<TemplateEntity>(
                entityInsertAdapter =
                    object : EntityInsertAdapter<TemplateEntity>() {
                        // This column order fixes the placeholder indices that `bind` below must
                        // follow.
                        protected override fun createQuery(): String = "INSERT INTO `templates` (`id`,`user_id`,`name`,`widgets`) VALUES (?,?,?,?)"

                        protected override fun bind(
                            statement: SQLiteStatement,
                            entity: TemplateEntity,
                        ) {
                            // Placeholders are 1-based: 1 is `id`, 2 is `user_id`, 3 is `name` and
                            // 4 is `widgets`.
                            statement.bindText(1, entity.id)
                            statement.bindText(2, __uUIDConverter.fromUUID(entity.userId))
                            statement.bindText(3, entity.name)
                            statement.bindText(4, entity.widgets)
                        }
                    },
                updateAdapter =
                    object : EntityDeleteOrUpdateAdapter<TemplateEntity>() {
                        // Five placeholders: four new column values, then the `id` used to find
                        // the row to overwrite.
                        protected override fun createQuery(): String =
                            "UPDATE `templates` SET `id` = ?,`user_id` = ?,`name` = ?,`widgets` = ? WHERE `id` = ?"

                        protected override fun bind(
                            statement: SQLiteStatement,
                            entity: TemplateEntity,
                        ) {
                            statement.bindText(1, entity.id)
                            statement.bindText(2, __uUIDConverter.fromUUID(entity.userId))
                            statement.bindText(3, entity.name)
                            statement.bindText(4, entity.widgets)
                            // The fifth placeholder feeds the `WHERE` clause, so the row updated
                            // is the one with this entity's own `id`. Setting `id` to the same
                            // value leaves the key unchanged.
                            statement.bindText(5, entity.id)
                        }
                    },
            )
    }

    /**
     * Runs the insert-or-update in one write transaction, so the fallback from insert to update
     * happens atomically.
     */
    suspend fun upsertTemplate(template: TemplateEntity) {
        performSuspending(
            db = __db,
            isReadOnly = false,
            inTransaction = true,
        ) { _connection: SQLiteConnection ->
            __upsertAdapterOfTemplateEntity.upsert(_connection, template)
        }
    }

    /**
     * The flow emits the full list of the user's templates, and emits again after any write to
     * `templates`. It emits an empty list when the user has none.
     */
    fun getTemplatesForUser(userId: UUID): Flow<List<TemplateEntity>> {
        val _sql: String = "SELECT * FROM templates WHERE user_id = ?"
        return createFlow(
            db = __db,
            inTransaction = false,
            tableNames = arrayOf("templates"),
        ) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, __uUIDConverter.fromUUID(userId))
                // Columns are looked up by name because `SELECT *` order follows the table
                // definition. A missing column throws instead of reading the wrong field.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfWidgets: Int = getColumnIndexOrThrow(_stmt, "widgets")
                val _result: MutableList<TemplateEntity> = mutableListOf<TemplateEntity>()
                // `step` returns false once the rows run out. For a user with no templates the
                // loop never runs and an empty list is returned.
                while (_stmt.step()) {
                    val _item: TemplateEntity
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpUserId: UUID
                    val _tmp_1: String
                    _tmp_1 = _stmt.getText(_columnIndexOfUserId)
                    // The stored text is parsed back into a `UUID` with the same converter that
                    // wrote it.
                    _tmpUserId = __uUIDConverter.fromString(_tmp_1)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpWidgets: String
                    _tmpWidgets = _stmt.getText(_columnIndexOfWidgets)
                    _item =
                        TemplateEntity(
                            id = _tmpId,
                            userId = _tmpUserId,
                            name = _tmpName,
                            widgets = _tmpWidgets,
                        )
                    _result.add(_item)
                }
                _result
            } finally {
                // Closing in `finally` releases the statement even when a read or a `UUID` parse
                // throws partway through the rows.
                _stmt.close()
            }
        }
    }

    /**
     * Returns one snapshot from a read-only connection instead of a stream. Row mapping is the
     * same as in `getTemplatesForUser`.
     */
    suspend fun getTemplatesForUserSync(userId: UUID): List<TemplateEntity> {
        val _sql: String = "SELECT * FROM templates WHERE user_id = ?"
        return performSuspending(
            db = __db,
            isReadOnly = true,
            inTransaction = false,
        ) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, __uUIDConverter.fromUUID(userId))
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfWidgets: Int = getColumnIndexOrThrow(_stmt, "widgets")
                val _result: MutableList<TemplateEntity> = mutableListOf<TemplateEntity>()
                while (_stmt.step()) {
                    val _item: TemplateEntity
                    val _tmpId: String
                    _tmpId = _stmt.getText(_columnIndexOfId)
                    val _tmpUserId: UUID
                    val _tmp_1: String
                    _tmp_1 = _stmt.getText(_columnIndexOfUserId)
                    _tmpUserId = __uUIDConverter.fromString(_tmp_1)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpWidgets: String
                    _tmpWidgets = _stmt.getText(_columnIndexOfWidgets)
                    _item =
                        TemplateEntity(
                            id = _tmpId,
                            userId = _tmpUserId,
                            name = _tmpName,
                            widgets = _tmpWidgets,
                        )
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Both `id` and `user_id` must match. A template `id` belonging to another user deletes
     * nothing, and no match deletes nothing without raising an error.
     */
    suspend fun deleteTemplate(
        id: String,
        userId: UUID,
    ) {
        val _sql: String = "DELETE FROM templates WHERE id = ? AND user_id = ?"
        return performSuspending(
            db = __db,
            isReadOnly = false,
            inTransaction = true,
        ) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, id)
                _argIndex = 2
                _stmt.bindText(_argIndex, __uUIDConverter.fromUUID(userId))
                // A single `step` executes the `DELETE`. The number of affected rows is not
                // returned.
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Removes every template whose `user_id` equals this user's converted ID text. Other users'
     * rows are untouched.
     */
    suspend fun clearTemplatesForUser(userId: UUID) {
        val _sql: String = "DELETE FROM templates WHERE user_id = ?"
        return performSuspending(
            db = __db,
            isReadOnly = false,
            inTransaction = true,
        ) { _connection: SQLiteConnection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, __uUIDConverter.fromUUID(userId))
                _stmt.step()
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * Empty because this DAO builds its own `UUIDConverter` instead of receiving converters
         * from the database.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
