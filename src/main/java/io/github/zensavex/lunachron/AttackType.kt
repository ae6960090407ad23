/*
 * Lists the two attack kinds; an abduction costs twice the 1 AP of an assault.
 */
package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

/**
 * The kinds of campaign attack; [actionPoints] is the AP the attack costs.
 */
@Serializable
enum class AttackType(val displayName: String, val actionPoints: Int) {
    ASSAULT("Assault", 1),
    ABDUCTION("Abduction", 2),
}
