package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

/**
 * An attack made in a round. [targetCharacterId] is the defender's character picked as target,
 * if any.
 */
@Serializable
data class CampaignAttack(
    val attackerPlayerId: String,
    val defenderPlayerIds: List<String>,
    val type: AttackType = AttackType.ASSAULT,
    val targetCharacterId: Int? = null,
    val successful: Boolean = true,
)
