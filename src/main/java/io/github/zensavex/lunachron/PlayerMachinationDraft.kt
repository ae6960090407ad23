package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

/**
 * One player's unconfirmed machination-phase choices, saved in [Campaign.machinationDraft] by
 * player id. The fields mirror the view model's per-player machination maps; an empty target
 * means none chosen and [attackTargetChar] -1 means no character picked.
 */
@Serializable
data class PlayerMachinationDraft(
    val type1: MachinationType? = null,
    val target1: String = "",
    val type2: MachinationType? = null,
    val target2: String = "",
    val type3: MachinationType? = null,
    val target3: String = "",
    val isAttacking: Boolean = false,
    val attackType: AttackType = AttackType.ASSAULT,
    val attackTargetPlayer: String = "",
    val attackTargetChar: Int = -1,
)
