/*
 * Room DAO for the game-data tables. The upserts write whole lists at once, and the reads return
 * Flows that emit again when their table changes.
 */
package io.github.zensavex.lunachron

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

/**
 * Reads and writes the game data: characters, upgrade cards and campaign cards. The lists come
 * sorted by name; the by-id queries return rows in table order, skipping unknown ids.
 */
@Dao
interface GameDataDAO {
    /**
     * Room matches the row to delete by primary key.
     */
    @Delete
    suspend fun deleteCharacter(character: Character)

    /** An id of 0 inserts a new row; any other id replaces or inserts that row. */
    @Upsert
    suspend fun upsertCharacters(characters: List<Character>)

    @Upsert
    suspend fun upsertUpgradeCards(cards: List<UpgradeCard>)

    @Upsert
    suspend fun upsertCampaignCards(cards: List<CampaignCard>)

    @Query("SELECT * FROM character ORDER BY name ASC")
    fun getCharactersOrderedByName(): Flow<List<Character>>

    /**
     * An empty id list matches nothing and emits an empty list.
     */
    @Query("SELECT * FROM character WHERE id IN (:ids)")
    fun getCharactersByIds(ids: List<Int>): Flow<List<Character>>

    @Query("SELECT * FROM upgradecard ORDER BY name ASC")
    fun getUpgradeCards(): Flow<List<UpgradeCard>>

    @Query("SELECT * FROM upgradecard WHERE id IN (:ids)")
    fun getUpgradeCardsByIds(ids: List<Int>): Flow<List<UpgradeCard>>

    @Query("SELECT * FROM campaigncard ORDER BY name ASC")
    fun getCampaignCards(): Flow<List<CampaignCard>>

    @Query("SELECT * FROM campaigncard WHERE id IN (:ids)")
    fun getCampaignCardsByIds(ids: List<Int>): Flow<List<CampaignCard>>
}
