package io.github.zensavex.lunachron.api

import io.github.zensavex.lunachron.OnlinePlayerStat
import kotlinx.serialization.Serializable

/**
 * Property names become JSON keys, so renaming one changes the request format.
 */
@Serializable
data class MatchResultRequest(
    val roundNumber: Int,
    val gameNumber: Int,
    val playerStats: List<OnlinePlayerStat>,
    /** Id of the winning player, or null. */
    val winnerId: String?,
)
