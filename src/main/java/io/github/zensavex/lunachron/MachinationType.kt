/*
 * Names the two machination kinds, each with its display label; serialized by enum constant name.
 */
package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

/**
 * The kinds of machination a campaign player can play in a round's machination phase.
 */
@Serializable
enum class MachinationType(val displayName: String) {
    SUPPORT("Support"),
    SABOTAGE("Sabotage"),
}
