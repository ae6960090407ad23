package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

/**
 * A character ability. [energyCost] is null for an ability that needs no energy.
 */
@Serializable
data class Ability(
    val name: String,
    val description: String,
    val energyCost: Int? = null,
)
