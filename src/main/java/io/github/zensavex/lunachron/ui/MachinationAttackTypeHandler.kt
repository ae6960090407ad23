/*
 * Stores the attack type of one player's machination, keyed by that player's id. A later call
 * replaces the earlier value.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.AttackType
import io.github.zensavex.lunachron.CampaignPlayer
import io.github.zensavex.lunachron.CharacterViewModel

internal class MachinationAttackTypeHandler(private val viewModel: CharacterViewModel, private val player: CampaignPlayer) : (AttackType) -> Unit {
    override fun invoke(attackType: AttackType) {
        viewModel.machinationAttackType[player.id] = attackType
    }
}
