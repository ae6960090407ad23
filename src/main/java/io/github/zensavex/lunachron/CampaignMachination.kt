package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

/**
 * A machination played in a round: who played it, its name (e.g. a [MachinationType.displayName])
 * and the player it targets, if any.
 */
@Serializable
data class CampaignMachination(
    val playerId: String,
    val machinationName: String,
    val targetPlayerId: String? = null,
)
