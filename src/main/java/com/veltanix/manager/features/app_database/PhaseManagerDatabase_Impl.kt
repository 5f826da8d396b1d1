/*
 * Defines the on-device Room schema for eight tables (analytics events, users and their
 * preferences, templates, logos, app preferences, and global and per-user product stores), and
 * checks that schema against the database file each time it is opened. Room calls
 * createOpenDelegate to get hooks that create or drop the tables, enable foreign keys on every
 * open, and compare each live table with the expected column, key and index layout. The
 * invalidation tracker watches the same eight tables, so queries that observe them are refreshed
 * after writes. Each DAO implementation is built lazily, once per database instance, and receives
 * this database as its owner.
 */
package com.veltanix.manager.features.app_database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.veltanix.manager.features.app_database.dao.AppPrefDao
import com.veltanix.manager.features.app_database.dao.AppPrefDao_Impl
import com.veltanix.manager.features.app_database.dao.EventDao
import com.veltanix.manager.features.app_database.dao.EventDao_Impl
import com.veltanix.manager.features.app_database.dao.LogoDao
import com.veltanix.manager.features.app_database.dao.LogoDao_Impl
import com.veltanix.manager.features.app_database.dao.TemplateDao
import com.veltanix.manager.features.app_database.dao.TemplateDao_Impl
import com.veltanix.manager.features.app_database.dao.UserDao
import com.veltanix.manager.features.app_database.dao.UserDao_Impl
import com.veltanix.manager.features.app_database.dao.UserPrefDao
import com.veltanix.manager.features.app_database.dao.UserPrefDao_Impl
import com.veltanix.manager.features.product_store.ProductStoreDao
import com.veltanix.manager.features.product_store.ProductStoreDao_Impl
import kotlin.reflect.KClass

