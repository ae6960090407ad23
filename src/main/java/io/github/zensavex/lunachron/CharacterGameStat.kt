package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

/**
 * How one character ended a game: the moonstones it held and whether it was out of action.
 */
@Serializable
data class CharacterGameStat(
    val characterId: Int,
    val characterName: String,
    val stones: Int,
    val isOutOfAction: Boolean,
)
