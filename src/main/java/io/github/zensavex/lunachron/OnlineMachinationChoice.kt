/*
 * Serializable record pairing a target device id with a choice type string, without a character
 * id.
 */
package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

@Serializable
data class OnlineMachinationChoice(
    val targetDeviceId: String,
    val type: String
)
