package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

/**
 * An always-on effect granted by an upgrade card.
 */
@Serializable
data class PassiveAbility(
    val name: String,
    val description: String,
)
