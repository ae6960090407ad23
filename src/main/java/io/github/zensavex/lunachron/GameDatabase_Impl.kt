/*
 * Implements GameDatabase on top of the Room library. It defines three tables (Character,
 * UpgradeCard, CampaignCard), creates them on a new file, checks an existing file's tables column
 * by column against the expected definitions, and hands out one lazily built GameDataDAO. The open
 * delegate holds the schema version, identity string, DDL and validation. The invalidation tracker
 * and clearAllTables name the same three tables. Any change to a table's columns must therefore be
 * made in createAllTables, onValidateSchema and, for a new table, dropAllTables, the tracker and
 * the clear list together.
 */
package io.github.zensavex.lunachron

import androidx.room.InvalidationTracker
import androidx.room.RoomDatabase
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.execSQL
import androidx.sqlite.SQLiteConnection
import kotlin.reflect.KClass

@Suppress("CONFLICTING_OVERLOADS", "REDUNDANT_NULLABLE", "UNCHECKED_CAST")
class GameDatabase_Impl : GameDatabase() {
  /**
   * Built on the first getDao() call, not at construction. Kotlin's default lazy mode is
   * synchronized, so concurrent first callers still share one GameDataDAO_Impl.
   */
  private val _gameDataDAO: Lazy<GameDataDAO> = lazy {
    GameDataDAO_Impl(this)
  }

  /**
   * Every call returns the same DAO instance held by _gameDataDAO.
   */
  override fun getDao(): GameDataDAO = _gameDataDAO.value

  override fun createOpenDelegate(): RoomOpenDelegate {
    // Schema version 1. The first identity string is the value inserted into room_master_table in
    // createAllTables, so the two literals must always stay identical.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(1, "6d922e279d8a64cb0565a61b4a9654a2", "5bee9a9869de24bb1e3bb7e176b88ec6") {
      public override fun createAllTables(connection: SQLiteConnection) {
        // Column order, types and NOT NULL flags must agree exactly with the Character entries in
        // onValidateSchema. The columns declared without NOT NULL are signatureMove, imageName,
        // the three damage buffs and transformsInto.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Character` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `version` INTEGER NOT NULL, `name` TEXT NOT NULL, `factions` TEXT NOT NULL, `keywords` TEXT NOT NULL, `melee` INTEGER NOT NULL, `meleeRange` INTEGER NOT NULL, `arcane` INTEGER NOT NULL, `evade` INTEGER NOT NULL, `health` INTEGER NOT NULL, `energyTrack` TEXT NOT NULL, `signatureMove` TEXT, `abilities` TEXT NOT NULL, `baseSize` TEXT NOT NULL, `imageName` TEXT, `shareCode` TEXT NOT NULL, `slicingDamageBuff` INTEGER, `piercingDamageBuff` INTEGER, `impactDamageBuff` INTEGER, `dealsMagicalDamage` INTEGER NOT NULL, `allDamageMitigation` INTEGER NOT NULL, `piercingDamageMitigation` INTEGER NOT NULL, `impactDamageMitigation` INTEGER NOT NULL, `slicingDamageMitigation` INTEGER NOT NULL, `magicalDamageMitigation` INTEGER NOT NULL, `isUnselectableInTroupe` INTEGER NOT NULL, `summonsCharacterIds` TEXT NOT NULL, `transformsInto` INTEGER, `poolResources` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `UpgradeCard` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `factions` TEXT, `allowedKeywords` TEXT NOT NULL, `restrictedKeywords` TEXT NOT NULL, `abilities` TEXT NOT NULL, `shareCode` TEXT NOT NULL, `imageName` TEXT)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `CampaignCard` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT NOT NULL, `timing` TEXT NOT NULL, `factions` TEXT, `description` TEXT NOT NULL, `extraDescription` TEXT, `shareCode` TEXT NOT NULL, `imageName` TEXT)")
        // A bookkeeping table that holds the identity string of the schema that wrote this file.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on the fixed id 42 keeps a single row, so rerunning creation
        // overwrites the stored identity rather than adding a duplicate.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6d922e279d8a64cb0565a61b4a9654a2')")
      }

      // Only the three entity tables are dropped; room_master_table is left in place.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `Character`")
        connection.execSQL("DROP TABLE IF EXISTS `UpgradeCard`")
        connection.execSQL("DROP TABLE IF EXISTS `CampaignCard`")
      }

