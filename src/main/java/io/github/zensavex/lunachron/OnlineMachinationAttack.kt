/*
 * Serializable record naming an attack's target device, the target character's id on it, and a
 * type string.
 */
package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

@Serializable
data class OnlineMachinationAttack(
    val targetDeviceId: String,
    val targetCharId: Int,
    val type: String
)
