/*
 * Sits in front of both DAOs, the game-data one and the user one, so callers never hold a DAO
 * themselves. Reads return Room Flows, and writes are suspend calls passed straight through.
 * Game-data import decodes a file and upserts its three lists. `importGameDataIfEmpty` fills an
 * empty database from the shipped asset at first start.
 */
package io.github.zensavex.lunachron

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withContext

/**
 * The one place the app reads and writes both databases. Each function passes straight to the
 * DAO of the same name, except the game-data import at the end.
 */
class LocalCharacterRepository(
    private val gameDao: GameDataDAO,
    private val userDao: UserDataDAO,
) {
    /**
     * A Flow that emits the sorted list again after each change to the table.
     */
    fun getCharactersOrderedByName(): Flow<List<Character>> = gameDao.getCharactersOrderedByName()

    /**
     * Rows come back in table order, not in the order of `ids`, and unknown ids are skipped.
     */
    fun getCharactersByIds(ids: List<Int>): Flow<List<Character>> = gameDao.getCharactersByIds(ids)

    fun getUpgradeCards(): Flow<List<UpgradeCard>> = gameDao.getUpgradeCards()

    fun getUpgradeCardsByIds(ids: List<Int>): Flow<List<UpgradeCard>> = gameDao.getUpgradeCardsByIds(ids)

    fun getCampaignCards(): Flow<List<CampaignCard>> = gameDao.getCampaignCards()

    fun getCampaignCardsByIds(ids: List<Int>): Flow<List<CampaignCard>> = gameDao.getCampaignCardsByIds(ids)

    /**
     * Id 0 inserts a new row; any other id replaces or inserts that row.
     */
    suspend fun upsertCharacters(characters: List<Character>) = gameDao.upsertCharacters(characters)

    suspend fun upsertUpgradeCards(cards: List<UpgradeCard>) = gameDao.upsertUpgradeCards(cards)

    suspend fun upsertCampaignCards(cards: List<CampaignCard>) = gameDao.upsertCampaignCards(cards)

    /**
     * Removes the row matching this character's primary key.
     */
    suspend fun deleteCharacter(character: Character) = gameDao.deleteCharacter(character)

    /** Returns the new id on insert, -1 on update (see [UserDataDAO.upsertTroupe]). */
    suspend fun upsertTroupe(troupe: Troupe): Long = userDao.upsertTroupe(troupe)

    suspend fun deleteTroupe(troupe: Troupe) = userDao.deleteTroupe(troupe)

    fun getTroupes(): Flow<List<Troupe>> = userDao.getTroupes()

    /**
     * Returns null when no troupe has this id.
     */
    suspend fun getTroupeById(id: Int): Troupe? = userDao.getTroupeById(id)

    /**
     * Returns null when no troupe has this share code.
     */
    suspend fun getTroupeByShareCode(code: String): Troupe? = userDao.getTroupeByShareCode(code)

    /** Returns the new id on insert, -1 on update. */
    suspend fun upsertCampaign(campaign: Campaign): Long = userDao.upsertCampaign(campaign)

    suspend fun deleteCampaign(campaign: Campaign) = userDao.deleteCampaign(campaign)

    fun getCampaigns(): Flow<List<Campaign>> = userDao.getCampaigns()

    /**
     * Migration import writes results through this with their original ids.
     */
    suspend fun upsertGameResult(result: GameResult) = userDao.upsertGameResult(result)

    /**
     * Emits all stored results again after each change.
     */
    fun getGameResults(): Flow<List<GameResult>> = userDao.getGameResults()

    /** True while the game database holds no characters (first start). */
    suspend fun isGameDataEmpty(): Boolean = getCharactersOrderedByName().first().isEmpty()

    /**
     * Decodes a game-data file and upserts its characters, upgrade cards and campaign cards by
     * id, so newer data replaces rows with the same id. Returns the decoded data.
     */
    suspend fun importGameData(json: String): GameData {
        // Malformed text throws here, before any upsert, so nothing is written.
        val data = GameData.decode(json)
        // The three upserts run one after another with no shared transaction; a failure in a later
        // one keeps the earlier tables updated.
        upsertCharacters(data.characters)
        upsertUpgradeCards(data.upgradeCards)
        upsertCampaignCards(data.campaignCards)
        return data
    }

    /** On first start, fills the game database from the shipped [GAME_DATA_ASSET]. */
    suspend fun importGameDataIfEmpty(context: Context) {
        // Only the characters table is checked, so an existing character skips the asset import
        // entirely.
        if (!isGameDataEmpty()) return
        // The asset is read on the IO dispatcher and closed by `use`.
        val text = withContext(Dispatchers.IO) {
            context.assets.open(GAME_DATA_ASSET).bufferedReader().use { it.readText() }
        }
        // The decoded data is returned but not used here.
        importGameData(text)
    }
}
