/*
 * Implements the abstract database by giving Room its schema hooks, table change tracking, table
 * clearing and one lazily built instance of each DAO. When a connection opens, Room uses the open
 * delegate: createAllTables runs for a new file, onValidateSchema compares each live table against
 * the expected columns, and onOpen starts invalidation tracking. The names AGENT, CHATROOM and
 * MESSAGE are repeated in the create, drop, validate, tracker and clear code, so a table change
 * has to be made in every one of them. Version 1 is declared with no migrations or
 * auto-migrations.
 */
package com.ixvinix.talrenor.data.gbm.dao

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.DBUtil
import androidx.room.util.TableInfo
import androidx.sqlite.SQLite
import androidx.sqlite.SQLiteConnection
import n0.AgentDao
import n0.MessageDao
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION"])
public class GBMDatabaseHelper_Impl : GBMDatabaseHelper() {
  /**
   * Each DAO is built on first access and then reused. Kotlin's lazy is synchronized by default,
   * so concurrent first calls still get a single instance.
   */
  private val messageDao: Lazy<MessageDao> = lazy {
    MessageDaoImpl(this)
  }

  private val chatRoomDao: Lazy<ChatRoomDao> = lazy {
    ChatRoomDaoImpl(this)
  }

  private val agentDao: Lazy<AgentDao> = lazy {
    AgentDaoImpl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The version must match the @Database version. The first hash string is the same one written
    // into room_master_table in createAllTables.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1,
        "42c915b41fbf6965fd5b37ec4388a8b8", "fb5a9ed1da6999045c8e333789b5cbd2") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Each column name, type and NOT NULL flag here must match the entries in onValidateSchema
        // exactly, or opening the database fails validation.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `AGENT` (`ID` TEXT NOT NULL, `EA_USER_ID` TEXT, `NAME` TEXT, `ADDRESS` TEXT, `CREATE_TIME` INTEGER NOT NULL, `unreadCount` INTEGER NOT NULL, `iconUrl` TEXT NOT NULL, `gbmState` TEXT, `gbmStateText` TEXT, `autoClear` TEXT NOT NULL, PRIMARY KEY(`ID`))")
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `CHATROOM` (`ID` TEXT NOT NULL, `AGENT_ID` TEXT NOT NULL, `NAME` TEXT, `ENABLE_PUSH` TEXT NOT NULL, `BLOCK` TEXT NOT NULL, `CREATE_TIME` INTEGER NOT NULL, `EXPIRY_TIME` INTEGER, `LAST_MESSAGE_ID` TEXT, `LAST_MESSAGE` TEXT, `LAST_MESSAGE_TIME` INTEGER, `LAST_MESSAGE_STATUS` TEXT, `firstUnreadId` TEXT, `unreadCount` INTEGER NOT NULL, `queryMessageCount` INTEGER NOT NULL, PRIMARY KEY(`ID`))")
        // Every identifier is backtick-quoted, which lets the SQL keywords FROM and TO serve as
        // column names.
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS `MESSAGE` (`ID` TEXT NOT NULL, `TYPE` TEXT NOT NULL, `STATUS` TEXT NOT NULL, `FROM` TEXT NOT NULL, `TO` TEXT NOT NULL, `AGENT_ID` TEXT NOT NULL, `CHATROOM_ID` TEXT NOT NULL, `TEXT` TEXT NOT NULL, `IS_LOCAL` INTEGER NOT NULL, `CREATE_TIME` INTEGER NOT NULL, `IS_STICKER` INTEGER NOT NULL, `SEND_TIME` INTEGER, `G_MESSAGE_ID` TEXT, `G_USER_NAME` TEXT, `FILE_NAME` TEXT, `CONTENT_TYPE` TEXT, `FILE_URL` TEXT, `ICON_URL` TEXT, `FILE_SIZE` INTEGER, `EXPIRE_TIME` INTEGER, `IS_DOWNLOADED` INTEGER, PRIMARY KEY(`ID`))")
        SQLite.execSQL(connection, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The row id is fixed at 42 and INSERT OR REPLACE is used, so the master table always
        // holds a single identity row.
        SQLite.execSQL(connection, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '42c915b41fbf6965fd5b37ec4388a8b8')")
      }