      // Nothing runs after first creation, so no rows are seeded here.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      public override fun onOpen(connection: SQLiteConnection) {
        // Runs on every open so that table-change notifications are wired to this connection
        // before the DAO uses it.
        internalInitInvalidationTracker(connection)
      }

      public override fun onPreMigrate(connection: SQLiteConnection) {
        // Runs before any migration step. The shadow-table map in createInvalidationTracker is
        // empty, so this schema declares no FTS tables of its own.
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Builds the expected TableInfo for each table and compares it with what read() finds in the
      // open file. It checks Character, then UpgradeCard, then CampaignCard, and returns on the
      // first mismatch. The result is valid only when all three tables match.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsCharacter: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Column arguments are name, declared type, not-null flag, primary-key position and
        // default value. Here id is primary-key column 1 and not null, while every other column
        // uses position 0, meaning it is not part of the key.
        _columnsCharacter.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("version", TableInfo.Column("version", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("factions", TableInfo.Column("factions", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("keywords", TableInfo.Column("keywords", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("melee", TableInfo.Column("melee", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("meleeRange", TableInfo.Column("meleeRange", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("arcane", TableInfo.Column("arcane", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("evade", TableInfo.Column("evade", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("health", TableInfo.Column("health", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("energyTrack", TableInfo.Column("energyTrack", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The not-null flag is false because signatureMove is declared without NOT NULL in
        // createAllTables; changing only one side makes validation fail.
        _columnsCharacter.put("signatureMove", TableInfo.Column("signatureMove", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("abilities", TableInfo.Column("abilities", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("baseSize", TableInfo.Column("baseSize", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("imageName", TableInfo.Column("imageName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("shareCode", TableInfo.Column("shareCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("slicingDamageBuff", TableInfo.Column("slicingDamageBuff", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("piercingDamageBuff", TableInfo.Column("piercingDamageBuff", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("impactDamageBuff", TableInfo.Column("impactDamageBuff", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("dealsMagicalDamage", TableInfo.Column("dealsMagicalDamage", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("allDamageMitigation", TableInfo.Column("allDamageMitigation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("piercingDamageMitigation", TableInfo.Column("piercingDamageMitigation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("impactDamageMitigation", TableInfo.Column("impactDamageMitigation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("slicingDamageMitigation", TableInfo.Column("slicingDamageMitigation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("magicalDamageMitigation", TableInfo.Column("magicalDamageMitigation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("isUnselectableInTroupe", TableInfo.Column("isUnselectableInTroupe", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("summonsCharacterIds", TableInfo.Column("summonsCharacterIds", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("transformsInto", TableInfo.Column("transformsInto", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCharacter.put("poolResources", TableInfo.Column("poolResources", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // The empty foreign-key and index sets are part of the comparison. An index added to the
        // CREATE TABLE needs a matching entry here.
        val _foreignKeysCharacter: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCharacter: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCharacter: TableInfo = TableInfo("Character", _columnsCharacter, _foreignKeysCharacter, _indicesCharacter)
        val _existingCharacter: TableInfo = read(connection, "Character")
        if (!_infoCharacter.equals(_existingCharacter)) {
          // The failure message names the table and its entity class, then prints both
          // descriptions, as in "Character(...).\n Expected:\n<expected>\n Found:\n<found>".
          return RoomOpenDelegate.ValidationResult(false, "Character(io.github.zensavex.lunachron.Character).\n Expected:\n" + _infoCharacter + "\n Found:\n" + _existingCharacter)
        }
        val _columnsUpgradeCard: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsUpgradeCard.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUpgradeCard.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // factions is nullable in UpgradeCard, unlike the NOT NULL factions column in Character,
        // and each table is checked only against its own map.
        _columnsUpgradeCard.put("factions", TableInfo.Column("factions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUpgradeCard.put("allowedKeywords", TableInfo.Column("allowedKeywords", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUpgradeCard.put("restrictedKeywords", TableInfo.Column("restrictedKeywords", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUpgradeCard.put("abilities", TableInfo.Column("abilities", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUpgradeCard.put("shareCode", TableInfo.Column("shareCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUpgradeCard.put("imageName", TableInfo.Column("imageName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUpgradeCard: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUpgradeCard: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUpgradeCard: TableInfo = TableInfo("UpgradeCard", _columnsUpgradeCard, _foreignKeysUpgradeCard, _indicesUpgradeCard)
        val _existingUpgradeCard: TableInfo = read(connection, "UpgradeCard")
        if (!_infoUpgradeCard.equals(_existingUpgradeCard)) {
          return RoomOpenDelegate.ValidationResult(false, "UpgradeCard(io.github.zensavex.lunachron.UpgradeCard).\n Expected:\n" + _infoUpgradeCard + "\n Found:\n" + _existingUpgradeCard)
        }
        val _columnsCampaignCard: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCampaignCard.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCampaignCard.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCampaignCard.put("timing", TableInfo.Column("timing", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // factions and extraDescription are the optional text columns in CampaignCard. Together
        // with imageName, they are the only columns here whose not-null flag is false.
        _columnsCampaignCard.put("factions", TableInfo.Column("factions", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCampaignCard.put("description", TableInfo.Column("description", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCampaignCard.put("extraDescription", TableInfo.Column("extraDescription", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCampaignCard.put("shareCode", TableInfo.Column("shareCode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsCampaignCard.put("imageName", TableInfo.Column("imageName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysCampaignCard: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCampaignCard: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCampaignCard: TableInfo = TableInfo("CampaignCard", _columnsCampaignCard, _foreignKeysCampaignCard, _indicesCampaignCard)
        val _existingCampaignCard: TableInfo = read(connection, "CampaignCard")
        if (!_infoCampaignCard.equals(_existingCampaignCard)) {
          return RoomOpenDelegate.ValidationResult(false, "CampaignCard(io.github.zensavex.lunachron.CampaignCard).\n Expected:\n" + _infoCampaignCard + "\n Found:\n" + _existingCampaignCard)
        }
        // All three tables matched, so no message is attached.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, MutableSet<String>> = mutableMapOf()
    // No shadow tables or views are mapped, so change notifications come only from writes to these
    // three named tables.
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "Character", "UpgradeCard", "CampaignCard")
  }

  public override fun clearAllTables() {
    // The false argument agrees with the empty foreign-key sets in onValidateSchema; the same
    // three table names are cleared.
    super.performClear(false, "Character", "UpgradeCard", "CampaignCard")
  }

  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    // GameDataDAO is the only DAO listed, and the converter classes it needs come from
    // GameDataDAO_Impl.getRequiredConverters().
    _typeConvertersMap.put(GameDataDAO::class, GameDataDAO_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    // Returned empty, so no AutoMigrationSpec classes are required.
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    // Returned empty whatever specs are passed in, so this class contributes no automatic
    // migrations.
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }
}
