package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

/**
 * One campaign round: its games, the players who skipped it (with optional notes by player id),
 * and the machinations and attacks played in it.
 */
@Serializable
data class CampaignRound(
    val roundNumber: Int,
    val games: List<CampaignGame> = emptyList(),
    val skipPlayerIds: List<String> = emptyList(),
    val skipNotes: Map<String, String> = emptyMap(),
    val machinations: List<CampaignMachination> = emptyList(),
    val attacks: List<CampaignAttack> = emptyList(),
)
