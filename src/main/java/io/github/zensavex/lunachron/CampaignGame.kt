/*
 * Serializable record of one campaign game: player id strings, optional winner and per-player
 * maps; a new game defaults to unplayed with no winner.
 */
package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

@Serializable
data class CampaignGame(
    val playerIds: List<String>,
    val winnerId: String? = null,
    val isPlayed: Boolean = false,
    val playerNameOverrides: Map<String, String> = emptyMap(),
    val playerVictoryPoints: Map<String, Int> = emptyMap(),
    val droppedPlayerIds: List<String> = emptyList()
)
