/*
 * Holds the choices for an optional online attack; isReady and toAttack apply the same
 * completeness test to them.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.OnlineMachinationAttack

internal data class AtkState(
    val skipping: Boolean = true,
    val isOpen: Boolean = false,
    val attackType: String = "ASSAULT",
    val targetDeviceId: String = "",
    val targetCharId: Int = -1
) {
    val isReady get() = skipping || (targetDeviceId.isNotEmpty() && targetCharId != -1)
    /**
     * A fresh default state counts as ready but yields null, because skipping starts true.
     */
    fun toAttack(): OnlineMachinationAttack? = when {
        skipping -> null
        targetDeviceId.isNotEmpty() && targetCharId != -1 -> OnlineMachinationAttack(
            targetDeviceId, targetCharId, attackType
        )
        else -> null
    }
}
