/*
 * Persists troupes, campaigns and game results in SQLite through a RoomDatabase and rebuilds them
 * as entity objects on read. Writes use adapters built once in the init block. Delete adapters
 * match rows by id only. Upsert adapters pair an INSERT with an UPDATE of every column, binding
 * entity fields to numbered placeholders and turning lists, maps and the faction into text through
 * one shared Converters instance. Reads prepare a SELECT, look up column indices by name, step
 * through the rows, rebuild each entity with the reverse Converters calls, and close the statement
 * in a finally block. List reads return Flows that re-run when their table changes, while single
 * lookups and all writes are suspend calls run through performSuspending.
 */
package io.github.zensavex.lunachron

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements UserDataDAO over the given RoomDatabase. Every adapter is created once in init and
 * reused by each call, so the adapters hold no per-call state. Each public method opens its own
 * connection scope through performSuspending or createFlow rather than keeping one open.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
class UserDataDAO_Impl(
  private val __db: RoomDatabase,
) : UserDataDAO {
  /**
   * One Converters instance serves every adapter and every reader. Each stored list, map or
   * faction passes through a from/to pair, such as fromIntList/toIntList. Each pair must
   * round-trip, or a row written by an upsert will not read back as the same entity.
   */
  private val __converters: Converters = Converters()

  /**
   * Binds only the id, so a Troupe passed to deleteTroupe needs a correct id and nothing else. Its
   * other fields are never read.
   */
  private val __deleteAdapterOfTroupe: EntityDeleteOrUpdateAdapter<Troupe>

  private val __deleteAdapterOfCampaign: EntityDeleteOrUpdateAdapter<Campaign>

  /**
   * Wraps an insert adapter and an update adapter for the same entity. The upsert call tries the
   * INSERT first and runs the UPDATE only when the insert fails on a key conflict.
   */
  private val __upsertAdapterOfTroupe: EntityUpsertAdapter<Troupe>

  private val __upsertAdapterOfCampaign: EntityUpsertAdapter<Campaign>

  /**
   * GameResult has an upsert adapter but no delete adapter here, so results can be written and
   * read through this class but not removed.
   */
  private val __upsertAdapterOfGameResult: EntityUpsertAdapter<GameResult>

  init {
    this.__deleteAdapterOfTroupe = object : EntityDeleteOrUpdateAdapter<Troupe>() {
      // Matches on the primary key alone. An entity whose id has no row deletes nothing and raises
      // no error.
      protected override fun createQuery(): String = "DELETE FROM `Troupe` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Troupe) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
    this.__deleteAdapterOfCampaign = object : EntityDeleteOrUpdateAdapter<Campaign>() {
      protected override fun createQuery(): String = "DELETE FROM `Campaign` WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Campaign) {
        statement.bindLong(1, entity.id.toLong())
      }
    }
    this.__upsertAdapterOfTroupe = EntityUpsertAdapter<Troupe>(object : EntityInsertAdapter<Troupe>() {
      // The column list fixes the placeholder order that bind below must follow. nullif turns a
      // bound id of 0 into NULL, so an entity with id 0 is inserted without an explicit key value.
      protected override fun createQuery(): String = "INSERT INTO `Troupe` (`id`,`troupeName`,`faction`,`characterIds`,`shareCode`,`isTournamentList`,`isCampaignTroupe`,`victoryPoints`,`equippedUpgrades`,`campaignCards`,`isFavourite`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      // Placeholder n receives the nth column in the INSERT list, so adding or reordering a Troupe
      // column means changing the SQL and this method together, and the UPDATE adapter as well.
      protected override fun bind(statement: SQLiteStatement, entity: Troupe) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.troupeName)
        // Faction, the id list, the upgrades map and the campaign cards are stored as text
        // produced by Converters. getTroupes, getTroupeById and getTroupeByShareCode read them
        // back with the matching to* methods.
        statement.bindText(3, __converters.fromFaction(entity.faction))
        statement.bindText(4, __converters.fromIntList(entity.characterIds))
        statement.bindText(5, entity.shareCode)
        // Booleans go in as 1 or 0. The readers treat any non-zero value as true, so the pair
        // stays consistent.
        val _tmp: Int = if (entity.isTournamentList) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        val _tmp_1: Int = if (entity.isCampaignTroupe) 1 else 0
        statement.bindLong(7, _tmp_1.toLong())
        statement.bindLong(8, entity.victoryPoints.toLong())
        statement.bindText(9, __converters.fromEquippedUpgrades(entity.equippedUpgrades))
        statement.bindText(10, __converters.fromTroupeCampaignCardList(entity.campaignCards))
        val _tmp_2: Int = if (entity.isFavourite) 1 else 0
        statement.bindLong(11, _tmp_2.toLong())
      }
    }, object : EntityDeleteOrUpdateAdapter<Troupe>() {
      // Rewrites every column of the row whose id matches. SET id = ? and WHERE id = ? both take
      // entity.id, so the key itself never changes through this path.
      protected override fun createQuery(): String = "UPDATE `Troupe` SET `id` = ?,`troupeName` = ?,`faction` = ?,`characterIds` = ?,`shareCode` = ?,`isTournamentList` = ?,`isCampaignTroupe` = ?,`victoryPoints` = ?,`equippedUpgrades` = ?,`campaignCards` = ?,`isFavourite` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Troupe) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.troupeName)
        statement.bindText(3, __converters.fromFaction(entity.faction))
        statement.bindText(4, __converters.fromIntList(entity.characterIds))
        statement.bindText(5, entity.shareCode)
        val _tmp: Int = if (entity.isTournamentList) 1 else 0
        statement.bindLong(6, _tmp.toLong())
        val _tmp_1: Int = if (entity.isCampaignTroupe) 1 else 0
        statement.bindLong(7, _tmp_1.toLong())
        statement.bindLong(8, entity.victoryPoints.toLong())
        statement.bindText(9, __converters.fromEquippedUpgrades(entity.equippedUpgrades))
        statement.bindText(10, __converters.fromTroupeCampaignCardList(entity.campaignCards))
        val _tmp_2: Int = if (entity.isFavourite) 1 else 0
        statement.bindLong(11, _tmp_2.toLong())
        // Placeholder 12 is the WHERE clause. It is bound separately from placeholder 1 even
        // though both carry the same id.
        statement.bindLong(12, entity.id.toLong())
      }
    })
    this.__upsertAdapterOfCampaign = EntityUpsertAdapter<Campaign>(object : EntityInsertAdapter<Campaign>() {
      // Same scheme as the Troupe insert. Fourteen columns, with nullif applied to the id so that
      // 0 is sent as NULL.
      protected override fun createQuery(): String = "INSERT INTO `Campaign` (`id`,`name`,`description`,`players`,`currentRound`,`totalRounds`,`gameSize`,`startingCharacters`,`characterGrowthEvery`,`upgradeGrowthEvery`,`rounds`,`attacksEnabled`,`machinationPhaseActive`,`machinationDraft`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: Campaign) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.description)
        statement.bindText(4, __converters.fromCampaignPlayerList(entity.players))
        statement.bindLong(5, entity.currentRound.toLong())
        statement.bindLong(6, entity.totalRounds.toLong())
        statement.bindLong(7, entity.gameSize.toLong())
        statement.bindLong(8, entity.startingCharacters.toLong())
        statement.bindLong(9, entity.characterGrowthEvery.toLong())
        statement.bindLong(10, entity.upgradeGrowthEvery.toLong())
        statement.bindText(11, __converters.fromCampaignRoundList(entity.rounds))
        val _tmp: Int = if (entity.attacksEnabled) 1 else 0
        statement.bindLong(12, _tmp.toLong())
        val _tmp_1: Int = if (entity.machinationPhaseActive) 1 else 0
        statement.bindLong(13, _tmp_1.toLong())
        // fromMachinationDraft may return null. That case is bound as SQL NULL instead of text,
        // and getCampaigns checks isNull before calling toMachinationDraft, so a null draft
        // round-trips as null.
        val _tmp_2: String? = __converters.fromMachinationDraft(entity.machinationDraft)
        if (_tmp_2 == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmp_2)
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<Campaign>() {
      // Fourteen SET placeholders followed by a fifteenth for WHERE, so the bind method below must
      // fill fifteen positions.
      protected override fun createQuery(): String = "UPDATE `Campaign` SET `id` = ?,`name` = ?,`description` = ?,`players` = ?,`currentRound` = ?,`totalRounds` = ?,`gameSize` = ?,`startingCharacters` = ?,`characterGrowthEvery` = ?,`upgradeGrowthEvery` = ?,`rounds` = ?,`attacksEnabled` = ?,`machinationPhaseActive` = ?,`machinationDraft` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: Campaign) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.description)
        statement.bindText(4, __converters.fromCampaignPlayerList(entity.players))
        statement.bindLong(5, entity.currentRound.toLong())
        statement.bindLong(6, entity.totalRounds.toLong())
        statement.bindLong(7, entity.gameSize.toLong())
        statement.bindLong(8, entity.startingCharacters.toLong())
        statement.bindLong(9, entity.characterGrowthEvery.toLong())
        statement.bindLong(10, entity.upgradeGrowthEvery.toLong())
        statement.bindText(11, __converters.fromCampaignRoundList(entity.rounds))
        val _tmp: Int = if (entity.attacksEnabled) 1 else 0
        statement.bindLong(12, _tmp.toLong())
        val _tmp_1: Int = if (entity.machinationPhaseActive) 1 else 0
        statement.bindLong(13, _tmp_1.toLong())
        val _tmp_2: String? = __converters.fromMachinationDraft(entity.machinationDraft)
        if (_tmp_2 == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmp_2)
        }
        // Placeholder 15 is the WHERE id. Leaving it unbound would make the UPDATE match no row.
        statement.bindLong(15, entity.id.toLong())
      }
    })
    this.__upsertAdapterOfGameResult = EntityUpsertAdapter<GameResult>(object : EntityInsertAdapter<GameResult>() {
      // Four columns. The timestamp goes in as a raw Long with no conversion, and getGameResults
      // orders on that number.
      protected override fun createQuery(): String = "INSERT INTO `GameResult` (`id`,`timestamp`,`playerStats`,`winnerIndex`) VALUES (nullif(?, 0),?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: GameResult) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.timestamp)
        statement.bindText(3, __converters.fromPlayerStatList(entity.playerStats))
        // A null winnerIndex is stored as SQL NULL, not 0, so getGameResults can tell "no winner"
        // apart from the player at index 0.
        val _tmp: Int? = entity.winnerIndex
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp.toLong())
        }
      }
    }, object : EntityDeleteOrUpdateAdapter<GameResult>() {
      protected override fun createQuery(): String = "UPDATE `GameResult` SET `id` = ?,`timestamp` = ?,`playerStats` = ?,`winnerIndex` = ? WHERE `id` = ?"

      protected override fun bind(statement: SQLiteStatement, entity: GameResult) {
        statement.bindLong(1, entity.id.toLong())
        statement.bindLong(2, entity.timestamp)
        statement.bindText(3, __converters.fromPlayerStatList(entity.playerStats))
        val _tmp: Int? = entity.winnerIndex
        if (_tmp == null) {
          statement.bindNull(4)
        } else {
          statement.bindLong(4, _tmp.toLong())
        }
        // Placeholder 5 is the WHERE id for the update half of the GameResult upsert.
        statement.bindLong(5, entity.id.toLong())
      }
    })
  }

  /**
   * Runs as a write (readOnly false) inside a transaction (true). The affected-row count from
   * handle is not returned, so the caller cannot tell whether a row was actually removed.
   */
  public override suspend fun deleteTroupe(troupe: Troupe): Unit {
    return performSuspending(__db, false, true) { _connection ->
        __deleteAdapterOfTroupe.handle(_connection, troupe)
    }
  }

  public override suspend fun deleteCampaign(campaign: Campaign): Unit {
    return performSuspending(__db, false, true) { _connection ->
        __deleteAdapterOfCampaign.handle(_connection, campaign)
    }
  }

  /**
   * Returns the Long produced by upsertAndReturnId for the Troupe row. Callers that need the key
   * of a newly inserted troupe take it from here, because the passed entity is not updated with
   * it.
   */
  public override suspend fun upsertTroupe(troupe: Troupe): Long {
    return performSuspending(__db, false, true) { _connection ->
        __upsertAdapterOfTroupe.upsertAndReturnId(_connection, troupe)
    }
  }

  /**
   * Same write-in-transaction path as upsertTroupe, returning the Long from the Campaign upsert
   * adapter.
   */
  public override suspend fun upsertCampaign(campaign: Campaign): Long {
    return performSuspending(__db, false, true) { _connection ->
        __upsertAdapterOfCampaign.upsertAndReturnId(_connection, campaign)
    }
  }

  /**
   * Unlike the other upserts, this one discards the row id, so a newly inserted GameResult's key
   * is not available to the caller from this call.
   */
  public override suspend fun upsertGameResult(result: GameResult): Unit {
    return performSuspending(__db, false, true) { _connection ->
        __upsertAdapterOfGameResult.upsert(_connection, result)
    }
  }

  /**
   * The Flow runs the query when collected and again whenever the troupe table is invalidated.
   * Each emission is the full list sorted by troupeName, not just the changed rows.
   */
  public override fun getTroupes(): Flow<List<Troupe>> {
    val _sql: String = "SELECT * FROM troupe ORDER BY troupeName ASC"
    return createFlow(__db, false, arrayOf<String>("troupe")) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        // The finally block closes the prepared statement even when a converter throws while
        // rebuilding a row.
        try {
          // Indices are resolved by name once per query, not per row. A missing column throws
          // here, before any row is read.
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfTroupeName: Int = getColumnIndexOrThrow(_stmt, "troupeName")
          val _columnIndexOfFaction: Int = getColumnIndexOrThrow(_stmt, "faction")
          val _columnIndexOfCharacterIds: Int = getColumnIndexOrThrow(_stmt, "characterIds")
          val _columnIndexOfShareCode: Int = getColumnIndexOrThrow(_stmt, "shareCode")
          val _columnIndexOfIsTournamentList: Int = getColumnIndexOrThrow(_stmt, "isTournamentList")
          val _columnIndexOfIsCampaignTroupe: Int = getColumnIndexOrThrow(_stmt, "isCampaignTroupe")
          val _columnIndexOfVictoryPoints: Int = getColumnIndexOrThrow(_stmt, "victoryPoints")
          val _columnIndexOfEquippedUpgrades: Int = getColumnIndexOrThrow(_stmt, "equippedUpgrades")
          val _columnIndexOfCampaignCards: Int = getColumnIndexOrThrow(_stmt, "campaignCards")
          val _columnIndexOfIsFavourite: Int = getColumnIndexOrThrow(_stmt, "isFavourite")
          val _result: MutableList<Troupe> = mutableListOf()
          // step() returns false once the rows are exhausted. An empty table yields an empty list,
          // never null.
          while (_stmt.step()) {
            val _item: Troupe
            val _tmpId: Int
            _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
            val _tmpTroupeName: String
            _tmpTroupeName = _stmt.getText(_columnIndexOfTroupeName)
            val _tmpFaction: Faction
            val _tmp: String
            _tmp = _stmt.getText(_columnIndexOfFaction)
            _tmpFaction = __converters.toFaction(_tmp)
            val _tmpCharacterIds: List<Int>
            val _tmp_1: String
            _tmp_1 = _stmt.getText(_columnIndexOfCharacterIds)
            _tmpCharacterIds = __converters.toIntList(_tmp_1)
            val _tmpShareCode: String
            _tmpShareCode = _stmt.getText(_columnIndexOfShareCode)
            val _tmpIsTournamentList: Boolean
            val _tmp_2: Int
            _tmp_2 = _stmt.getLong(_columnIndexOfIsTournamentList).toInt()
            // Any non-zero stored value reads as true. For example, 2 becomes true and only 0
            // becomes false.
            _tmpIsTournamentList = _tmp_2 != 0
            val _tmpIsCampaignTroupe: Boolean
            val _tmp_3: Int
            _tmp_3 = _stmt.getLong(_columnIndexOfIsCampaignTroupe).toInt()
            _tmpIsCampaignTroupe = _tmp_3 != 0
            val _tmpVictoryPoints: Int
            _tmpVictoryPoints = _stmt.getLong(_columnIndexOfVictoryPoints).toInt()
            val _tmpEquippedUpgrades: Map<Int, List<Int>>
            val _tmp_4: String
            _tmp_4 = _stmt.getText(_columnIndexOfEquippedUpgrades)
            _tmpEquippedUpgrades = __converters.toEquippedUpgrades(_tmp_4)
            val _tmpCampaignCards: List<TroupeCampaignCard>
            val _tmp_5: String
            _tmp_5 = _stmt.getText(_columnIndexOfCampaignCards)
            _tmpCampaignCards = __converters.toTroupeCampaignCardList(_tmp_5)
            val _tmpIsFavourite: Boolean
            val _tmp_6: Int
            _tmp_6 = _stmt.getLong(_columnIndexOfIsFavourite).toInt()
            _tmpIsFavourite = _tmp_6 != 0
            // Arguments are positional, so their order must match the Troupe constructor's
            // parameter order exactly.
            _item = Troupe(_tmpId,_tmpTroupeName,_tmpFaction,_tmpCharacterIds,_tmpShareCode,_tmpIsTournamentList,_tmpIsCampaignTroupe,_tmpVictoryPoints,_tmpEquippedUpgrades,_tmpCampaignCards,_tmpIsFavourite)
            _result.add(_item)
          }
          _result
        } finally {
          _stmt.close()
        }
    }
  }

  /**
   * A read-only call (true) with no transaction (false). It uses the same row-to-Troupe steps as
   * getTroupes, but steps at most once.
   */
  public override suspend fun getTroupeById(id: Int): Troupe? {
    val _sql: String = "SELECT * FROM troupe WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          // Binds the id to the single placeholder before stepping. Column lookup works on the
          // prepared statement either way.
          _stmt.bindLong(_argIndex, id.toLong())
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfTroupeName: Int = getColumnIndexOrThrow(_stmt, "troupeName")
          val _columnIndexOfFaction: Int = getColumnIndexOrThrow(_stmt, "faction")
          val _columnIndexOfCharacterIds: Int = getColumnIndexOrThrow(_stmt, "characterIds")
          val _columnIndexOfShareCode: Int = getColumnIndexOrThrow(_stmt, "shareCode")
          val _columnIndexOfIsTournamentList: Int = getColumnIndexOrThrow(_stmt, "isTournamentList")
          val _columnIndexOfIsCampaignTroupe: Int = getColumnIndexOrThrow(_stmt, "isCampaignTroupe")
          val _columnIndexOfVictoryPoints: Int = getColumnIndexOrThrow(_stmt, "victoryPoints")
          val _columnIndexOfEquippedUpgrades: Int = getColumnIndexOrThrow(_stmt, "equippedUpgrades")
          val _columnIndexOfCampaignCards: Int = getColumnIndexOrThrow(_stmt, "campaignCards")
          val _columnIndexOfIsFavourite: Int = getColumnIndexOrThrow(_stmt, "isFavourite")
          val _result: Troupe?
          if (_stmt.step()) {
            val _tmpId: Int
            _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
            val _tmpTroupeName: String
            _tmpTroupeName = _stmt.getText(_columnIndexOfTroupeName)
            val _tmpFaction: Faction
            val _tmp: String
            _tmp = _stmt.getText(_columnIndexOfFaction)
            _tmpFaction = __converters.toFaction(_tmp)
            val _tmpCharacterIds: List<Int>
            val _tmp_1: String
            _tmp_1 = _stmt.getText(_columnIndexOfCharacterIds)
            _tmpCharacterIds = __converters.toIntList(_tmp_1)
            val _tmpShareCode: String
            _tmpShareCode = _stmt.getText(_columnIndexOfShareCode)
            val _tmpIsTournamentList: Boolean
            val _tmp_2: Int
            _tmp_2 = _stmt.getLong(_columnIndexOfIsTournamentList).toInt()
            _tmpIsTournamentList = _tmp_2 != 0
            val _tmpIsCampaignTroupe: Boolean
            val _tmp_3: Int
            _tmp_3 = _stmt.getLong(_columnIndexOfIsCampaignTroupe).toInt()
            _tmpIsCampaignTroupe = _tmp_3 != 0
            val _tmpVictoryPoints: Int
            _tmpVictoryPoints = _stmt.getLong(_columnIndexOfVictoryPoints).toInt()
            val _tmpEquippedUpgrades: Map<Int, List<Int>>
            val _tmp_4: String
            _tmp_4 = _stmt.getText(_columnIndexOfEquippedUpgrades)
            _tmpEquippedUpgrades = __converters.toEquippedUpgrades(_tmp_4)
            val _tmpCampaignCards: List<TroupeCampaignCard>
            val _tmp_5: String
            _tmp_5 = _stmt.getText(_columnIndexOfCampaignCards)
            _tmpCampaignCards = __converters.toTroupeCampaignCardList(_tmp_5)
            val _tmpIsFavourite: Boolean
            val _tmp_6: Int
            _tmp_6 = _stmt.getLong(_columnIndexOfIsFavourite).toInt()
            _tmpIsFavourite = _tmp_6 != 0
            _result = Troupe(_tmpId,_tmpTroupeName,_tmpFaction,_tmpCharacterIds,_tmpShareCode,_tmpIsTournamentList,_tmpIsCampaignTroupe,_tmpVictoryPoints,_tmpEquippedUpgrades,_tmpCampaignCards,_tmpIsFavourite)
          } else {
            // No matching row gives null rather than an exception.
            _result = null
          }
          _result
        } finally {
          _stmt.close()
        }
    }
  }

  /**
   * shareCode is matched exactly as text. If several troupes hold the same code, only the first
   * row SQLite returns is used, and with no ORDER BY that choice is not fixed.
   */
  public override suspend fun getTroupeByShareCode(code: String): Troupe? {
    val _sql: String = "SELECT * FROM troupe WHERE shareCode = ?"
    return performSuspending(__db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          // The code is bound as a parameter rather than joined into the SQL, so any characters in
          // it are matched literally.
          _stmt.bindText(_argIndex, code)
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfTroupeName: Int = getColumnIndexOrThrow(_stmt, "troupeName")
          val _columnIndexOfFaction: Int = getColumnIndexOrThrow(_stmt, "faction")
          val _columnIndexOfCharacterIds: Int = getColumnIndexOrThrow(_stmt, "characterIds")
          val _columnIndexOfShareCode: Int = getColumnIndexOrThrow(_stmt, "shareCode")
          val _columnIndexOfIsTournamentList: Int = getColumnIndexOrThrow(_stmt, "isTournamentList")
          val _columnIndexOfIsCampaignTroupe: Int = getColumnIndexOrThrow(_stmt, "isCampaignTroupe")
          val _columnIndexOfVictoryPoints: Int = getColumnIndexOrThrow(_stmt, "victoryPoints")
          val _columnIndexOfEquippedUpgrades: Int = getColumnIndexOrThrow(_stmt, "equippedUpgrades")
          val _columnIndexOfCampaignCards: Int = getColumnIndexOrThrow(_stmt, "campaignCards")
          val _columnIndexOfIsFavourite: Int = getColumnIndexOrThrow(_stmt, "isFavourite")
          val _result: Troupe?
          if (_stmt.step()) {
            val _tmpId: Int
            _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
            val _tmpTroupeName: String
            _tmpTroupeName = _stmt.getText(_columnIndexOfTroupeName)
            val _tmpFaction: Faction
            val _tmp: String
            _tmp = _stmt.getText(_columnIndexOfFaction)
            _tmpFaction = __converters.toFaction(_tmp)
            val _tmpCharacterIds: List<Int>
            val _tmp_1: String
            _tmp_1 = _stmt.getText(_columnIndexOfCharacterIds)
            _tmpCharacterIds = __converters.toIntList(_tmp_1)
            val _tmpShareCode: String
            _tmpShareCode = _stmt.getText(_columnIndexOfShareCode)
            val _tmpIsTournamentList: Boolean
            val _tmp_2: Int
            _tmp_2 = _stmt.getLong(_columnIndexOfIsTournamentList).toInt()
            _tmpIsTournamentList = _tmp_2 != 0
            val _tmpIsCampaignTroupe: Boolean
            val _tmp_3: Int
            _tmp_3 = _stmt.getLong(_columnIndexOfIsCampaignTroupe).toInt()
            _tmpIsCampaignTroupe = _tmp_3 != 0
            val _tmpVictoryPoints: Int
            _tmpVictoryPoints = _stmt.getLong(_columnIndexOfVictoryPoints).toInt()
            val _tmpEquippedUpgrades: Map<Int, List<Int>>
            val _tmp_4: String
            _tmp_4 = _stmt.getText(_columnIndexOfEquippedUpgrades)
            _tmpEquippedUpgrades = __converters.toEquippedUpgrades(_tmp_4)
            val _tmpCampaignCards: List<TroupeCampaignCard>
            val _tmp_5: String
            _tmp_5 = _stmt.getText(_columnIndexOfCampaignCards)
            _tmpCampaignCards = __converters.toTroupeCampaignCardList(_tmp_5)
            val _tmpIsFavourite: Boolean
            val _tmp_6: Int
            _tmp_6 = _stmt.getLong(_columnIndexOfIsFavourite).toInt()
            _tmpIsFavourite = _tmp_6 != 0
            _result = Troupe(_tmpId,_tmpTroupeName,_tmpFaction,_tmpCharacterIds,_tmpShareCode,_tmpIsTournamentList,_tmpIsCampaignTroupe,_tmpVictoryPoints,_tmpEquippedUpgrades,_tmpCampaignCards,_tmpIsFavourite)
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
   * Re-emits the full list ordered by name whenever the campaign table is invalidated.
   */
  public override fun getCampaigns(): Flow<List<Campaign>> {
    val _sql: String = "SELECT * FROM campaign ORDER BY name ASC"
    return createFlow(__db, false, arrayOf<String>("campaign")) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
          val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
          val _columnIndexOfPlayers: Int = getColumnIndexOrThrow(_stmt, "players")
          val _columnIndexOfCurrentRound: Int = getColumnIndexOrThrow(_stmt, "currentRound")
          val _columnIndexOfTotalRounds: Int = getColumnIndexOrThrow(_stmt, "totalRounds")
          val _columnIndexOfGameSize: Int = getColumnIndexOrThrow(_stmt, "gameSize")
          val _columnIndexOfStartingCharacters: Int = getColumnIndexOrThrow(_stmt, "startingCharacters")
          val _columnIndexOfCharacterGrowthEvery: Int = getColumnIndexOrThrow(_stmt, "characterGrowthEvery")
          val _columnIndexOfUpgradeGrowthEvery: Int = getColumnIndexOrThrow(_stmt, "upgradeGrowthEvery")
          val _columnIndexOfRounds: Int = getColumnIndexOrThrow(_stmt, "rounds")
          val _columnIndexOfAttacksEnabled: Int = getColumnIndexOrThrow(_stmt, "attacksEnabled")
          val _columnIndexOfMachinationPhaseActive: Int = getColumnIndexOrThrow(_stmt, "machinationPhaseActive")
          // machinationDraft is the only nullable column in Campaign. Its reading below differs
          // from the other columns for that reason.
          val _columnIndexOfMachinationDraft: Int = getColumnIndexOrThrow(_stmt, "machinationDraft")
          val _result: MutableList<Campaign> = mutableListOf()
          while (_stmt.step()) {
            val _item: Campaign
            val _tmpId: Int
            _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
            val _tmpName: String
            _tmpName = _stmt.getText(_columnIndexOfName)
            val _tmpDescription: String
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
            val _tmpPlayers: List<CampaignPlayer>
            val _tmp: String
            _tmp = _stmt.getText(_columnIndexOfPlayers)
            _tmpPlayers = __converters.toCampaignPlayerList(_tmp)
            val _tmpCurrentRound: Int
            _tmpCurrentRound = _stmt.getLong(_columnIndexOfCurrentRound).toInt()
            val _tmpTotalRounds: Int
            _tmpTotalRounds = _stmt.getLong(_columnIndexOfTotalRounds).toInt()
            val _tmpGameSize: Int
            _tmpGameSize = _stmt.getLong(_columnIndexOfGameSize).toInt()
            val _tmpStartingCharacters: Int
            _tmpStartingCharacters = _stmt.getLong(_columnIndexOfStartingCharacters).toInt()
            val _tmpCharacterGrowthEvery: Int
            _tmpCharacterGrowthEvery = _stmt.getLong(_columnIndexOfCharacterGrowthEvery).toInt()
            val _tmpUpgradeGrowthEvery: Int
            _tmpUpgradeGrowthEvery = _stmt.getLong(_columnIndexOfUpgradeGrowthEvery).toInt()
            val _tmpRounds: List<CampaignRound>
            val _tmp_1: String
            _tmp_1 = _stmt.getText(_columnIndexOfRounds)
            _tmpRounds = __converters.toCampaignRoundList(_tmp_1)
            val _tmpAttacksEnabled: Boolean
            val _tmp_2: Int
            _tmp_2 = _stmt.getLong(_columnIndexOfAttacksEnabled).toInt()
            _tmpAttacksEnabled = _tmp_2 != 0
            val _tmpMachinationPhaseActive: Boolean
            val _tmp_3: Int
            _tmp_3 = _stmt.getLong(_columnIndexOfMachinationPhaseActive).toInt()
            _tmpMachinationPhaseActive = _tmp_3 != 0
            val _tmpMachinationDraft: Map<String, PlayerMachinationDraft>?
            val _tmp_4: String?
            if (_stmt.isNull(_columnIndexOfMachinationDraft)) {
              _tmp_4 = null
            } else {
              _tmp_4 = _stmt.getText(_columnIndexOfMachinationDraft)
            }
            if (_tmp_4 == null) {
              _tmpMachinationDraft = null
            } else {
              _tmpMachinationDraft = __converters.toMachinationDraft(_tmp_4)
            }
            _item = Campaign(_tmpId,_tmpName,_tmpDescription,_tmpPlayers,_tmpCurrentRound,_tmpTotalRounds,_tmpGameSize,_tmpStartingCharacters,_tmpCharacterGrowthEvery,_tmpUpgradeGrowthEvery,_tmpRounds,_tmpAttacksEnabled,_tmpMachinationPhaseActive,_tmpMachinationDraft)
            _result.add(_item)
          }
          _result
        } finally {
          _stmt.close()
        }
    }
  }

  /**
   * Newest first. Rows with timestamps 200 and 100 are emitted in the order 200, then 100. The
   * Flow re-runs on each change to gameresult.
   */
  public override fun getGameResults(): Flow<List<GameResult>> {
    val _sql: String = "SELECT * FROM gameresult ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf<String>("gameresult")) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
          val _columnIndexOfPlayerStats: Int = getColumnIndexOrThrow(_stmt, "playerStats")
          val _columnIndexOfWinnerIndex: Int = getColumnIndexOrThrow(_stmt, "winnerIndex")
          val _result: MutableList<GameResult> = mutableListOf()
          while (_stmt.step()) {
            val _item: GameResult
            val _tmpId: Int
            _tmpId = _stmt.getLong(_columnIndexOfId).toInt()
            val _tmpTimestamp: Long
            _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
            val _tmpPlayerStats: List<PlayerStat>
            val _tmp: String
            _tmp = _stmt.getText(_columnIndexOfPlayerStats)
            _tmpPlayerStats = __converters.toPlayerStatList(_tmp)
            val _tmpWinnerIndex: Int?
            if (_stmt.isNull(_columnIndexOfWinnerIndex)) {
              _tmpWinnerIndex = null
            } else {
              _tmpWinnerIndex = _stmt.getLong(_columnIndexOfWinnerIndex).toInt()
            }
            _item = GameResult(_tmpId,_tmpTimestamp,_tmpPlayerStats,_tmpWinnerIndex)
            _result.add(_item)
          }
          _result
        } finally {
          _stmt.close()
        }
    }
  }

  /**
   * getRequiredConverters returns an empty list. The only converter class this DAO uses is
   * Converters, which it constructs itself, so the database does not need to be handed any
   * converter instance for this DAO.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
