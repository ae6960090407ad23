package io.github.zensavex.lunachron

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * A saved troupe. [equippedUpgrades] maps a character id to the upgrade-card ids equipped on it.
 * Also serialized whole (shared troupes, [GamePlayer], [MigrationPayload]).
 */
@Serializable
@Entity
data class Troupe(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val troupeName: String,
    val faction: Faction,
    val characterIds: List<Int>,
    val shareCode: String = "",
    val isTournamentList: Boolean = false,
    val isCampaignTroupe: Boolean = false,
    val victoryPoints: Int = 0,
    val equippedUpgrades: Map<Int, List<Int>> = emptyMap(),
    val campaignCards: List<TroupeCampaignCard> = emptyList(),
    val isFavourite: Boolean = false,
)
