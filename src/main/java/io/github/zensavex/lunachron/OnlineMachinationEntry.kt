/*
 * Serializable record tying a device ID and username to a round number, chosen options and an
 * optional attack.
 */
package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

/**
 * Input that omits roundNumber, choices or attack still decodes, taking 0, an empty list and null.
 */
@Serializable
data class OnlineMachinationEntry(
    val deviceId: String,
    val username: String,
    val roundNumber: Int = 0,
    val choices: List<OnlineMachinationChoice> = emptyList(),
    val attack: OnlineMachinationAttack? = null
)
