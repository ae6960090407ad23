package io.github.zensavex.lunachron

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * A finished local game. [winnerIndex] indexes [playerStats]; null means a draw.
 */
@Serializable
@Entity
data class GameResult(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val timestamp: Long,
    val playerStats: List<PlayerStat>,
    val winnerIndex: Int? = null,
)
