/*
 * Serializable record of a name plus two counts, each defaulting to 1.
 */
package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

/**
 * Input may omit either count; decoding then uses its default.
 */
@Serializable
data class PoolResourceDefinition(
    val name: String,
    val maxInPool: Int = 1,
    val maxPerCharacter: Int = 1,
)
