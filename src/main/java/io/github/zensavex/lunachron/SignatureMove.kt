package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

/**
 * A character's signature move, shown on its card.
 */
@Serializable
data class SignatureMove(
    val name: String,
    val description: String,
)
