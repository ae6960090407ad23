package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

/**
 * One player's line in a saved [GameResult]; [playerName] is null when no name was known.
 */
@Serializable
data class PlayerStat(
    val playerName: String?,
    val troupeName: String,
    val faction: Faction,
    val moonstones: Int,
    val characterStats: List<CharacterGameStat>,
)
