package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

/**
 * A player of a local campaign. [id] is the key of every per-player map; [troupeId] is the
 * [Troupe.id] the player plays, null until one is chosen; [machinationPoints] is the player's MP.
 */
@Serializable
data class CampaignPlayer(
    val id: String,
    val name: String,
    val troupeId: Int? = null,
    val machinationPoints: Int = 0,
)
