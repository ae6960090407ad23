/*
 * Stores three kinds of game records, Character, UpgradeCard and CampaignCard, in a Room-managed
 * SQLite database and reads them back as observable flows. Writes go through adapters built once
 * in the init block. Each adapter supplies an SQL string and binds an entity's fields to its
 * numbered placeholders, turning list and object fields into text through one shared Converters
 * instance. Suspending write methods run those adapters on a writable connection inside a
 * transaction. Read methods prepare a SELECT, map each row back into an entity with the same
 * converters in reverse, and wrap the work in createFlow so the query runs again whenever the
 * named table changes.
 */
package io.github.zensavex.lunachron

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements GameDataDAO against the database passed to the constructor. Every field is a val
 * assigned once during construction, so the adapters and converters are fixed for the life of the
 * instance and shared by all its calls.
 */
@Suppress("BOUNDS_NOT_ALLOWED_IF_BOUNDED_BY_TYPE_PARAMETER", "NAME_SHADOWING", "UNCHECKED_CAST")
class GameDataDAO_Impl(
  private val __db: RoomDatabase,
) : GameDataDAO {
  /**
   * Shared by every bind and every row mapping below. Reads depend on each toX method accepting
   * the text that the matching fromX method wrote, so changing one side of a pair without the
   * other breaks loading of rows that already exist.
   */
  private val __converters: Converters = Converters()

  /**
   * Deletes a Character by primary key alone. No other field of the passed entity takes part in
   * matching.
   */
  private val __deleteAdapterOfCharacter: EntityDeleteOrUpdateAdapter<Character>

  /**
   * Pairs an INSERT adapter with an UPDATE adapter so one call either adds a Character row or
   * overwrites the existing row that has the same id.
   */
  private val __upsertAdapterOfCharacter: EntityUpsertAdapter<Character>

  /**
   * Same insert-or-update pairing as the Character adapter, over the eight UpgradeCard columns.
   */
  private val __upsertAdapterOfUpgradeCard: EntityUpsertAdapter<UpgradeCard>

  /**
   * Same insert-or-update pairing, over the eight CampaignCard columns.
   */
  private val __upsertAdapterOfCampaignCard: EntityUpsertAdapter<CampaignCard>

  init {
    // Builds the delete adapter first. All adapters must be assigned here, before any DAO method
    // runs, because every write method reads these fields directly.
    this.__deleteAdapterOfCharacter =
        object : EntityDeleteOrUpdateAdapter<Character>() {
          // The single placeholder is the id. A Character whose other fields are stale still
          // deletes the stored row, and an id that matches no row deletes nothing and raises no
          // error.
          protected override fun createQuery(): String =
              "DELETE FROM `Character` WHERE `id` = ?"

          protected override fun bind(statement: SQLiteStatement, entity: Character) {
            // SQLite placeholders are 1-based, so index 1 is the only one in the DELETE text.
            statement.bindLong(1, entity.id.toLong())
          }
        }
    // The upsert adapter runs the INSERT first. When that INSERT hits a primary-key or unique
    // conflict, it runs the UPDATE below for the same entity instead, so callers never need to
    // know whether a row already exists.
    this.__upsertAdapterOfCharacter = EntityUpsertAdapter<Character>(
        object : EntityInsertAdapter<Character>() {
          // nullif(?, 0) turns an id of 0 into NULL, which makes SQLite assign a fresh rowid for
          // the integer primary key. For example, id 0 inserts as a new row with a generated id.
          // Id 7 inserts with id 7 if it is free, or conflicts and falls through to the update.
          // The 29 columns and 29 placeholders must stay in the same order as the bind calls.
          protected override fun createQuery(): String = "INSERT INTO `Character` (`id`,`version`,`name`,`factions`,`keywords`,`melee`,`meleeRange`,`arcane`,`evade`,`health`,`energyTrack`,`signatureMove`,`abilities`,`baseSize`,`imageName`,`shareCode`,`slicingDamageBuff`,`piercingDamageBuff`,`impactDamageBuff`,`dealsMagicalDamage`,`allDamageMitigation`,`piercingDamageMitigation`,`impactDamageMitigation`,`slicingDamageMitigation`,`magicalDamageMitigation`,`isUnselectableInTroupe`,`summonsCharacterIds`,`transformsInto`,`poolResources`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

          // Binds in column order 1 to 29. Adding or reordering a column means changing the column
          // list, this method and the UPDATE binder together.
          protected override fun bind(statement: SQLiteStatement, entity: Character) {
            // The raw id is bound even when it is 0, because the SQL itself maps 0 to NULL.
            statement.bindLong(1, entity.id.toLong())
            statement.bindLong(2, entity.version.toLong())
            statement.bindText(3, entity.name)
            // The list is never null here, so it is always stored as converter text and never as
            // SQL NULL.
            val _tmp: String = __converters.fromFactionList(entity.factions)
            statement.bindText(4, _tmp)
            val _tmp_1: String = __converters.fromStringList(entity.keywords)
            statement.bindText(5, _tmp_1)
            statement.bindLong(6, entity.melee.toLong())
            statement.bindLong(7, entity.meleeRange.toLong())
            statement.bindLong(8, entity.arcane.toLong())
            statement.bindLong(9, entity.evade.toLong())
            statement.bindLong(10, entity.health.toLong())
            // Stored as a single text cell. Its length and contents are whatever the int-list
            // converter encodes.
            val _tmp_2: String = __converters.fromIntList(entity.energyTrack)
            statement.bindText(11, _tmp_2)
            val _tmp_3: SignatureMove? = entity.signatureMove
            // The converter receives the possibly null move. Its result, not the move itself,
            // decides between NULL and text, so a converter that maps some value to null also
            // stores NULL.
            val _tmp_4: String? = __converters.fromSignatureMove(_tmp_3)
            if (_tmp_4 == null) {
              // SQL NULL here is read back as a null signatureMove, which skips the converter
              // entirely on load.
              statement.bindNull(12)
            } else {
              statement.bindText(12, _tmp_4)
            }
            val _tmp_5: String = __converters.fromAbilityList(entity.abilities)
            statement.bindText(13, _tmp_5)
            statement.bindText(14, entity.baseSize)
            // A missing image name is stored as NULL rather than as an empty string, so the two
            // stay distinct on read.
            val _tmp_6: String? = entity.imageName
            if (_tmp_6 == null) {
              statement.bindNull(15)
            } else {
              statement.bindText(15, _tmp_6)
            }
            statement.bindText(16, entity.shareCode)
            // The three damage buffs are nullable. Null is bound as SQL NULL instead of 0, so "no
            // buff" and "a buff of 0" stay different values after a round trip.
            val _tmp_7: Int? = entity.slicingDamageBuff
            if (_tmp_7 == null) {
              statement.bindNull(17)
            } else {
              statement.bindLong(17, _tmp_7.toLong())
            }
            val _tmp_8: Int? = entity.piercingDamageBuff
            if (_tmp_8 == null) {
              statement.bindNull(18)
            } else {
              statement.bindLong(18, _tmp_8.toLong())
            }
            val _tmp_9: Int? = entity.impactDamageBuff
            if (_tmp_9 == null) {
              statement.bindNull(19)
            } else {
              statement.bindLong(19, _tmp_9.toLong())
            }
            // Booleans are stored as integers, true as 1 and false as 0. The read side treats any
            // nonzero value as true.
            val _tmp_10: Int = if (entity.dealsMagicalDamage) 1 else 0
            statement.bindLong(20, _tmp_10.toLong())
            // The five mitigation values are non-null Ints widened to Long for binding. The read
            // side narrows them back with toInt.
            statement.bindLong(21, entity.allDamageMitigation.toLong())
            statement.bindLong(22, entity.piercingDamageMitigation.toLong())
            statement.bindLong(23, entity.impactDamageMitigation.toLong())
            statement.bindLong(24, entity.slicingDamageMitigation.toLong())
            statement.bindLong(25, entity.magicalDamageMitigation.toLong())
            // Same 1/0 encoding as dealsMagicalDamage.
            val _tmp_11: Int = if (entity.isUnselectableInTroupe) 1 else 0
            statement.bindLong(26, _tmp_11.toLong())
            // Uses the same int-list converter as energyTrack, so both columns share one text
            // format.
            val _tmp_12: String = __converters.fromIntList(entity.summonsCharacterIds)
            statement.bindText(27, _tmp_12)
            // Null means no transformation target and is stored as SQL NULL, not as 0.
            val _tmp_13: Int? = entity.transformsInto
            if (_tmp_13 == null) {
              statement.bindNull(28)
            } else {
              statement.bindLong(28, _tmp_13.toLong())
            }
            // The last insert column. Its position, 29, must match the final placeholder in the
            // INSERT text.
            val _tmp_14: String = __converters.fromPoolResourceDefinitionList(entity.poolResources)
            statement.bindText(29, _tmp_14)
          }
        },
        object : EntityDeleteOrUpdateAdapter<Character>() {
          // Sets every column, including id, and matches on WHERE id = ?, giving 30 placeholders.
          // Both id slots receive the same value, so the row's key never changes through this
          // statement.
          protected override fun createQuery(): String = "UPDATE `Character` SET `id` = ?,`version` = ?,`name` = ?,`factions` = ?,`keywords` = ?,`melee` = ?,`meleeRange` = ?,`arcane` = ?,`evade` = ?,`health` = ?,`energyTrack` = ?,`signatureMove` = ?,`abilities` = ?,`baseSize` = ?,`imageName` = ?,`shareCode` = ?,`slicingDamageBuff` = ?,`piercingDamageBuff` = ?,`impactDamageBuff` = ?,`dealsMagicalDamage` = ?,`allDamageMitigation` = ?,`piercingDamageMitigation` = ?,`impactDamageMitigation` = ?,`slicingDamageMitigation` = ?,`magicalDamageMitigation` = ?,`isUnselectableInTroupe` = ?,`summonsCharacterIds` = ?,`transformsInto` = ?,`poolResources` = ? WHERE `id` = ?"

          // Placeholders 1 to 29 are bound exactly as in the insert binder. Only the trailing
          // WHERE placeholder is extra.
          protected override fun bind(statement: SQLiteStatement, entity: Character) {
            statement.bindLong(1, entity.id.toLong())
            statement.bindLong(2, entity.version.toLong())
            statement.bindText(3, entity.name)
            val _tmp: String = __converters.fromFactionList(entity.factions)
            statement.bindText(4, _tmp)
            val _tmp_1: String = __converters.fromStringList(entity.keywords)
            statement.bindText(5, _tmp_1)
            statement.bindLong(6, entity.melee.toLong())
            statement.bindLong(7, entity.meleeRange.toLong())
            statement.bindLong(8, entity.arcane.toLong())
            statement.bindLong(9, entity.evade.toLong())
            statement.bindLong(10, entity.health.toLong())
            val _tmp_2: String = __converters.fromIntList(entity.energyTrack)
            statement.bindText(11, _tmp_2)
            val _tmp_3: SignatureMove? = entity.signatureMove
            val _tmp_4: String? = __converters.fromSignatureMove(_tmp_3)
            if (_tmp_4 == null) {
              statement.bindNull(12)
            } else {
              statement.bindText(12, _tmp_4)
            }
            val _tmp_5: String = __converters.fromAbilityList(entity.abilities)
            statement.bindText(13, _tmp_5)
            statement.bindText(14, entity.baseSize)
            val _tmp_6: String? = entity.imageName
            if (_tmp_6 == null) {
              statement.bindNull(15)
            } else {
              statement.bindText(15, _tmp_6)
            }
            statement.bindText(16, entity.shareCode)
            val _tmp_7: Int? = entity.slicingDamageBuff
            if (_tmp_7 == null) {
              statement.bindNull(17)
            } else {
              statement.bindLong(17, _tmp_7.toLong())
            }
            val _tmp_8: Int? = entity.piercingDamageBuff
            if (_tmp_8 == null) {
              statement.bindNull(18)
            } else {
              statement.bindLong(18, _tmp_8.toLong())
            }
            val _tmp_9: Int? = entity.impactDamageBuff
            if (_tmp_9 == null) {
              statement.bindNull(19)
            } else {
              statement.bindLong(19, _tmp_9.toLong())
            }
            val _tmp_10: Int = if (entity.dealsMagicalDamage) 1 else 0
            statement.bindLong(20, _tmp_10.toLong())
            statement.bindLong(21, entity.allDamageMitigation.toLong())
            statement.bindLong(22, entity.piercingDamageMitigation.toLong())
            statement.bindLong(23, entity.impactDamageMitigation.toLong())
            statement.bindLong(24, entity.slicingDamageMitigation.toLong())
            statement.bindLong(25, entity.magicalDamageMitigation.toLong())
            val _tmp_11: Int = if (entity.isUnselectableInTroupe) 1 else 0
            statement.bindLong(26, _tmp_11.toLong())
            val _tmp_12: String = __converters.fromIntList(entity.summonsCharacterIds)
            statement.bindText(27, _tmp_12)
            val _tmp_13: Int? = entity.transformsInto
            if (_tmp_13 == null) {
              statement.bindNull(28)
            } else {
              statement.bindLong(28, _tmp_13.toLong())
            }
            val _tmp_14: String = __converters.fromPoolResourceDefinitionList(entity.poolResources)
            statement.bindText(29, _tmp_14)
            // Index 30 fills WHERE id = ?. If no row has this id, the update changes zero rows.
            statement.bindLong(30, entity.id.toLong())
          }
        })
    // UpgradeCard upsert, following the same insert-then-update-on-conflict path as Character,
    // with eight columns.
    this.__upsertAdapterOfUpgradeCard = EntityUpsertAdapter<UpgradeCard>(
        object : EntityInsertAdapter<UpgradeCard>() {
          // The same nullif rule applies, so an UpgradeCard with id 0 gets a generated key.
          protected override fun createQuery(): String = "INSERT INTO `UpgradeCard` (`id`,`name`,`factions`,`allowedKeywords`,`restrictedKeywords`,`abilities`,`shareCode`,`imageName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

          protected override fun bind(statement: SQLiteStatement, entity: UpgradeCard) {
            statement.bindLong(1, entity.id.toLong())
            statement.bindText(2, entity.name)
            // Unlike Character, factions here may be null. A null list skips the converter and is
            // stored as SQL NULL, while an empty list is stored as whatever text the converter
            // produces for it. The two cases are read back differently.
            val _tmp: List<Faction>? = entity.factions
            val _tmp_1: String? = _tmp?.let { __converters.fromFactionList(it) }
            if (_tmp_1 == null) {
              statement.bindNull(3)
            } else {
              statement.bindText(3, _tmp_1)
            }
            // Allowed and restricted keywords are non-null lists stored through the same
            // string-list converter that Character keywords use.
            val _tmp_2: String = __converters.fromStringList(entity.allowedKeywords)
            statement.bindText(4, _tmp_2)
            val _tmp_3: String = __converters.fromStringList(entity.restrictedKeywords)
            statement.bindText(5, _tmp_3)
            // Uses the passive-ability converter, not the ability-list converter used for
            // Character, so the two ability columns have separate text formats.
            val _tmp_4: String = __converters.fromPassiveAbilityList(entity.abilities)
            statement.bindText(6, _tmp_4)
            statement.bindText(7, entity.shareCode)
            // A null image name is stored as SQL NULL.
            val _tmp_5: String? = entity.imageName
            if (_tmp_5 == null) {
              statement.bindNull(8)
            } else {
              statement.bindText(8, _tmp_5)
            }
          }
        },
        object : EntityDeleteOrUpdateAdapter<UpgradeCard>() {
          // Eight SET placeholders plus the WHERE id gives nine. The id is written to itself, so
          // it is unchanged.
          protected override fun createQuery(): String = "UPDATE `UpgradeCard` SET `id` = ?,`name` = ?,`factions` = ?,`allowedKeywords` = ?,`restrictedKeywords` = ?,`abilities` = ?,`shareCode` = ?,`imageName` = ? WHERE `id` = ?"

          // Binds 1 to 8 identically to the insert binder above, then adds the key.
          protected override fun bind(statement: SQLiteStatement, entity: UpgradeCard) {
            statement.bindLong(1, entity.id.toLong())
            statement.bindText(2, entity.name)
            val _tmp: List<Faction>? = entity.factions
            val _tmp_1: String? = _tmp?.let { __converters.fromFactionList(it) }
            if (_tmp_1 == null) {
              statement.bindNull(3)
            } else {
              statement.bindText(3, _tmp_1)
            }
            val _tmp_2: String = __converters.fromStringList(entity.allowedKeywords)
            statement.bindText(4, _tmp_2)
            val _tmp_3: String = __converters.fromStringList(entity.restrictedKeywords)
            statement.bindText(5, _tmp_3)
            val _tmp_4: String = __converters.fromPassiveAbilityList(entity.abilities)
            statement.bindText(6, _tmp_4)
            statement.bindText(7, entity.shareCode)
            val _tmp_5: String? = entity.imageName
            if (_tmp_5 == null) {
              statement.bindNull(8)
            } else {
              statement.bindText(8, _tmp_5)
            }
            // Binds the WHERE key. The update touches only the row whose id equals the entity's
            // id.
            statement.bindLong(9, entity.id.toLong())
          }
        })
    // CampaignCard upsert, following the same insert-then-update-on-conflict flow as the other two
    // tables.
    this.__upsertAdapterOfCampaignCard =
        EntityUpsertAdapter<CampaignCard>(object : EntityInsertAdapter<CampaignCard>() {
          // nullif(?, 0) again lets id 0 mean "assign a new key".
          protected override fun createQuery(): String = "INSERT INTO `CampaignCard` (`id`,`name`,`timing`,`factions`,`description`,`extraDescription`,`shareCode`,`imageName`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)"

          protected override fun bind(statement: SQLiteStatement, entity: CampaignCard) {
            statement.bindLong(1, entity.id.toLong())
            statement.bindText(2, entity.name)
            // Timing is plain non-null text with no converter.
            statement.bindText(3, entity.timing)
            // Nullable faction list. Null becomes SQL NULL, and a non-null list becomes converter
            // text.
            val _tmp: List<Faction>? = entity.factions
            val _tmp_1: String? = _tmp?.let { __converters.fromFactionList(it) }
            if (_tmp_1 == null) {
              statement.bindNull(4)
            } else {
              statement.bindText(4, _tmp_1)
            }
            statement.bindText(5, entity.description)
            // The optional extra description is stored as NULL when absent, so null and an empty
            // string stay distinct.
            val _tmp_2: String? = entity.extraDescription
            if (_tmp_2 == null) {
              statement.bindNull(6)
            } else {
              statement.bindText(6, _tmp_2)
            }
            statement.bindText(7, entity.shareCode)
            val _tmp_3: String? = entity.imageName
            if (_tmp_3 == null) {
              statement.bindNull(8)
            } else {
              statement.bindText(8, _tmp_3)
            }
          }
        }, object : EntityDeleteOrUpdateAdapter<CampaignCard>() {
          // Nine placeholders: the eight columns followed by the WHERE id.
          protected override fun createQuery(): String = "UPDATE `CampaignCard` SET `id` = ?,`name` = ?,`timing` = ?,`factions` = ?,`description` = ?,`extraDescription` = ?,`shareCode` = ?,`imageName` = ? WHERE `id` = ?"

          // Binds the same eight values in the same order as the CampaignCard insert binder.
          protected override fun bind(statement: SQLiteStatement, entity: CampaignCard) {
            statement.bindLong(1, entity.id.toLong())
            statement.bindText(2, entity.name)
            statement.bindText(3, entity.timing)
            val _tmp: List<Faction>? = entity.factions
            val _tmp_1: String? = _tmp?.let { __converters.fromFactionList(it) }
            if (_tmp_1 == null) {
              statement.bindNull(4)
            } else {
              statement.bindText(4, _tmp_1)
            }
            statement.bindText(5, entity.description)
            val _tmp_2: String? = entity.extraDescription
            if (_tmp_2 == null) {
              statement.bindNull(6)
            } else {
              statement.bindText(6, _tmp_2)
            }
            statement.bindText(7, entity.shareCode)
            val _tmp_3: String? = entity.imageName
            if (_tmp_3 == null) {
              statement.bindNull(8)
            } else {
              statement.bindText(8, _tmp_3)
            }
            // The key for WHERE id = ?. With no matching row, nothing is changed.
            statement.bindLong(9, entity.id.toLong())
          }
        })
  }

  /**
   * Runs the delete on a writable connection inside a transaction; the two flags are read-only
   * false and in-transaction true. The affected-row count that the adapter reports is discarded,
   * so the caller cannot tell whether a row was actually removed.
   */
  public override suspend fun deleteCharacter(character: Character): Unit = performSuspending(__db, false, true) { _connection ->
    __deleteAdapterOfCharacter.handle(_connection, character)
  }

  /**
   * Writes the whole list in one transaction. An exception on any entity leaves the method and
   * rolls back the earlier rows of the same call. An empty list runs no statements. If one id
   * appears twice, the second entry takes the update path, so the later entry's values win.
   */
  public override suspend fun upsertCharacters(characters: List<Character>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfCharacter.upsert(_connection, characters)
  }

  /**
   * Same single-transaction upsert rules as upsertCharacters, applied to upgrade cards.
   */
  public override suspend fun upsertUpgradeCards(cards: List<UpgradeCard>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfUpgradeCard.upsert(_connection, cards)
  }

  /**
   * Same single-transaction upsert rules, applied to campaign cards.
   */
  public override suspend fun upsertCampaignCards(cards: List<CampaignCard>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfCampaignCard.upsert(_connection, cards)
  }

  /**
   * Returns a cold flow. Each collection runs the query, and the flow emits a fresh full list
   * whenever the character table is invalidated by a write.
   */
  public override fun getCharactersOrderedByName(): Flow<List<Character>> {
    // Lowercase table names work because SQLite matches table names without regard to case. ORDER
    // BY uses SQLite's default binary collation, so uppercase names sort before lowercase, for
    // example "Zed" before "abe".
    val _sql: String = "SELECT * FROM character ORDER BY name ASC"
    // The array names the tables whose changes trigger a rerun. The false flag means the read is
    // not wrapped in its own transaction.
    return createFlow(__db, false, arrayOf("character")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are looked up by name, so the column order produced by SELECT * does not matter.
        // A missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfFactions: Int = getColumnIndexOrThrow(_stmt, "factions")
        val _columnIndexOfKeywords: Int = getColumnIndexOrThrow(_stmt, "keywords")
        val _columnIndexOfMelee: Int = getColumnIndexOrThrow(_stmt, "melee")
        val _columnIndexOfMeleeRange: Int = getColumnIndexOrThrow(_stmt, "meleeRange")
        val _columnIndexOfArcane: Int = getColumnIndexOrThrow(_stmt, "arcane")
        val _columnIndexOfEvade: Int = getColumnIndexOrThrow(_stmt, "evade")
        val _columnIndexOfHealth: Int = getColumnIndexOrThrow(_stmt, "health")
        val _columnIndexOfEnergyTrack: Int = getColumnIndexOrThrow(_stmt, "energyTrack")
        val _columnIndexOfSignatureMove: Int = getColumnIndexOrThrow(_stmt, "signatureMove")
        val _columnIndexOfAbilities: Int = getColumnIndexOrThrow(_stmt, "abilities")
        val _columnIndexOfBaseSize: Int = getColumnIndexOrThrow(_stmt, "baseSize")
        val _columnIndexOfImageName: Int = getColumnIndexOrThrow(_stmt, "imageName")
        val _columnIndexOfShareCode: Int = getColumnIndexOrThrow(_stmt, "shareCode")
        val _columnIndexOfSlicingDamageBuff: Int = getColumnIndexOrThrow(_stmt, "slicingDamageBuff")
        val _columnIndexOfPiercingDamageBuff: Int = getColumnIndexOrThrow(_stmt, "piercingDamageBuff")
        val _columnIndexOfImpactDamageBuff: Int = getColumnIndexOrThrow(_stmt, "impactDamageBuff")
        val _columnIndexOfDealsMagicalDamage: Int = getColumnIndexOrThrow(_stmt, "dealsMagicalDamage")
        val _columnIndexOfAllDamageMitigation: Int = getColumnIndexOrThrow(_stmt, "allDamageMitigation")
        val _columnIndexOfPiercingDamageMitigation: Int = getColumnIndexOrThrow(_stmt, "piercingDamageMitigation")
        val _columnIndexOfImpactDamageMitigation: Int = getColumnIndexOrThrow(_stmt, "impactDamageMitigation")
        val _columnIndexOfSlicingDamageMitigation: Int = getColumnIndexOrThrow(_stmt, "slicingDamageMitigation")
        val _columnIndexOfMagicalDamageMitigation: Int = getColumnIndexOrThrow(_stmt, "magicalDamageMitigation")
        val _columnIndexOfIsUnselectableInTroupe: Int = getColumnIndexOrThrow(_stmt, "isUnselectableInTroupe")
        val _columnIndexOfSummonsCharacterIds: Int = getColumnIndexOrThrow(_stmt, "summonsCharacterIds")
        val _columnIndexOfTransformsInto: Int = getColumnIndexOrThrow(_stmt, "transformsInto")
        val _columnIndexOfPoolResources: Int = getColumnIndexOrThrow(_stmt, "poolResources")
        // Starts empty, so an empty table emits an empty list and never null.
        val _result: MutableList<Character> = mutableListOf<Character>()
        // step returns true while a row is available and false after the last one, which ends the
        // loop.
        while (_stmt.step()) {
          val _item_1: Character
          val _tmpId: Int
          // getLong is narrowed with toInt. A stored value outside the Int range keeps only its
          // low 32 bits and comes back wrapped.
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpVersion: Int
          _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
          val _tmpName: String
          // Non-null columns are read with getText and no isNull check, so the mapping relies on
          // these cells never holding NULL.
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpFactions: List<Faction>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfFactions)
          // Reverses fromFactionList from the insert binder. The stored text must be in the format
          // that converter wrote.
          _tmpFactions = __converters.toFactionList(_tmp)
          val _tmpKeywords: List<String>
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfKeywords)
          _tmpKeywords = __converters.toStringList(_tmp_1)
          val _tmpMelee: Int
          _tmpMelee = _stmt.getLong(_columnIndexOfMelee).toInt()
          val _tmpMeleeRange: Int
          _tmpMeleeRange = _stmt.getLong(_columnIndexOfMeleeRange).toInt()
          val _tmpArcane: Int
          _tmpArcane = _stmt.getLong(_columnIndexOfArcane).toInt()
          val _tmpEvade: Int
          _tmpEvade = _stmt.getLong(_columnIndexOfEvade).toInt()
          val _tmpHealth: Int
          _tmpHealth = _stmt.getLong(_columnIndexOfHealth).toInt()
          val _tmpEnergyTrack: List<Int>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfEnergyTrack)
          _tmpEnergyTrack = __converters.toIntList(_tmp_2)
          val _tmpSignatureMove: SignatureMove?
          val _tmp_3: String?
          _tmp_3 = if (_stmt.isNull(_columnIndexOfSignatureMove)) null else _stmt.getText(_columnIndexOfSignatureMove)
          _tmpSignatureMove = _tmp_3?.let { __converters.toSignatureMove(it) }
          val _tmpAbilities: List<Ability>
          val _tmp_4: String
          _tmp_4 = _stmt.getText(_columnIndexOfAbilities)
          // The ability text is parsed back with the converter paired to fromAbilityList.
          _tmpAbilities = __converters.toAbilityList(_tmp_4)
          val _tmpBaseSize: String
          _tmpBaseSize = _stmt.getText(_columnIndexOfBaseSize)
          val _tmpImageName: String?
          if (_stmt.isNull(_columnIndexOfImageName)) {
            _tmpImageName = null
          } else {
            _tmpImageName = _stmt.getText(_columnIndexOfImageName)
          }
          val _tmpShareCode: String
          _tmpShareCode = _stmt.getText(_columnIndexOfShareCode)
          val _tmpSlicingDamageBuff: Int?
          if (_stmt.isNull(_columnIndexOfSlicingDamageBuff)) {
            _tmpSlicingDamageBuff = null
          } else {
            _tmpSlicingDamageBuff = _stmt.getLong(_columnIndexOfSlicingDamageBuff).toInt()
          }
          val _tmpPiercingDamageBuff: Int?
          if (_stmt.isNull(_columnIndexOfPiercingDamageBuff)) {
            _tmpPiercingDamageBuff = null
          } else {
            _tmpPiercingDamageBuff = _stmt.getLong(_columnIndexOfPiercingDamageBuff).toInt()
          }
          val _tmpImpactDamageBuff: Int?
          if (_stmt.isNull(_columnIndexOfImpactDamageBuff)) {
            _tmpImpactDamageBuff = null
          } else {
            _tmpImpactDamageBuff = _stmt.getLong(_columnIndexOfImpactDamageBuff).toInt()
          }
          val _tmpDealsMagicalDamage: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfDealsMagicalDamage).toInt()
          // Any nonzero integer counts as true, so a stored 2 still reads as true. Only 0 reads as
          // false.
          _tmpDealsMagicalDamage = _tmp_5 != 0
          val _tmpAllDamageMitigation: Int
          _tmpAllDamageMitigation = _stmt.getLong(_columnIndexOfAllDamageMitigation).toInt()
          val _tmpPiercingDamageMitigation: Int
          _tmpPiercingDamageMitigation = _stmt.getLong(_columnIndexOfPiercingDamageMitigation).toInt()
          val _tmpImpactDamageMitigation: Int
          _tmpImpactDamageMitigation = _stmt.getLong(_columnIndexOfImpactDamageMitigation).toInt()
          val _tmpSlicingDamageMitigation: Int
          _tmpSlicingDamageMitigation = _stmt.getLong(_columnIndexOfSlicingDamageMitigation).toInt()
          val _tmpMagicalDamageMitigation: Int
          _tmpMagicalDamageMitigation = _stmt.getLong(_columnIndexOfMagicalDamageMitigation).toInt()
          val _tmpIsUnselectableInTroupe: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfIsUnselectableInTroupe).toInt()
          // Decoded the same way as dealsMagicalDamage.
          _tmpIsUnselectableInTroupe = _tmp_6 != 0
          val _tmpSummonsCharacterIds: List<Int>
          val _tmp_7: String
          _tmp_7 = _stmt.getText(_columnIndexOfSummonsCharacterIds)
          // Same int-list decoding that energyTrack uses.
          _tmpSummonsCharacterIds = __converters.toIntList(_tmp_7)
          val _tmpTransformsInto: Int?
          if (_stmt.isNull(_columnIndexOfTransformsInto)) {
            _tmpTransformsInto = null
          } else {
            _tmpTransformsInto = _stmt.getLong(_columnIndexOfTransformsInto).toInt()
          }
          val _tmpPoolResources: List<PoolResourceDefinition>
          val _tmp_8: String
          _tmp_8 = _stmt.getText(_columnIndexOfPoolResources)
          _tmpPoolResources = __converters.toPoolResourceDefinitionList(_tmp_8)
          // Positional arguments must follow the Character constructor's parameter order. Two
          // adjacent Ints or lists in the wrong order would still compile but land in the wrong
          // fields.
          _item_1 = Character(_tmpId,_tmpVersion,_tmpName,_tmpFactions,_tmpKeywords,_tmpMelee,_tmpMeleeRange,_tmpArcane,_tmpEvade,_tmpHealth,_tmpEnergyTrack,_tmpSignatureMove,_tmpAbilities,_tmpBaseSize,_tmpImageName,_tmpShareCode,_tmpSlicingDamageBuff,_tmpPiercingDamageBuff,_tmpImpactDamageBuff,_tmpDealsMagicalDamage,_tmpAllDamageMitigation,_tmpPiercingDamageMitigation,_tmpImpactDamageMitigation,_tmpSlicingDamageMitigation,_tmpMagicalDamageMitigation,_tmpIsUnselectableInTroupe,_tmpSummonsCharacterIds,_tmpTransformsInto,_tmpPoolResources)
          _result.add(_item_1)
        }
        // The finished list is the value this run of the flow emits.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Builds the SQL once, with one placeholder per id. For example, ids [3, 5, 9] give "SELECT *
   * FROM character WHERE id IN (?,?,?)". The ids are bound again on each rerun of the flow.
   * Results have no ORDER BY, so they need not follow the order of ids. Ids with no row are simply
   * absent, and a repeated id returns its row only once.
   */
  public override fun getCharactersByIds(ids: List<Int>): Flow<List<Character>> {
    val _blank: StringBuilder = StringBuilder()
    _blank.append("SELECT * FROM character WHERE id IN (")
    val _inputSize: Int = ids.size
    // With an empty list, no placeholders are added and the text ends in "IN ()". SQLite accepts
    // an empty IN list, so the query yields no rows.
    appendPlaceholders(_blank, _inputSize)
    _blank.append(")")
    val _sql: String = _blank.toString()
    // Observes the same character table as the unfiltered query, so any write to that table reruns
    // this lookup, even a write to a row that is not in ids.
    return createFlow(__db, false, arrayOf("character")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Binding starts at index 1 and walks ids in order, matching the placeholders one to one.
        var _argIndex: Int = 1
        for (_item: Int in ids) {
          _stmt.bindLong(_argIndex, _item.toLong())
          _argIndex++
        }
        // The row mapping from here on is identical to getCharactersOrderedByName. A column change
        // in Character must be made in both places and in both binders.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfFactions: Int = getColumnIndexOrThrow(_stmt, "factions")
        val _columnIndexOfKeywords: Int = getColumnIndexOrThrow(_stmt, "keywords")
        val _columnIndexOfMelee: Int = getColumnIndexOrThrow(_stmt, "melee")
        val _columnIndexOfMeleeRange: Int = getColumnIndexOrThrow(_stmt, "meleeRange")
        val _columnIndexOfArcane: Int = getColumnIndexOrThrow(_stmt, "arcane")
        val _columnIndexOfEvade: Int = getColumnIndexOrThrow(_stmt, "evade")
        val _columnIndexOfHealth: Int = getColumnIndexOrThrow(_stmt, "health")
        val _columnIndexOfEnergyTrack: Int = getColumnIndexOrThrow(_stmt, "energyTrack")
        val _columnIndexOfSignatureMove: Int = getColumnIndexOrThrow(_stmt, "signatureMove")
        val _columnIndexOfAbilities: Int = getColumnIndexOrThrow(_stmt, "abilities")
        val _columnIndexOfBaseSize: Int = getColumnIndexOrThrow(_stmt, "baseSize")
        val _columnIndexOfImageName: Int = getColumnIndexOrThrow(_stmt, "imageName")
        val _columnIndexOfShareCode: Int = getColumnIndexOrThrow(_stmt, "shareCode")
        val _columnIndexOfSlicingDamageBuff: Int = getColumnIndexOrThrow(_stmt, "slicingDamageBuff")
        val _columnIndexOfPiercingDamageBuff: Int = getColumnIndexOrThrow(_stmt, "piercingDamageBuff")
        val _columnIndexOfImpactDamageBuff: Int = getColumnIndexOrThrow(_stmt, "impactDamageBuff")
        val _columnIndexOfDealsMagicalDamage: Int = getColumnIndexOrThrow(_stmt, "dealsMagicalDamage")
        val _columnIndexOfAllDamageMitigation: Int = getColumnIndexOrThrow(_stmt,
            "allDamageMitigation")
        val _columnIndexOfPiercingDamageMitigation: Int = getColumnIndexOrThrow(_stmt,
            "piercingDamageMitigation")
        val _columnIndexOfImpactDamageMitigation: Int = getColumnIndexOrThrow(_stmt,
            "impactDamageMitigation")
        val _columnIndexOfSlicingDamageMitigation: Int = getColumnIndexOrThrow(_stmt,
            "slicingDamageMitigation")
        val _columnIndexOfMagicalDamageMitigation: Int = getColumnIndexOrThrow(_stmt,
            "magicalDamageMitigation")
        val _columnIndexOfIsUnselectableInTroupe: Int = getColumnIndexOrThrow(_stmt,
            "isUnselectableInTroupe")
        val _columnIndexOfSummonsCharacterIds: Int = getColumnIndexOrThrow(_stmt,
            "summonsCharacterIds")
        val _columnIndexOfTransformsInto: Int = getColumnIndexOrThrow(_stmt, "transformsInto")
        // The final column lookup. Any column missing from the table throws here, before the loop
        // starts.
        val _columnIndexOfPoolResources: Int = getColumnIndexOrThrow(_stmt, "poolResources")
        val _result: MutableList<Character> = mutableListOf<Character>()
        while (_stmt.step()) {
          val _item_1: Character
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpVersion: Int
          _tmpVersion = _stmt.getLong(_columnIndexOfVersion).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpFactions: List<Faction>
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfFactions)
          _tmpFactions = __converters.toFactionList(_tmp)
          val _tmpKeywords: List<String>
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfKeywords)
          _tmpKeywords = __converters.toStringList(_tmp_1)
          val _tmpMelee: Int
          _tmpMelee = _stmt.getLong(_columnIndexOfMelee).toInt()
          val _tmpMeleeRange: Int
          _tmpMeleeRange = _stmt.getLong(_columnIndexOfMeleeRange).toInt()
          val _tmpArcane: Int
          _tmpArcane = _stmt.getLong(_columnIndexOfArcane).toInt()
          val _tmpEvade: Int
          _tmpEvade = _stmt.getLong(_columnIndexOfEvade).toInt()
          val _tmpHealth: Int
          _tmpHealth = _stmt.getLong(_columnIndexOfHealth).toInt()
          val _tmpEnergyTrack: List<Int>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfEnergyTrack)
          _tmpEnergyTrack = __converters.toIntList(_tmp_2)
          val _tmpSignatureMove: SignatureMove?
          val _tmp_3: String?
          _tmp_3 = if (_stmt.isNull(_columnIndexOfSignatureMove)) null else _stmt.getText(_columnIndexOfSignatureMove)
          // A NULL signatureMove stays null, exactly as in the ordered query.
          _tmpSignatureMove = _tmp_3?.let { __converters.toSignatureMove(it) }
          val _tmpAbilities: List<Ability>
          val _tmp_4: String
          _tmp_4 = _stmt.getText(_columnIndexOfAbilities)
          _tmpAbilities = __converters.toAbilityList(_tmp_4)
          val _tmpBaseSize: String
          _tmpBaseSize = _stmt.getText(_columnIndexOfBaseSize)
          val _tmpImageName: String?
          if (_stmt.isNull(_columnIndexOfImageName)) {
            _tmpImageName = null
          } else {
            _tmpImageName = _stmt.getText(_columnIndexOfImageName)
          }
          val _tmpShareCode: String
          _tmpShareCode = _stmt.getText(_columnIndexOfShareCode)
          val _tmpSlicingDamageBuff: Int?
          if (_stmt.isNull(_columnIndexOfSlicingDamageBuff)) {
            _tmpSlicingDamageBuff = null
          } else {
            _tmpSlicingDamageBuff = _stmt.getLong(_columnIndexOfSlicingDamageBuff).toInt()
          }
          val _tmpPiercingDamageBuff: Int?
          if (_stmt.isNull(_columnIndexOfPiercingDamageBuff)) {
            _tmpPiercingDamageBuff = null
          } else {
            _tmpPiercingDamageBuff = _stmt.getLong(_columnIndexOfPiercingDamageBuff).toInt()
          }
          val _tmpImpactDamageBuff: Int?
          if (_stmt.isNull(_columnIndexOfImpactDamageBuff)) {
            _tmpImpactDamageBuff = null
          } else {
            _tmpImpactDamageBuff = _stmt.getLong(_columnIndexOfImpactDamageBuff).toInt()
          }
          val _tmpDealsMagicalDamage: Boolean
          val _tmp_5: Int
          _tmp_5 = _stmt.getLong(_columnIndexOfDealsMagicalDamage).toInt()
          // A nonzero value reads as true, the same rule as before.
          _tmpDealsMagicalDamage = _tmp_5 != 0
          val _tmpAllDamageMitigation: Int
          _tmpAllDamageMitigation = _stmt.getLong(_columnIndexOfAllDamageMitigation).toInt()
          val _tmpPiercingDamageMitigation: Int
          _tmpPiercingDamageMitigation = _stmt.getLong(_columnIndexOfPiercingDamageMitigation).toInt()
          val _tmpImpactDamageMitigation: Int
          _tmpImpactDamageMitigation = _stmt.getLong(_columnIndexOfImpactDamageMitigation).toInt()
          val _tmpSlicingDamageMitigation: Int
          _tmpSlicingDamageMitigation = _stmt.getLong(_columnIndexOfSlicingDamageMitigation).toInt()
          val _tmpMagicalDamageMitigation: Int
          _tmpMagicalDamageMitigation = _stmt.getLong(_columnIndexOfMagicalDamageMitigation).toInt()
          val _tmpIsUnselectableInTroupe: Boolean
          val _tmp_6: Int
          _tmp_6 = _stmt.getLong(_columnIndexOfIsUnselectableInTroupe).toInt()
          _tmpIsUnselectableInTroupe = _tmp_6 != 0
          val _tmpSummonsCharacterIds: List<Int>
          val _tmp_7: String
          _tmp_7 = _stmt.getText(_columnIndexOfSummonsCharacterIds)
          _tmpSummonsCharacterIds = __converters.toIntList(_tmp_7)
          val _tmpTransformsInto: Int?
          if (_stmt.isNull(_columnIndexOfTransformsInto)) {
            _tmpTransformsInto = null
          } else {
            _tmpTransformsInto = _stmt.getLong(_columnIndexOfTransformsInto).toInt()
          }
          val _tmpPoolResources: List<PoolResourceDefinition>
          val _tmp_8: String
          _tmp_8 = _stmt.getText(_columnIndexOfPoolResources)
          _tmpPoolResources = __converters.toPoolResourceDefinitionList(_tmp_8)
          // Same positional constructor order as the ordered query.
          _item_1 = Character(_tmpId,_tmpVersion,_tmpName,_tmpFactions,_tmpKeywords,_tmpMelee,_tmpMeleeRange,_tmpArcane,_tmpEvade,_tmpHealth,_tmpEnergyTrack,_tmpSignatureMove,_tmpAbilities,_tmpBaseSize,_tmpImageName,_tmpShareCode,_tmpSlicingDamageBuff,_tmpPiercingDamageBuff,_tmpImpactDamageBuff,_tmpDealsMagicalDamage,_tmpAllDamageMitigation,_tmpPiercingDamageMitigation,_tmpImpactDamageMitigation,_tmpSlicingDamageMitigation,_tmpMagicalDamageMitigation,_tmpIsUnselectableInTroupe,_tmpSummonsCharacterIds,_tmpTransformsInto,_tmpPoolResources)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits every upgrade card sorted by name with binary collation. It reruns whenever the
   * upgradecard table changes.
   */
  public override fun getUpgradeCards(): Flow<List<UpgradeCard>> {
    val _sql: String = "SELECT * FROM upgradecard ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("upgradecard")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfFactions: Int = getColumnIndexOrThrow(_stmt, "factions")
        val _columnIndexOfAllowedKeywords: Int = getColumnIndexOrThrow(_stmt, "allowedKeywords")
        val _columnIndexOfRestrictedKeywords: Int = getColumnIndexOrThrow(_stmt,
            "restrictedKeywords")
        val _columnIndexOfAbilities: Int = getColumnIndexOrThrow(_stmt, "abilities")
        val _columnIndexOfShareCode: Int = getColumnIndexOrThrow(_stmt, "shareCode")
        val _columnIndexOfImageName: Int = getColumnIndexOrThrow(_stmt, "imageName")
        val _result: MutableList<UpgradeCard> = mutableListOf<UpgradeCard>()
        while (_stmt.step()) {
          val _item: UpgradeCard
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpFactions: List<Faction>?
          val _tmp: String?
          _tmp = if (_stmt.isNull(_columnIndexOfFactions)) null else _stmt.getText(_columnIndexOfFactions)
          // A NULL factions cell becomes a null list rather than an empty one, mirroring how the
          // binder stores a null list.
          _tmpFactions = _tmp?.let { __converters.toFactionList(it) }
          val _tmpAllowedKeywords: List<String>
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfAllowedKeywords)
          _tmpAllowedKeywords = __converters.toStringList(_tmp_1)
          val _tmpRestrictedKeywords: List<String>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfRestrictedKeywords)
          // Restricted keywords are decoded the same way as allowed keywords.
          _tmpRestrictedKeywords = __converters.toStringList(_tmp_2)
          val _tmpAbilities: List<PassiveAbility>
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfAbilities)
          // Decoded with the passive-ability converter that the UpgradeCard binders use.
          _tmpAbilities = __converters.toPassiveAbilityList(_tmp_3)
          val _tmpShareCode: String
          _tmpShareCode = _stmt.getText(_columnIndexOfShareCode)
          val _tmpImageName: String?
          if (_stmt.isNull(_columnIndexOfImageName)) {
            _tmpImageName = null
          } else {
            _tmpImageName = _stmt.getText(_columnIndexOfImageName)
          }
          // Constructor arguments follow UpgradeCard's parameter order: id, name, factions,
          // allowed, restricted, abilities, share code, image.
          _item = UpgradeCard(_tmpId,_tmpName,_tmpFactions,_tmpAllowedKeywords,_tmpRestrictedKeywords,_tmpAbilities,_tmpShareCode,_tmpImageName)
          _result.add(_item)
        }
        // An empty table emits an empty list.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same placeholder expansion as getCharactersByIds. For example, ids [1, 2] give "... WHERE id
   * IN (?,?)", and an empty list matches no rows. Results are unordered, and duplicate ids return
   * one row each.
   */
  public override fun getUpgradeCardsByIds(ids: List<Int>): Flow<List<UpgradeCard>> {
    val _blank: StringBuilder = StringBuilder()
    _blank.append("SELECT * FROM upgradecard WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_blank, _inputSize)
    _blank.append(")")
    val _sql: String = _blank.toString()
    return createFlow(__db, false, arrayOf("upgradecard")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Binds each id in list order, starting at 1.
        var _argIndex: Int = 1
        for (_item: Int in ids) {
          _stmt.bindLong(_argIndex, _item.toLong())
          _argIndex++
        }
        // Column lookup and row mapping match getUpgradeCards. Keep the two in step with the
        // binders when the table changes.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfFactions: Int = getColumnIndexOrThrow(_stmt, "factions")
        val _columnIndexOfAllowedKeywords: Int = getColumnIndexOrThrow(_stmt, "allowedKeywords")
        val _columnIndexOfRestrictedKeywords: Int = getColumnIndexOrThrow(_stmt,
            "restrictedKeywords")
        val _columnIndexOfAbilities: Int = getColumnIndexOrThrow(_stmt, "abilities")
        val _columnIndexOfShareCode: Int = getColumnIndexOrThrow(_stmt, "shareCode")
        val _columnIndexOfImageName: Int = getColumnIndexOrThrow(_stmt, "imageName")
        val _result: MutableList<UpgradeCard> = mutableListOf<UpgradeCard>()
        while (_stmt.step()) {
          val _item_1: UpgradeCard
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpFactions: List<Faction>?
          val _tmp: String?
          _tmp = if (_stmt.isNull(_columnIndexOfFactions)) null else _stmt.getText(_columnIndexOfFactions)
          // Null factions in storage stay null here as well.
          _tmpFactions = _tmp?.let { __converters.toFactionList(it) }
          val _tmpAllowedKeywords: List<String>
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfAllowedKeywords)
          _tmpAllowedKeywords = __converters.toStringList(_tmp_1)
          val _tmpRestrictedKeywords: List<String>
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfRestrictedKeywords)
          _tmpRestrictedKeywords = __converters.toStringList(_tmp_2)
          val _tmpAbilities: List<PassiveAbility>
          val _tmp_3: String
          _tmp_3 = _stmt.getText(_columnIndexOfAbilities)
          _tmpAbilities = __converters.toPassiveAbilityList(_tmp_3)
          val _tmpShareCode: String
          _tmpShareCode = _stmt.getText(_columnIndexOfShareCode)
          val _tmpImageName: String?
          if (_stmt.isNull(_columnIndexOfImageName)) {
            _tmpImageName = null
          } else {
            _tmpImageName = _stmt.getText(_columnIndexOfImageName)
          }
          // Same constructor order as getUpgradeCards.
          _item_1 = UpgradeCard(_tmpId,_tmpName,_tmpFactions,_tmpAllowedKeywords,_tmpRestrictedKeywords,_tmpAbilities,_tmpShareCode,_tmpImageName)
          _result.add(_item_1)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits all campaign cards sorted by name and reruns when the campaigncard table changes.
   */
  public override fun getCampaignCards(): Flow<List<CampaignCard>> {
    val _sql: String = "SELECT * FROM campaigncard ORDER BY name ASC"
    return createFlow(__db, false, arrayOf("campaigncard")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfTiming: Int = getColumnIndexOrThrow(_stmt, "timing")
        val _columnIndexOfFactions: Int = getColumnIndexOrThrow(_stmt, "factions")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfExtraDescription: Int = getColumnIndexOrThrow(_stmt, "extraDescription")
        val _columnIndexOfShareCode: Int = getColumnIndexOrThrow(_stmt, "shareCode")
        val _columnIndexOfImageName: Int = getColumnIndexOrThrow(_stmt, "imageName")
        val _result: MutableList<CampaignCard> = mutableListOf<CampaignCard>()
        while (_stmt.step()) {
          val _item: CampaignCard
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpTiming: String
          _tmpTiming = _stmt.getText(_columnIndexOfTiming)
          val _tmpFactions: List<Faction>?
          val _tmp: String?
          _tmp = if (_stmt.isNull(_columnIndexOfFactions)) null else _stmt.getText(_columnIndexOfFactions)
          // A NULL factions cell skips the converter and yields null.
          _tmpFactions = _tmp?.let { __converters.toFactionList(it) }
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpExtraDescription: String?
          if (_stmt.isNull(_columnIndexOfExtraDescription)) {
            _tmpExtraDescription = null
          } else {
            // extraDescription is the only optional text column besides imageName in this table.
            _tmpExtraDescription = _stmt.getText(_columnIndexOfExtraDescription)
          }
          val _tmpShareCode: String
          _tmpShareCode = _stmt.getText(_columnIndexOfShareCode)
          val _tmpImageName: String?
          if (_stmt.isNull(_columnIndexOfImageName)) {
            _tmpImageName = null
          } else {
            _tmpImageName = _stmt.getText(_columnIndexOfImageName)
          }
          // Constructor arguments follow CampaignCard's order: id, name, timing, factions,
          // description, extra description, share code, image.
          _item = CampaignCard(_tmpId,_tmpName,_tmpTiming,_tmpFactions,_tmpDescription,_tmpExtraDescription,_tmpShareCode,_tmpImageName)
          _result.add(_item)
        }
        // An empty table emits an empty list.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Placeholder expansion and empty-list behaviour match the other by-id queries. For example,
   * three ids give three placeholders, and no ids give no rows. Results carry no ordering.
   */
  public override fun getCampaignCardsByIds(ids: List<Int>): Flow<List<CampaignCard>> {
    val _blank: StringBuilder = StringBuilder()
    _blank.append("SELECT * FROM campaigncard WHERE id IN (")
    val _inputSize: Int = ids.size
    appendPlaceholders(_blank, _inputSize)
    _blank.append(")")
    val _sql: String = _blank.toString()
    return createFlow(__db, false, arrayOf("campaigncard")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Binds the ids in order, starting at placeholder 1.
        var _argIndex: Int = 1
        for (_item: Int in ids) {
          _stmt.bindLong(_argIndex, _item.toLong())
          _argIndex++
        }
        // The mapping from here on repeats getCampaignCards, so column changes must be made in
        // both.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfTiming: Int = getColumnIndexOrThrow(_stmt, "timing")
        val _columnIndexOfFactions: Int = getColumnIndexOrThrow(_stmt, "factions")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfExtraDescription: Int = getColumnIndexOrThrow(_stmt, "extraDescription")
        val _columnIndexOfShareCode: Int = getColumnIndexOrThrow(_stmt, "shareCode")
        val _columnIndexOfImageName: Int = getColumnIndexOrThrow(_stmt, "imageName")
        val _result: MutableList<CampaignCard> = mutableListOf<CampaignCard>()
        while (_stmt.step()) {
          val _item_1: CampaignCard
          val _tmpId: Int
          _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpTiming: String
          _tmpTiming = _stmt.getText(_columnIndexOfTiming)
          val _tmpFactions: List<Faction>?
          val _tmp: String?
          _tmp = if (_stmt.isNull(_columnIndexOfFactions)) null else _stmt.getText(_columnIndexOfFactions)
          // Null factions stay null.
          _tmpFactions = _tmp?.let { __converters.toFactionList(it) }
          val _tmpDescription: String
          _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          val _tmpExtraDescription: String?
          if (_stmt.isNull(_columnIndexOfExtraDescription)) {
            _tmpExtraDescription = null
          } else {
            _tmpExtraDescription = _stmt.getText(_columnIndexOfExtraDescription)
          }
          val _tmpShareCode: String
          _tmpShareCode = _stmt.getText(_columnIndexOfShareCode)
          val _tmpImageName: String?
          if (_stmt.isNull(_columnIndexOfImageName)) {
            _tmpImageName = null
          } else {
            _tmpImageName = _stmt.getText(_columnIndexOfImageName)
          }
          // Same positional order as getCampaignCards.
          _item_1 = CampaignCard(_tmpId,_tmpName,_tmpTiming,_tmpFactions,_tmpDescription,_tmpExtraDescription,_tmpShareCode,_tmpImageName)
          _result.add(_item_1)
        }
        // The list emitted for this run of the query.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * getRequiredConverters returns an empty list, so nothing has to be supplied from outside. The
   * Converters instance is created directly in the field above.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