      public override fun dropAllTables(connection: SQLiteConnection) {
        // Only the three entity tables are dropped; room_master_table is left in place.
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `AGENT`")
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `CHATROOM`")
        SQLite.execSQL(connection, "DROP TABLE IF EXISTS `MESSAGE`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Registering the tracker on the connection lets writes to the three tables reach
        // observers that query them.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Before any migration runs, Room removes its full-text-search sync triggers; none of
        // these three tables declares one.
        DBUtil.dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Tables are checked in the order AGENT, CHATROOM, MESSAGE, and the first mismatch returns
      // at once, so the report names only that table.
      public override fun onValidateSchema(connection: SQLiteConnection):
          RoomOpenDelegate.ValidationResult {
        val _columnsAgent: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are name, type affinity, notNull, primary key position and default value.
        // A position of 1 marks the first primary key column and 0 marks a column outside the key,
        // so ID matches PRIMARY KEY(`ID`).
        _columnsAgent.put("ID", TableInfo.Column("ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAgent.put("EA_USER_ID", TableInfo.Column("EA_USER_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAgent.put("NAME", TableInfo.Column("NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAgent.put("ADDRESS", TableInfo.Column("ADDRESS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAgent.put("CREATE_TIME", TableInfo.Column("CREATE_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAgent.put("unreadCount", TableInfo.Column("unreadCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAgent.put("iconUrl", TableInfo.Column("iconUrl", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAgent.put("gbmState", TableInfo.Column("gbmState", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAgent.put("gbmStateText", TableInfo.Column("gbmStateText", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsAgent.put("autoClear", TableInfo.Column("autoClear", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Both sets are empty, so the expected AGENT table declares no foreign keys or indices.
        val _foreignKeysAgent: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesAgent: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoAgent: TableInfo = TableInfo("AGENT", _columnsAgent, _foreignKeysAgent, _indicesAgent)
        // TableInfo.read builds the same kind of description from the live table on this
        // connection, and the two descriptions are compared with equals.
        val _existingAgent: TableInfo = TableInfo.read(connection, "AGENT")
        if (!_infoAgent.equals(_existingAgent)) {
          // The failure text names the table and its entity class, then prints the Expected and
          // Found descriptions, so a maintainer can see which column differs.
          return RoomOpenDelegate.ValidationResult(false, """
              |AGENT(com.ixvinix.talrenor.data.gbm.entity.Agent).
              | Expected:
              |""".trimMargin() + _infoAgent + """
              |
              | Found:
              |""".trimMargin() + _existingAgent)
        }
        // CHATROOM follows the same pattern. EXPIRY_TIME and the four LAST_MESSAGE columns are
        // nullable, so a room with no messages yet can still be stored.
        val _columnsChatRoom: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsChatRoom.put("ID", TableInfo.Column("ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoom.put("AGENT_ID", TableInfo.Column("AGENT_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoom.put("NAME", TableInfo.Column("NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoom.put("ENABLE_PUSH", TableInfo.Column("ENABLE_PUSH", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoom.put("BLOCK", TableInfo.Column("BLOCK", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoom.put("CREATE_TIME", TableInfo.Column("CREATE_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoom.put("EXPIRY_TIME", TableInfo.Column("EXPIRY_TIME", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoom.put("LAST_MESSAGE_ID", TableInfo.Column("LAST_MESSAGE_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoom.put("LAST_MESSAGE", TableInfo.Column("LAST_MESSAGE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoom.put("LAST_MESSAGE_TIME", TableInfo.Column("LAST_MESSAGE_TIME", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoom.put("LAST_MESSAGE_STATUS", TableInfo.Column("LAST_MESSAGE_STATUS", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoom.put("firstUnreadId", TableInfo.Column("firstUnreadId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoom.put("unreadCount", TableInfo.Column("unreadCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsChatRoom.put("queryMessageCount", TableInfo.Column("queryMessageCount", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysChatRoom: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesChatRoom: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoChatRoom: TableInfo = TableInfo("CHATROOM", _columnsChatRoom, _foreignKeysChatRoom, _indicesChatRoom)
        val _existingChatRoom: TableInfo = TableInfo.read(connection, "CHATROOM")
        // A difference in any column's type, nullability or key position, for example unreadCount
        // turning nullable, makes the open fail here.
        if (!_infoChatRoom.equals(_existingChatRoom)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |CHATROOM(com.ixvinix.talrenor.data.gbm.entity.ChatRoom).
              | Expected:
              |""".trimMargin() + _infoChatRoom + """
              |
              | Found:
              |""".trimMargin() + _existingChatRoom)
        }
        // MESSAGE has the most columns: the first eleven are NOT NULL and SEND_TIME through
        // IS_DOWNLOADED accept null.
        val _columnsMessage: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMessage.put("ID", TableInfo.Column("ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessage.put("TYPE", TableInfo.Column("TYPE", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessage.put("STATUS", TableInfo.Column("STATUS", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessage.put("FROM", TableInfo.Column("FROM", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessage.put("TO", TableInfo.Column("TO", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessage.put("AGENT_ID", TableInfo.Column("AGENT_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessage.put("CHATROOM_ID", TableInfo.Column("CHATROOM_ID", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessage.put("TEXT", TableInfo.Column("TEXT", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessage.put("IS_LOCAL", TableInfo.Column("IS_LOCAL", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessage.put("CREATE_TIME", TableInfo.Column("CREATE_TIME", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessage.put("IS_STICKER", TableInfo.Column("IS_STICKER", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessage.put("SEND_TIME", TableInfo.Column("SEND_TIME", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessage.put("G_MESSAGE_ID", TableInfo.Column("G_MESSAGE_ID", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessage.put("G_USER_NAME", TableInfo.Column("G_USER_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessage.put("FILE_NAME", TableInfo.Column("FILE_NAME", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessage.put("CONTENT_TYPE", TableInfo.Column("CONTENT_TYPE", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessage.put("FILE_URL", TableInfo.Column("FILE_URL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessage.put("ICON_URL", TableInfo.Column("ICON_URL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessage.put("FILE_SIZE", TableInfo.Column("FILE_SIZE", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessage.put("EXPIRE_TIME", TableInfo.Column("EXPIRE_TIME", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsMessage.put("IS_DOWNLOADED", TableInfo.Column("IS_DOWNLOADED", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysMessage: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMessage: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMessage: TableInfo = TableInfo("MESSAGE", _columnsMessage, _foreignKeysMessage, _indicesMessage)
        val _existingMessage: TableInfo = TableInfo.read(connection, "MESSAGE")
        // A failure here means AGENT and CHATROOM already passed, because their checks returned
        // earlier.
        if (!_infoMessage.equals(_existingMessage)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |MESSAGE(com.ixvinix.talrenor.data.gbm.entity.Message).
              | Expected:
              |""".trimMargin() + _infoMessage + """
              |
              | Found:
              |""".trimMargin() + _existingMessage)
        }
        // The result is valid only after all three tables matched.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Both maps are empty because no table is a full-text-search shadow table and the schema has
    // no views.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    // Only these three names are tracked, so an observer of any other table name gets no
    // notifications.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "AGENT", "CHATROOM", "MESSAGE")
  }

  public override fun clearAllTables() {
    // The false argument tells Room these tables have no foreign keys, which agrees with the empty
    // foreign key sets in validation.
    super.performClear(false, "AGENT", "CHATROOM", "MESSAGE")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    // The map pairs each DAO interface with the converter classes its implementation reports
    // needing.
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(MessageDao::class, MessageDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(ChatRoomDao::class, ChatRoomDaoImpl.getRequiredConverters())
    _typeConvertersMap.put(AgentDao::class, AgentDaoImpl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<Class<out AutoMigrationSpec>> {
    // The set is empty because no auto-migration spec is declared.
    val _autoMigrationSpecsSet: MutableSet<Class<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override
      fun createAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>):
      List<Migration> {
    // The list is empty, so this class offers no migration path away from version 1.
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Each accessor returns its lazy value, so repeated calls give back the same DAO object.
   */
  public override fun messageDao(): MessageDao = messageDao.value

  public override fun chatRoomDao(): ChatRoomDao = chatRoomDao.value

  public override fun agentDao(): AgentDao = agentDao.value
}
