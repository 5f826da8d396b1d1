package com.veltanix.manager.features.app_database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performInTransactionSuspending
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.veltanix.manager.features.app_database.converters.IntMapConverter
import com.veltanix.manager.features.app_database.converters.ListStringConverter
import com.veltanix.manager.features.app_database.converters.UUIDConverter
import com.veltanix.manager.features.user.UserEntity
import com.veltanix.manager.features.user.UserProfile
import com.veltanix.manager.features.user_identity.UserIdentity
import javax.`annotation`.processing.Generated
import kotlinx.coroutines.flow.Flow
import java.util.UUID
import kotlin.reflect.KClass

@Generated(
    value = ["androidx.room.RoomProcessor"],
)
@Suppress(
    names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"],
)
public class UserDao_Impl(
    __db: RoomDatabase,
) : UserDao {
  private val __db: RoomDatabase

  private val __uUIDConverter: UUIDConverter

  private val __listStringConverter: ListStringConverter

  private val __intMapConverter: IntMapConverter

  private val __upsertAdapterOfUserEntity: EntityUpsertAdapter<UserEntity>
  init {
    this.__db = __db
    this.__uUIDConverter = UUIDConverter()
    this.__listStringConverter = ListStringConverter()
    this.__intMapConverter = IntMapConverter()
    this.__upsertAdapterOfUserEntity = EntityUpsertAdapter<UserEntity>(object : EntityInsertAdapter<UserEntity>() {
      protected override fun createQuery(): String = "INSERT INTO `user` (`user_id`,`access_token`,`refresh_token`,`email`,`dj_name`,`first_name`,`last_name`,`iso_country`,`picture_uri`,`roles`,`onboarded_products`,`link_prompt_declines`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: UserEntity) {
        statement.bindText(1, __uUIDConverter.fromUUID(entity.userId))
        val _tmpAccessToken: String? = entity.accessToken
        if (_tmpAccessToken == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpAccessToken)
        }
        val _tmpRefreshToken: String? = entity.refreshToken
        if (_tmpRefreshToken == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpRefreshToken)
        }
        val _tmpEmail: String? = entity.email
        if (_tmpEmail == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpEmail)
        }
        val _tmpDjName: String? = entity.djName
        if (_tmpDjName == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpDjName)
        }
        val _tmpFirstName: String? = entity.firstName
        if (_tmpFirstName == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpFirstName)
        }
        val _tmpLastName: String? = entity.lastName
        if (_tmpLastName == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpLastName)
        }
        val _tmpIsoCountry: String? = entity.isoCountry
        if (_tmpIsoCountry == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpIsoCountry)
        }
        val _tmpPictureUrl: String? = entity.pictureUrl
        if (_tmpPictureUrl == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpPictureUrl)
        }
        statement.bindText(10, __listStringConverter.fromListString(entity.roles))
        statement.bindText(11, __listStringConverter.fromListString(entity.onboardedProducts))
        statement.bindText(12, __intMapConverter.fromIntMap(entity.linkPromptDeclines))
      }
    }, object : EntityDeleteOrUpdateAdapter<UserEntity>() {
      protected override fun createQuery(): String = "UPDATE `user` SET `user_id` = ?,`access_token` = ?,`refresh_token` = ?,`email` = ?,`dj_name` = ?,`first_name` = ?,`last_name` = ?,`iso_country` = ?,`picture_uri` = ?,`roles` = ?,`onboarded_products` = ?,`link_prompt_declines` = ? WHERE `user_id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: UserEntity) {
        statement.bindText(1, __uUIDConverter.fromUUID(entity.userId))
        val _tmpAccessToken: String? = entity.accessToken
        if (_tmpAccessToken == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpAccessToken)
        }
        val _tmpRefreshToken: String? = entity.refreshToken
        if (_tmpRefreshToken == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpRefreshToken)
        }
        val _tmpEmail: String? = entity.email
        if (_tmpEmail == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpEmail)
        }
        val _tmpDjName: String? = entity.djName
        if (_tmpDjName == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpDjName)
        }
        val _tmpFirstName: String? = entity.firstName
        if (_tmpFirstName == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpFirstName)
        }
        val _tmpLastName: String? = entity.lastName
        if (_tmpLastName == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpLastName)
        }
        val _tmpIsoCountry: String? = entity.isoCountry
        if (_tmpIsoCountry == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpIsoCountry)
        }
        val _tmpPictureUrl: String? = entity.pictureUrl
        if (_tmpPictureUrl == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpPictureUrl)
        }
        statement.bindText(10, __listStringConverter.fromListString(entity.roles))
        statement.bindText(11, __listStringConverter.fromListString(entity.onboardedProducts))
        statement.bindText(12, __intMapConverter.fromIntMap(entity.linkPromptDeclines))
        statement.bindText(13, __uUIDConverter.fromUUID(entity.userId))
      }
    })
  }

  // Runs the interface's default implementation inside a transaction.
  public override suspend fun upsertProfile(profile: UserProfile): Unit = performInTransactionSuspending(__db) {
    super@UserDao_Impl.upsertProfile(profile)
  }

  public override suspend fun upsertIdentity(identity: UserIdentity): UserEntity = performInTransactionSuspending(__db) {
    super@UserDao_Impl.upsertIdentity(identity)
  }

  public override suspend fun upsertUserEntity(userEntity: UserEntity): Unit = performSuspending(__db, false, true, { _connection ->
    __upsertAdapterOfUserEntity.upsert(_connection, userEntity)
  })

  public override fun getCurrentUser(): Flow<UserEntity?> {
    val _sql: String = "SELECT * FROM user WHERE refresh_token IS NOT NULL AND access_token IS NOT NULL LIMIT 1"
    return createFlow(__db, false, arrayOf("user"), { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfAccessToken: Int = getColumnIndexOrThrow(_stmt, "access_token")
        val _columnIndexOfRefreshToken: Int = getColumnIndexOrThrow(_stmt, "refresh_token")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfDjName: Int = getColumnIndexOrThrow(_stmt, "dj_name")
        val _columnIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "first_name")
        val _columnIndexOfLastName: Int = getColumnIndexOrThrow(_stmt, "last_name")
        val _columnIndexOfIsoCountry: Int = getColumnIndexOrThrow(_stmt, "iso_country")
        val _columnIndexOfPictureUrl: Int = getColumnIndexOrThrow(_stmt, "picture_uri")
        val _columnIndexOfRoles: Int = getColumnIndexOrThrow(_stmt, "roles")
        val _columnIndexOfOnboardedProducts: Int = getColumnIndexOrThrow(_stmt, "onboarded_products")
        val _columnIndexOfLinkPromptDeclines: Int = getColumnIndexOrThrow(_stmt, "link_prompt_declines")
        val _result: UserEntity?
        if (_stmt.step()) {
          val _tmpUserId: UUID
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfUserId)
          _tmpUserId = __uUIDConverter.fromString(_tmp)
          val _tmpAccessToken: String?
          if (_stmt.isNull(_columnIndexOfAccessToken)) {
            _tmpAccessToken = null
          } else {
            _tmpAccessToken = _stmt.getText(_columnIndexOfAccessToken)
          }
          val _tmpRefreshToken: String?
          if (_stmt.isNull(_columnIndexOfRefreshToken)) {
            _tmpRefreshToken = null
          } else {
            _tmpRefreshToken = _stmt.getText(_columnIndexOfRefreshToken)
          }
          val _tmpEmail: String?
          if (_stmt.isNull(_columnIndexOfEmail)) {
            _tmpEmail = null
          } else {
            _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          }
          val _tmpDjName: String?
          if (_stmt.isNull(_columnIndexOfDjName)) {
            _tmpDjName = null
          } else {
            _tmpDjName = _stmt.getText(_columnIndexOfDjName)
          }
          val _tmpFirstName: String?
          if (_stmt.isNull(_columnIndexOfFirstName)) {
            _tmpFirstName = null
          } else {
            _tmpFirstName = _stmt.getText(_columnIndexOfFirstName)
          }
          val _tmpLastName: String?
          if (_stmt.isNull(_columnIndexOfLastName)) {
            _tmpLastName = null
          } else {
            _tmpLastName = _stmt.getText(_columnIndexOfLastName)
          }
          val _tmpIsoCountry: String?
          if (_stmt.isNull(_columnIndexOfIsoCountry)) {
            _tmpIsoCountry = null
          } else {
            _tmpIsoCountry = _stmt.getText(_columnIndexOfIsoCountry)
          }
          val _tmpPictureUrl: String?
          if (_stmt.isNull(_columnIndexOfPictureUrl)) {
            _tmpPictureUrl = null
          } else {
            _tmpPictureUrl = _stmt.getText(_columnIndexOfPictureUrl)
          }
          val _tmpRoles: List<String>
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfRoles)
          _tmpRoles = __listStringConverter.toListString(_tmp_1)
          val _tmpOnboardedProducts: List<String>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfOnboardedProducts)
          _tmpOnboardedProducts = __listStringConverter.toListString(_tmp_2)
          val _tmpLinkPromptDeclines: Map<String, Int>
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfLinkPromptDeclines)
          _tmpLinkPromptDeclines = __intMapConverter.fromIntMapString(_tmp_3)
          _result = UserEntity(userId = _tmpUserId,
              accessToken = _tmpAccessToken,
              refreshToken = _tmpRefreshToken,
              email = _tmpEmail,
              djName = _tmpDjName,
              firstName = _tmpFirstName,
              lastName = _tmpLastName,
              isoCountry = _tmpIsoCountry,
              pictureUrl = _tmpPictureUrl,
              roles = _tmpRoles,
              onboardedProducts = _tmpOnboardedProducts,
              linkPromptDeclines = _tmpLinkPromptDeclines)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  public override suspend fun getCurrentUserSync(): UserEntity? {
    val _sql: String = "SELECT * FROM user WHERE refresh_token IS NOT NULL AND access_token IS NOT NULL LIMIT 1"
    return performSuspending(__db, true, false, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfAccessToken: Int = getColumnIndexOrThrow(_stmt, "access_token")
        val _columnIndexOfRefreshToken: Int = getColumnIndexOrThrow(_stmt, "refresh_token")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfDjName: Int = getColumnIndexOrThrow(_stmt, "dj_name")
        val _columnIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "first_name")
        val _columnIndexOfLastName: Int = getColumnIndexOrThrow(_stmt, "last_name")
        val _columnIndexOfIsoCountry: Int = getColumnIndexOrThrow(_stmt, "iso_country")
        val _columnIndexOfPictureUrl: Int = getColumnIndexOrThrow(_stmt, "picture_uri")
        val _columnIndexOfRoles: Int = getColumnIndexOrThrow(_stmt, "roles")
        val _columnIndexOfOnboardedProducts: Int = getColumnIndexOrThrow(_stmt, "onboarded_products")
        val _columnIndexOfLinkPromptDeclines: Int = getColumnIndexOrThrow(_stmt, "link_prompt_declines")
        val _result: UserEntity?
        if (_stmt.step()) {
          val _tmpUserId: UUID
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfUserId)
          _tmpUserId = __uUIDConverter.fromString(_tmp)
          val _tmpAccessToken: String?
          if (_stmt.isNull(_columnIndexOfAccessToken)) {
            _tmpAccessToken = null
          } else {
            _tmpAccessToken = _stmt.getText(_columnIndexOfAccessToken)
          }
          val _tmpRefreshToken: String?
          if (_stmt.isNull(_columnIndexOfRefreshToken)) {
            _tmpRefreshToken = null
          } else {
            _tmpRefreshToken = _stmt.getText(_columnIndexOfRefreshToken)
          }
          val _tmpEmail: String?
          if (_stmt.isNull(_columnIndexOfEmail)) {
            _tmpEmail = null
          } else {
            _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          }
          val _tmpDjName: String?
          if (_stmt.isNull(_columnIndexOfDjName)) {
            _tmpDjName = null
          } else {
            _tmpDjName = _stmt.getText(_columnIndexOfDjName)
          }
          val _tmpFirstName: String?
          if (_stmt.isNull(_columnIndexOfFirstName)) {
            _tmpFirstName = null
          } else {
            _tmpFirstName = _stmt.getText(_columnIndexOfFirstName)
          }
          val _tmpLastName: String?
          if (_stmt.isNull(_columnIndexOfLastName)) {
            _tmpLastName = null
          } else {
            _tmpLastName = _stmt.getText(_columnIndexOfLastName)
          }
          val _tmpIsoCountry: String?
          if (_stmt.isNull(_columnIndexOfIsoCountry)) {
            _tmpIsoCountry = null
          } else {
            _tmpIsoCountry = _stmt.getText(_columnIndexOfIsoCountry)
          }
          val _tmpPictureUrl: String?
          if (_stmt.isNull(_columnIndexOfPictureUrl)) {
            _tmpPictureUrl = null
          } else {
            _tmpPictureUrl = _stmt.getText(_columnIndexOfPictureUrl)
          }
          val _tmpRoles: List<String>
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfRoles)
          _tmpRoles = __listStringConverter.toListString(_tmp_1)
          val _tmpOnboardedProducts: List<String>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfOnboardedProducts)
          _tmpOnboardedProducts = __listStringConverter.toListString(_tmp_2)
          val _tmpLinkPromptDeclines: Map<String, Int>
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfLinkPromptDeclines)
          _tmpLinkPromptDeclines = __intMapConverter.fromIntMapString(_tmp_3)
          _result = UserEntity(userId = _tmpUserId,
              accessToken = _tmpAccessToken,
              refreshToken = _tmpRefreshToken,
              email = _tmpEmail,
              djName = _tmpDjName,
              firstName = _tmpFirstName,
              lastName = _tmpLastName,
              isoCountry = _tmpIsoCountry,
              pictureUrl = _tmpPictureUrl,
              roles = _tmpRoles,
              onboardedProducts = _tmpOnboardedProducts,
              linkPromptDeclines = _tmpLinkPromptDeclines)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  public override suspend fun getUserSync(userId: UUID): UserEntity? {
    val _sql: String = "SELECT * FROM user WHERE user_id = ?"
    return performSuspending(__db, true, false, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, __uUIDConverter.fromUUID(userId))
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "user_id")
        val _columnIndexOfAccessToken: Int = getColumnIndexOrThrow(_stmt, "access_token")
        val _columnIndexOfRefreshToken: Int = getColumnIndexOrThrow(_stmt, "refresh_token")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfDjName: Int = getColumnIndexOrThrow(_stmt, "dj_name")
        val _columnIndexOfFirstName: Int = getColumnIndexOrThrow(_stmt, "first_name")
        val _columnIndexOfLastName: Int = getColumnIndexOrThrow(_stmt, "last_name")
        val _columnIndexOfIsoCountry: Int = getColumnIndexOrThrow(_stmt, "iso_country")
        val _columnIndexOfPictureUrl: Int = getColumnIndexOrThrow(_stmt, "picture_uri")
        val _columnIndexOfRoles: Int = getColumnIndexOrThrow(_stmt, "roles")
        val _columnIndexOfOnboardedProducts: Int = getColumnIndexOrThrow(_stmt, "onboarded_products")
        val _columnIndexOfLinkPromptDeclines: Int = getColumnIndexOrThrow(_stmt, "link_prompt_declines")
        val _result: UserEntity?
        if (_stmt.step()) {
          val _tmpUserId: UUID
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfUserId)
          _tmpUserId = __uUIDConverter.fromString(_tmp)
          val _tmpAccessToken: String?
          if (_stmt.isNull(_columnIndexOfAccessToken)) {
            _tmpAccessToken = null
          } else {
            _tmpAccessToken = _stmt.getText(_columnIndexOfAccessToken)
          }
          val _tmpRefreshToken: String?
          if (_stmt.isNull(_columnIndexOfRefreshToken)) {
            _tmpRefreshToken = null
          } else {
            _tmpRefreshToken = _stmt.getText(_columnIndexOfRefreshToken)
          }
          val _tmpEmail: String?
          if (_stmt.isNull(_columnIndexOfEmail)) {
            _tmpEmail = null
          } else {
            _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          }
          val _tmpDjName: String?
          if (_stmt.isNull(_columnIndexOfDjName)) {
            _tmpDjName = null
          } else {
            _tmpDjName = _stmt.getText(_columnIndexOfDjName)
          }
          val _tmpFirstName: String?
          if (_stmt.isNull(_columnIndexOfFirstName)) {
            _tmpFirstName = null
          } else {
            _tmpFirstName = _stmt.getText(_columnIndexOfFirstName)
          }
          val _tmpLastName: String?
          if (_stmt.isNull(_columnIndexOfLastName)) {
            _tmpLastName = null
          } else {
            _tmpLastName = _stmt.getText(_columnIndexOfLastName)
          }
          val _tmpIsoCountry: String?
          if (_stmt.isNull(_columnIndexOfIsoCountry)) {
            _tmpIsoCountry = null
          } else {
            _tmpIsoCountry = _stmt.getText(_columnIndexOfIsoCountry)
          }
          val _tmpPictureUrl: String?
          if (_stmt.isNull(_columnIndexOfPictureUrl)) {
            _tmpPictureUrl = null
          } else {
            _tmpPictureUrl = _stmt.getText(_columnIndexOfPictureUrl)
          }
          val _tmpRoles: List<String>
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfRoles)
          _tmpRoles = __listStringConverter.toListString(_tmp_1)
          val _tmpOnboardedProducts: List<String>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfOnboardedProducts)
          _tmpOnboardedProducts = __listStringConverter.toListString(_tmp_2)
          val _tmpLinkPromptDeclines: Map<String, Int>
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfLinkPromptDeclines)
          _tmpLinkPromptDeclines = __intMapConverter.fromIntMapString(_tmp_3)
          _result = UserEntity(userId = _tmpUserId,
              accessToken = _tmpAccessToken,
              refreshToken = _tmpRefreshToken,
              email = _tmpEmail,
              djName = _tmpDjName,
              firstName = _tmpFirstName,
              lastName = _tmpLastName,
              isoCountry = _tmpIsoCountry,
              pictureUrl = _tmpPictureUrl,
              roles = _tmpRoles,
              onboardedProducts = _tmpOnboardedProducts,
              linkPromptDeclines = _tmpLinkPromptDeclines)
        } else {
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    })
  }

  public override suspend fun updateProfile(
    userId: UUID,
    email: String?,
    djName: String?,
    firstName: String?,
    lastName: String?,
    isoCountry: String?,
    pictureUrl: String?,
  ) {
    val _sql: String = """
        |
        |        UPDATE user SET
        |        email = ?,
        |        dj_name = ?,
        |        first_name = ?, last_name = ?,
        |        iso_country = ?, picture_uri = ?
        |        WHERE user_id = ?
        |    
        """.trimMargin()
    return performSuspending(__db, false, true, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (email == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, email)
        }
        _argIndex = 2
        if (djName == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, djName)
        }
        _argIndex = 3
        if (firstName == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, firstName)
        }
        _argIndex = 4
        if (lastName == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, lastName)
        }
        _argIndex = 5
        if (isoCountry == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, isoCountry)
        }
        _argIndex = 6
        if (pictureUrl == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, pictureUrl)
        }
        _argIndex = 7
        _stmt.bindText(_argIndex, __uUIDConverter.fromUUID(userId))
        _stmt.step()
      } finally {
        _stmt.close()
      }
    })
  }

  public override suspend fun updatePictureUrl(userId: UUID, pictureUrl: String?) {
    val _sql: String = "UPDATE user SET picture_uri = ? WHERE user_id = ?"
    return performSuspending(__db, false, true, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        if (pictureUrl == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, pictureUrl)
        }
        _argIndex = 2
        _stmt.bindText(_argIndex, __uUIDConverter.fromUUID(userId))
        _stmt.step()
      } finally {
        _stmt.close()
      }
    })
  }

  public override suspend fun updateIdentity(
    userId: UUID,
    roles: List<String>,
    accessToken: String?,
    refreshToken: String?,
  ) {
    val _sql: String = "UPDATE user SET roles = ?, access_token = ?, refresh_token = ? WHERE user_id = ?"
    return performSuspending(__db, false, true, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, __listStringConverter.fromListString(roles))
        _argIndex = 2
        if (accessToken == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, accessToken)
        }
        _argIndex = 3
        if (refreshToken == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, refreshToken)
        }
        _argIndex = 4
        _stmt.bindText(_argIndex, __uUIDConverter.fromUUID(userId))
        _stmt.step()
      } finally {
        _stmt.close()
      }
    })
  }

  public override suspend fun updateOnboardedProducts(userId: UUID,
      onboardedProducts: List<String>) {
    val _sql: String = "UPDATE user SET onboarded_products = ? WHERE user_id = ?"
    return performSuspending(__db, false, true, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, __listStringConverter.fromListString(onboardedProducts))
        _argIndex = 2
        _stmt.bindText(_argIndex, __uUIDConverter.fromUUID(userId))
        _stmt.step()
      } finally {
        _stmt.close()
      }
    })
  }

  public override suspend fun updateLinkPromptDeclines(userId: UUID, declines: Map<String, Int>) {
    val _sql: String = "UPDATE user SET link_prompt_declines = ? WHERE user_id = ?"
    return performSuspending(__db, false, true, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, __intMapConverter.fromIntMap(declines))
        _argIndex = 2
        _stmt.bindText(_argIndex, __uUIDConverter.fromUUID(userId))
        _stmt.step()
      } finally {
        _stmt.close()
      }
    })
  }

  public override suspend fun clearUser(userId: UUID) {
    val _sql: String = "DELETE FROM user where user_id = ?"
    return performSuspending(__db, false, true, { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _argIndex: Int = 1
        _stmt.bindText(_argIndex, __uUIDConverter.fromUUID(userId))
        _stmt.step()
      } finally {
        _stmt.close()
      }
    })
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