/**
 * Concrete Room database whose table set, identity hash and validation must stay consistent with
 * one another: any change to a CREATE statement needs the matching TableInfo in onValidateSchema,
 * or opening the database fails validation.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class PhaseManagerDatabase_Impl : PhaseManagerDatabase() {
  /**
   * Each DAO is wrapped in Kotlin's default synchronized lazy, so concurrent first calls still
   * produce one shared instance, and DAOs that are never requested are never built.
   */
  private val _eventDao: Lazy<EventDao> = lazy {
    EventDao_Impl(this)
  }

  private val _userDao: Lazy<UserDao> = lazy {
    UserDao_Impl(this)
  }

  private val _userPrefDao: Lazy<UserPrefDao> = lazy {
    UserPrefDao_Impl(this)
  }

  private val _logoDao: Lazy<LogoDao> = lazy {
    LogoDao_Impl(this)
  }

  private val _templateDao: Lazy<TemplateDao> = lazy {
    TemplateDao_Impl(this)
  }

  private val _appPrefDao: Lazy<AppPrefDao> = lazy {
    AppPrefDao_Impl(this)
  }

  private val _productStoreDao: Lazy<ProductStoreDao> = lazy {
    ProductStoreDao_Impl(this)
  }

  /**
   * Builds the delegate Room consults when opening the file; schema version 1 and the two hashes
   * identify this exact schema, and the first hash must equal the one written into
   * room_master_table below.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "c64700db62782446acf0edab27443f2d", "5524689d09b8455d94b3f4f59a83c1f8") {
      // Runs only against an empty or wiped database; IF NOT EXISTS keeps each statement harmless
      // if a table is already present.
      public override fun createAllTables(connection: SQLiteConnection) {
        connection.execSQL("CREATE TABLE IF NOT EXISTS `event` (`event_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_type` TEXT NOT NULL, `emitted_at` INTEGER NOT NULL, `installation_id` TEXT NOT NULL, `user_id` TEXT, `public_id` TEXT, `device_serials` TEXT NOT NULL, `session_id_emit` TEXT NOT NULL, `app_name` TEXT NOT NULL, `app_version_emit` TEXT NOT NULL, `os_type` TEXT, `arch_type` TEXT, `model` TEXT, `brand` TEXT, `os_version` TEXT, `event_properties` TEXT NOT NULL)")
        // The '{}' default lets rows inserted without link_prompt_declines satisfy NOT NULL, and
        // validation expects that default text exactly, quotes included.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user` (`user_id` TEXT NOT NULL, `access_token` TEXT, `refresh_token` TEXT, `email` TEXT, `dj_name` TEXT, `first_name` TEXT, `last_name` TEXT, `iso_country` TEXT, `picture_uri` TEXT, `roles` TEXT NOT NULL, `onboarded_products` TEXT NOT NULL, `link_prompt_declines` TEXT NOT NULL DEFAULT '{}', PRIMARY KEY(`user_id`))")
        // With foreign keys enabled in onOpen, deleting a user row cascades to its user_pref,
        // templates, logo and product_user_store rows; an update of user_id is not propagated (NO
        // ACTION).
        connection.execSQL("CREATE TABLE IF NOT EXISTS `user_pref` (`user_id` TEXT NOT NULL, `preferred_localisation` TEXT, `allow_os_notification` INTEGER NOT NULL, `monitoring_prefs` TEXT, PRIMARY KEY(`user_id`), FOREIGN KEY(`user_id`) REFERENCES `user`(`user_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `templates` (`id` TEXT NOT NULL, `user_id` TEXT NOT NULL, `name` TEXT NOT NULL, `widgets` TEXT NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`user_id`) REFERENCES `user`(`user_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Indexes the foreign key column so per-user template lookups and cascade deletes avoid a
        // full scan; user_pref and product_user_store get the same benefit because user_id leads
        // their primary keys.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_templates_user_id` ON `templates` (`user_id`)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `logo` (`logo_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `user_id` TEXT NOT NULL, `local_file_path` TEXT NOT NULL, `enable_auto_background_color` INTEGER NOT NULL, FOREIGN KEY(`user_id`) REFERENCES `user`(`user_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_logo_user_id` ON `logo` (`user_id`)")
        // The primary key id has no AUTOINCREMENT, so the caller chooses the key; the camelCase
        // column names here are the names validation checks for.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `app_pref` (`id` INTEGER NOT NULL, `installationId` TEXT NOT NULL, `lastAppVersion` TEXT, `preferredLocalisation` TEXT, PRIMARY KEY(`id`))")
        // product_store has no user column and no foreign key, so its rows survive user deletion,
        // unlike product_user_store, whose key is scoped by user_id.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `product_store` (`namespace` TEXT NOT NULL, `name` TEXT NOT NULL, `json` TEXT NOT NULL, PRIMARY KEY(`namespace`, `name`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `product_user_store` (`user_id` TEXT NOT NULL, `namespace` TEXT NOT NULL, `name` TEXT NOT NULL, `json` TEXT NOT NULL, PRIMARY KEY(`user_id`, `namespace`, `name`), FOREIGN KEY(`user_id`) REFERENCES `user`(`user_id`) ON UPDATE NO ACTION ON DELETE CASCADE )")
        // Room reads this table on open to compare the stored identity hash with the one this
        // class was built with.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps a single row, so recreating the tables overwrites
        // the stored hash instead of adding another row.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c64700db62782446acf0edab27443f2d')")
      }

      // Removes every entity table when the schema is rebuilt from scratch; room_master_table is
      // left in place and its row is replaced by createAllTables afterward.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `event`")
        connection.execSQL("DROP TABLE IF EXISTS `user`")
        connection.execSQL("DROP TABLE IF EXISTS `user_pref`")
        connection.execSQL("DROP TABLE IF EXISTS `templates`")
        connection.execSQL("DROP TABLE IF EXISTS `logo`")
        connection.execSQL("DROP TABLE IF EXISTS `app_pref`")
        connection.execSQL("DROP TABLE IF EXISTS `product_store`")
        connection.execSQL("DROP TABLE IF EXISTS `product_user_store`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        connection.execSQL("PRAGMA foreign_keys = ON")
        // Prepares change tracking on this connection so that writes to the tracked tables reach
        // observers.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Runs before any migration step so that sync triggers tied to full-text tables do not
        // fire while tables are being altered.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected TableInfo for each table in turn, reads the actual layout with
      // TableInfo.read and returns a failure on the first mismatch, so later tables are not
      // checked once one differs. Success requires all eight tables to match in columns, types,
      // nullability, key positions, defaults, foreign keys and indices.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsEvent: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, declared type, not-null flag, position in the primary key (0
        // means not a key column), default value text, and origin; event_id is the sole key
        // column, so position 1.
        _columnsEvent.put("event_id", TableInfo.Column("event_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEvent.put("event_type", TableInfo.Column("event_type", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEvent.put("emitted_at", TableInfo.Column("emitted_at", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEvent.put("installation_id", TableInfo.Column("installation_id", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // user_id in event is nullable and has no foreign key, so events can exist without a user
        // and are not removed when a user is deleted.
        _columnsEvent.put("user_id", TableInfo.Column("user_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEvent.put("public_id", TableInfo.Column("public_id", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEvent.put("device_serials", TableInfo.Column("device_serials", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEvent.put("session_id_emit", TableInfo.Column("session_id_emit", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEvent.put("app_name", TableInfo.Column("app_name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEvent.put("app_version_emit", TableInfo.Column("app_version_emit", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsEvent.put("os_type", TableInfo.Column("os_type", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEvent.put("arch_type", TableInfo.Column("arch_type", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEvent.put("model", TableInfo.Column("model", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEvent.put("brand", TableInfo.Column("brand", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEvent.put("os_version", TableInfo.Column("os_version", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsEvent.put("event_properties", TableInfo.Column("event_properties", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        // An empty foreign key set and index set mean that adding either to the event table in SQL
        // alone would make validation fail.
        val _foreignKeysEvent: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesEvent: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoEvent: TableInfo = TableInfo("event", _columnsEvent, _foreignKeysEvent,
            _indicesEvent)
        val _existingEvent: TableInfo = TableInfo.read(connection, "event")
        // A mismatch reports the entity class together with both layouts, for example a missing
        // column shows in Found but not in Expected, which is the text Room raises when the open
        // is rejected.
        if (!_infoEvent.equals(_existingEvent)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |event(com.veltanix.manager.features.analytics.EventEntity).
              | Expected:
              |""".trimMargin() + _infoEvent + """
              |
              | Found:
              |""".trimMargin() + _existingEvent)
        }
        val _columnsUser: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUser.put("user_id", TableInfo.Column("user_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("access_token", TableInfo.Column("access_token", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("refresh_token", TableInfo.Column("refresh_token", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("email", TableInfo.Column("email", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("dj_name", TableInfo.Column("dj_name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("first_name", TableInfo.Column("first_name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("last_name", TableInfo.Column("last_name", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("iso_country", TableInfo.Column("iso_country", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("picture_uri", TableInfo.Column("picture_uri", "TEXT", false, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("roles", TableInfo.Column("roles", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUser.put("onboarded_products", TableInfo.Column("onboarded_products", "TEXT", true,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        // The default is compared as the SQL literal '{}', matching the DEFAULT clause in
        // createAllTables character for character.
        _columnsUser.put("link_prompt_declines", TableInfo.Column("link_prompt_declines", "TEXT",
            true, 0, "'{}'", TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUser: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUser: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUser: TableInfo = TableInfo("user", _columnsUser, _foreignKeysUser, _indicesUser)
        val _existingUser: TableInfo = TableInfo.read(connection, "user")
        if (!_infoUser.equals(_existingUser)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |user(com.veltanix.manager.features.user.UserEntity).
              | Expected:
              |""".trimMargin() + _infoUser + """
              |
              | Found:
              |""".trimMargin() + _existingUser)
        }
        val _columnsUserPref: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUserPref.put("user_id", TableInfo.Column("user_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsUserPref.put("preferred_localisation", TableInfo.Column("preferred_localisation",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserPref.put("allow_os_notification", TableInfo.Column("allow_os_notification",
            "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUserPref.put("monitoring_prefs", TableInfo.Column("monitoring_prefs", "TEXT", false,
            0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUserPref: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // ForeignKey takes the referenced table, the on-delete action, the on-update action, local
        // columns and referenced columns, so CASCADE here pairs with ON DELETE CASCADE in the
        // CREATE statement even though the SQL lists ON UPDATE first.
        _foreignKeysUserPref.add(TableInfo.ForeignKey("user", "CASCADE", "NO ACTION",
            listOf("user_id"), listOf("user_id")))
        val _indicesUserPref: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUserPref: TableInfo = TableInfo("user_pref", _columnsUserPref,
            _foreignKeysUserPref, _indicesUserPref)
        val _existingUserPref: TableInfo = TableInfo.read(connection, "user_pref")
        if (!_infoUserPref.equals(_existingUserPref)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |user_pref(com.veltanix.manager.features.user.UserPrefEntity).
              | Expected:
              |""".trimMargin() + _infoUserPref + """
              |
              | Found:
              |""".trimMargin() + _existingUserPref)
        }
        val _columnsTemplates: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsTemplates.put("id", TableInfo.Column("id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplates.put("user_id", TableInfo.Column("user_id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplates.put("name", TableInfo.Column("name", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsTemplates.put("widgets", TableInfo.Column("widgets", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysTemplates: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysTemplates.add(TableInfo.ForeignKey("user", "CASCADE", "NO ACTION",
            listOf("user_id"), listOf("user_id")))
        val _indicesTemplates: MutableSet<TableInfo.Index> = mutableSetOf()
        // Index takes the name, a unique flag (false here), the columns and a sort order per
        // column; the name must equal index_templates_user_id in createAllTables.
        _indicesTemplates.add(TableInfo.Index("index_templates_user_id", false, listOf("user_id"),
            listOf("ASC")))
        val _infoTemplates: TableInfo = TableInfo("templates", _columnsTemplates,
            _foreignKeysTemplates, _indicesTemplates)
        val _existingTemplates: TableInfo = TableInfo.read(connection, "templates")
        if (!_infoTemplates.equals(_existingTemplates)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |templates(com.veltanix.manager.features.app_database.entities.TemplateEntity).
              | Expected:
              |""".trimMargin() + _infoTemplates + """
              |
              | Found:
              |""".trimMargin() + _existingTemplates)
        }
        val _columnsLogo: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsLogo.put("logo_id", TableInfo.Column("logo_id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLogo.put("user_id", TableInfo.Column("user_id", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsLogo.put("local_file_path", TableInfo.Column("local_file_path", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLogo.put("enable_auto_background_color",
            TableInfo.Column("enable_auto_background_color", "INTEGER", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLogo: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysLogo.add(TableInfo.ForeignKey("user", "CASCADE", "NO ACTION", listOf("user_id"),
            listOf("user_id")))
        val _indicesLogo: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesLogo.add(TableInfo.Index("index_logo_user_id", false, listOf("user_id"),
            listOf("ASC")))
        val _infoLogo: TableInfo = TableInfo("logo", _columnsLogo, _foreignKeysLogo, _indicesLogo)
        val _existingLogo: TableInfo = TableInfo.read(connection, "logo")
        if (!_infoLogo.equals(_existingLogo)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |logo(com.veltanix.manager.features.app_database.entities.LogoEntity).
              | Expected:
              |""".trimMargin() + _infoLogo + """
              |
              | Found:
              |""".trimMargin() + _existingLogo)
        }
        val _columnsAppPref: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The integer id is the only key column; no default is expected, consistent with the key
        // being supplied on insert.
        _columnsAppPref.put("id", TableInfo.Column("id", "INTEGER", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsAppPref.put("installationId", TableInfo.Column("installationId", "TEXT", true, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppPref.put("lastAppVersion", TableInfo.Column("lastAppVersion", "TEXT", false, 0,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAppPref.put("preferredLocalisation", TableInfo.Column("preferredLocalisation",
            "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysAppPref: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAppPref: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAppPref: TableInfo = TableInfo("app_pref", _columnsAppPref, _foreignKeysAppPref,
            _indicesAppPref)
        val _existingAppPref: TableInfo = TableInfo.read(connection, "app_pref")
        if (!_infoAppPref.equals(_existingAppPref)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |app_pref(com.veltanix.manager.features.app_database.entities.AppPrefEntity).
              | Expected:
              |""".trimMargin() + _infoAppPref + """
              |
              | Found:
              |""".trimMargin() + _existingAppPref)
        }
        val _columnsProductStore: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Key positions 1 and 2 encode PRIMARY KEY(namespace, name) in that order; swapping the
        // order in SQL would fail validation even with identical columns.
        _columnsProductStore.put("namespace", TableInfo.Column("namespace", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsProductStore.put("name", TableInfo.Column("name", "TEXT", true, 2, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsProductStore.put("json", TableInfo.Column("json", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysProductStore: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesProductStore: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoProductStore: TableInfo = TableInfo("product_store", _columnsProductStore,
            _foreignKeysProductStore, _indicesProductStore)
        val _existingProductStore: TableInfo = TableInfo.read(connection, "product_store")
        if (!_infoProductStore.equals(_existingProductStore)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |product_store(com.veltanix.manager.features.product_store.ProductStoreEntity).
              | Expected:
              |""".trimMargin() + _infoProductStore + """
              |
              | Found:
              |""".trimMargin() + _existingProductStore)
        }
        val _columnsProductUserStore: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Positions 1, 2 and 3 follow PRIMARY KEY(user_id, namespace, name); json keeps 0 because
        // it is not part of the key.
        _columnsProductUserStore.put("user_id", TableInfo.Column("user_id", "TEXT", true, 1, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsProductUserStore.put("namespace", TableInfo.Column("namespace", "TEXT", true, 2,
            null, TableInfo.CREATED_FROM_ENTITY))
        _columnsProductUserStore.put("name", TableInfo.Column("name", "TEXT", true, 3, null,
            TableInfo.CREATED_FROM_ENTITY))
        _columnsProductUserStore.put("json", TableInfo.Column("json", "TEXT", true, 0, null,
            TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysProductUserStore: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        _foreignKeysProductUserStore.add(TableInfo.ForeignKey("user", "CASCADE", "NO ACTION",
            listOf("user_id"), listOf("user_id")))
        val _indicesProductUserStore: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoProductUserStore: TableInfo = TableInfo("product_user_store",
            _columnsProductUserStore, _foreignKeysProductUserStore, _indicesProductUserStore)
        val _existingProductUserStore: TableInfo = TableInfo.read(connection,
            "product_user_store")
        if (!_infoProductUserStore.equals(_existingProductUserStore)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |product_user_store(com.veltanix.manager.features.product_store.ProductUserStoreEntity).
              | Expected:
              |""".trimMargin() + _infoProductUserStore + """
              |
              | Found:
              |""".trimMargin() + _existingProductUserStore)
        }
        // Reached only after all eight tables matched, so the open proceeds with no error message.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Empty shadow-table and view maps mean change notifications come only from the eight listed
   * tables, which must stay in step with the tables created above.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // A table missing from this list would not notify observers of its writes, so queries on it
    // would not refresh.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "event", "user", "user_pref",
        "templates", "logo", "app_pref", "product_store", "product_user_store")
  }

  /**
   * Maps every DAO interface to the converter classes its implementation needs, letting Room check
   * that the required converter instances are available before the DAOs are used.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(EventDao::class, EventDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UserDao::class, UserDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UserPrefDao::class, UserPrefDao_Impl.requiredConverters)
    _typeConvertersMap.put(LogoDao::class, LogoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(TemplateDao::class, TemplateDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(AppPrefDao::class, AppPrefDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ProductStoreDao::class, ProductStoreDao_Impl.requiredConverters)
    return _typeConvertersMap
  }

  /**
   * Returns an empty set because this schema declares no auto-migration specs.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Always returns an empty list, so Room gets no automatic migrations from this class and any
   * schema version change has to be handled some other way.
   */
  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns the same lazily built DAO for the lifetime of this database instance.
   */
  public override fun eventDao(): EventDao = _eventDao.value

  public override fun userDao(): UserDao = _userDao.value

  public override fun userPrefDao(): UserPrefDao = _userPrefDao.value

  public override fun logoDao(): LogoDao = _logoDao.value

  public override fun templateDao(): TemplateDao = _templateDao.value

  /**
   * appInfoDao hands out the AppPrefDao implementation, which reads and writes the app_pref table.
   */
  public override fun appInfoDao(): AppPrefDao = _appPrefDao.value

  /**
   * The product store DAO covers both product tables through one implementation, judging by the
   * single DAO class registered for them.
   */
  public override fun productStoreDao(): ProductStoreDao = _productStoreDao.value
}
