package io.github.zensavex.lunachron

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * A local campaign with its players, settings and rounds. [machinationDraft] holds the unconfirmed
 * machination choices by player id while [machinationPhaseActive], and is null otherwise.
 */
@Serializable
@Entity
data class Campaign(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val name: String,
    val description: String = "",
    val players: List<CampaignPlayer> = emptyList(),
    val currentRound: Int = 1,
    val totalRounds: Int,
    val gameSize: Int,
    val startingCharacters: Int,
    val characterGrowthEvery: Int,
    val upgradeGrowthEvery: Int,
    val rounds: List<CampaignRound> = emptyList(),
    val attacksEnabled: Boolean = true,
    val machinationPhaseActive: Boolean = false,
    val machinationDraft: Map<String, PlayerMachinationDraft>? = null,
)
