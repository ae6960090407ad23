/*
 * Serializable result of an online match: per-player stats plus an optional winner ID, both
 * defaulting when absent from decoded input.
 */
package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

@Serializable
data class OnlineMatchResultData(
    val playerStats: List<OnlinePlayerStat> = emptyList(),
    val winnerId: String? = null
)
