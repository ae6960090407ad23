package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

/**
 * A card in a troupe's campaign.
 *
 * [usedInGame] is non-null when the card is currently used in a game.
 */
@Serializable
data class TroupeCampaignCard(
    val cardId: Int,
    val usedInGame: Int? = null,
)
