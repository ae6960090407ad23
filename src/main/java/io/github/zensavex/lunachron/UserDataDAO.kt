package io.github.zensavex.lunachron

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

/**
 * Reads and writes the user's data: troupes, campaigns and game results.
 */
@Dao
interface UserDataDAO {
    @Delete
    suspend fun deleteTroupe(troupe: Troupe)

    @Delete
    suspend fun deleteCampaign(campaign: Campaign)

    /** Returns the new row id on insert, but -1 when an existing row was updated. */
    @Upsert
    suspend fun upsertTroupe(troupe: Troupe): Long

    /** Returns the new row id on insert, but -1 when an existing row was updated. */
    @Upsert
    suspend fun upsertCampaign(campaign: Campaign): Long

    @Upsert
    suspend fun upsertGameResult(result: GameResult)

    @Query("SELECT * FROM troupe ORDER BY troupeName ASC")
    fun getTroupes(): Flow<List<Troupe>>

    @Query("SELECT * FROM troupe WHERE id = :id")
    suspend fun getTroupeById(id: Int): Troupe?

    @Query("SELECT * FROM troupe WHERE shareCode = :code")
    suspend fun getTroupeByShareCode(code: String): Troupe?

    @Query("SELECT * FROM campaign ORDER BY name ASC")
    fun getCampaigns(): Flow<List<Campaign>>

    /** Newest first. */
    @Query("SELECT * FROM gameresult ORDER BY timestamp DESC")
    fun getGameResults(): Flow<List<GameResult>>
}
