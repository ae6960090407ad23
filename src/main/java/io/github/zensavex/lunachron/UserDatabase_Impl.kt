/*
 * Describes a Room database of three tables (Troupe, Campaign, GameResult) and gives Room what it
 * needs to open it: SQL to create and drop the tables, a schema check, change tracking and a data
 * access object. While opening the database, Room calls the hooks of the delegate from
 * createOpenDelegate: createAllTables builds an empty file, onValidateSchema compares the expected
 * columns with those actually on disk, and onOpen starts change tracking. The invalidation tracker
 * and clearAllTables work on the same three table names. No auto-migrations are declared, and the
 * type converters the DAO needs are reported per DAO class.
 */
package io.github.zensavex.lunachron

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class UserDatabase_Impl : UserDatabase() {
  /**
   * Built on the first getDao call and reused after that; Kotlin's default lazy is synchronized,
   * so concurrent first calls still share one UserDataDAO_Impl.
   */
  private val _userDataDAO: Lazy<UserDataDAO> = lazy {
    UserDataDAO_Impl(this)
  }

  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 3; the first hash string is the same one written into room_master_table
    // below, and Room compares the stored hash with this one, so the two literals must stay
    // identical.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(3, "d99a959e74346767659abcef2de4fca0", "cde303a62bb84a865fa8d4447b496f97") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // The NOT NULL flags in these statements must agree with the notNull argument of each
        // TableInfo.Column in onValidateSchema, or validation reports a mismatch for that table.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Troupe` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `troupeName` TEXT NOT NULL, `faction` TEXT NOT NULL, `characterIds` TEXT NOT NULL, `shareCode` TEXT NOT NULL, `isTournamentList` INTEGER NOT NULL, `isCampaignTroupe` INTEGER NOT NULL, `victoryPoints` INTEGER NOT NULL, `equippedUpgrades` TEXT NOT NULL, `campaignCards` TEXT NOT NULL, `isFavourite` INTEGER NOT NULL)")
        // machinationDraft is the only nullable Campaign column, matching the false notNull flag
        // given for it in onValidateSchema.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Campaign` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `description` TEXT NOT NULL, `players` TEXT NOT NULL, `currentRound` INTEGER NOT NULL, `totalRounds` INTEGER NOT NULL, `gameSize` INTEGER NOT NULL, `startingCharacters` INTEGER NOT NULL, `characterGrowthEvery` INTEGER NOT NULL, `upgradeGrowthEvery` INTEGER NOT NULL, `rounds` TEXT NOT NULL, `attacksEnabled` INTEGER NOT NULL, `machinationPhaseActive` INTEGER NOT NULL, `machinationDraft` TEXT)")
        // winnerIndex may be NULL here, and its validation entry also sets notNull to false.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `GameResult` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `playerStats` TEXT NOT NULL, `winnerIndex` INTEGER)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The row uses the fixed id 42, and INSERT OR REPLACE keeps a single row even if this step
        // runs again.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd99a959e74346767659abcef2de4fca0')")
      }

      // Only the three entity tables are dropped; room_master_table is left in place.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `Troupe`")
        connection.execSQL("DROP TABLE IF EXISTS `Campaign`")
        connection.execSQL("DROP TABLE IF EXISTS `GameResult`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Links the invalidation tracker to this connection on every open, so that writes to the
        // tracked tables can be reported to observers.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Runs before any migration step touches the tables.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks each table in turn: it builds the expected TableInfo, reads the real one with
      // TableInfo.read and compares them with equals. It returns on the first mismatch, so if
      // Troupe and Campaign both differ, only Troupe is reported.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsTroupe: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Arguments are name, SQL type, notNull, primary key position (1 marks the first and only
        // key column, 0 means not part of the key), default value (none) and the origin of the
        // definition.
        _columnsTroupe.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTroupe.put("troupeName", TableInfo.Column("troupeName", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTroupe.put("faction", TableInfo.Column("faction", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTroupe.put("characterIds", TableInfo.Column("characterIds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTroupe.put("shareCode", TableInfo.Column("shareCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTroupe.put("isTournamentList", TableInfo.Column("isTournamentList", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTroupe.put("isCampaignTroupe", TableInfo.Column("isCampaignTroupe", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTroupe.put("victoryPoints", TableInfo.Column("victoryPoints", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTroupe.put("equippedUpgrades", TableInfo.Column("equippedUpgrades", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTroupe.put("campaignCards", TableInfo.Column("campaignCards", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsTroupe.put("isFavourite", TableInfo.Column("isFavourite", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // No foreign keys or indices are expected for Troupe, and the same holds for the other two
        // tables.
        val _foreignKeysTroupe: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesTroupe: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoTroupe: TableInfo = TableInfo("Troupe", _columnsTroupe, _foreignKeysTroupe, _indicesTroupe)
        val _existingTroupe: TableInfo = TableInfo.read(connection, "Troupe")
        if (!_infoTroupe.equals(_existingTroupe)) {
          // The failure message holds the table name with its entity class, then the expected and
          // found TableInfo text, so a maintainer can compare the two.
          return RoomOpenDelegate.ValidationResult(false, """
              |Troupe(io.github.zensavex.lunachron.Troupe).
              | Expected:
              |""".trimMargin() + _infoTroupe + """
              |
              | Found:
              |""".trimMargin() + _existingTroupe)
        }
        val _columnsCampaign: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCampaign.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCampaign.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCampaign.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCampaign.put("players", TableInfo.Column("players", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCampaign.put("currentRound", TableInfo.Column("currentRound", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCampaign.put("totalRounds", TableInfo.Column("totalRounds", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCampaign.put("gameSize", TableInfo.Column("gameSize", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCampaign.put("startingCharacters", TableInfo.Column("startingCharacters", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCampaign.put("characterGrowthEvery", TableInfo.Column("characterGrowthEvery", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCampaign.put("upgradeGrowthEvery", TableInfo.Column("upgradeGrowthEvery", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCampaign.put("rounds", TableInfo.Column("rounds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCampaign.put("attacksEnabled", TableInfo.Column("attacksEnabled", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCampaign.put("machinationPhaseActive", TableInfo.Column("machinationPhaseActive", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Nullable column: notNull is false, matching the CREATE TABLE statement, which has no NOT
        // NULL here.
        _columnsCampaign.put("machinationDraft", TableInfo.Column("machinationDraft", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCampaign: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCampaign: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCampaign: TableInfo = TableInfo("Campaign", _columnsCampaign, _foreignKeysCampaign, _indicesCampaign)
        val _existingCampaign: TableInfo = TableInfo.read(connection, "Campaign")
        if (!_infoCampaign.equals(_existingCampaign)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |Campaign(io.github.zensavex.lunachron.Campaign).
              | Expected:
              |""".trimMargin() + _infoCampaign + """
              |
              | Found:
              |""".trimMargin() + _existingCampaign)
        }
        val _columnsGameResult: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsGameResult.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameResult.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGameResult.put("playerStats", TableInfo.Column("playerStats", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Nullable like its column in CREATE TABLE, so a result can be stored without a winner
        // index.
        _columnsGameResult.put("winnerIndex", TableInfo.Column("winnerIndex", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysGameResult: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesGameResult: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoGameResult: TableInfo = TableInfo("GameResult", _columnsGameResult, _foreignKeysGameResult, _indicesGameResult)
        val _existingGameResult: TableInfo = TableInfo.read(connection, "GameResult")
        if (!_infoGameResult.equals(_existingGameResult)) {
          return RoomOpenDelegate.ValidationResult(false, """
              |GameResult(io.github.zensavex.lunachron.GameResult).
              | Expected:
              |""".trimMargin() + _infoGameResult + """
              |
              | Found:
              |""".trimMargin() + _existingGameResult)
        }
        // Reached only when all three tables matched; the null message means there is nothing to
        // report.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    // Both maps stay empty because the schema has no FTS shadow tables and no views, so only the
    // three named tables are tracked.
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "Troupe", "Campaign", "GameResult")
  }

  public override fun clearAllTables() {
    // The false argument says no foreign keys are involved, which fits the empty foreign key sets
    // in onValidateSchema.
    super.performClear(false, "Troupe", "Campaign", "GameResult")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<out Any>, List<KClass<out Any>>> {
    val _typeConvertersMap: MutableMap<KClass<out Any>, List<KClass<out Any>>> = mutableMapOf()
    // The only entry maps the single DAO to the converter classes that UserDataDAO_Impl lists.
    _typeConvertersMap.put(UserDataDAO::class, UserDataDAO_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    // Empty because this schema uses no auto-migration specs.
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    // No auto-migrations are created, and the given spec map is not read.
    val _migrations: MutableList<Migration> = mutableListOf()
    return _migrations
  }

  /**
   * Returns the same lazily built DAO on every call.
   */
  public override fun getDao(): UserDataDAO = _userDataDAO.value
}
