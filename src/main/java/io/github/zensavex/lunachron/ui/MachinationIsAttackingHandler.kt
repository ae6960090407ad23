/*
 * Sets whether a player's machination is an attack.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CampaignPlayer
import io.github.zensavex.lunachron.CharacterViewModel

internal class MachinationIsAttackingHandler(private val viewModel: CharacterViewModel, private val player: CampaignPlayer) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        viewModel.machinationIsAttacking[player.id] = p1
        // Turning attacking off removes this player's target player and target character. Turning
        // it on leaves any stored targets in place.
        if (!p1) {
            viewModel.machinationAttackTargetPlayer.remove(player.id)
            viewModel.machinationAttackTargetChar.remove(player.id)
        }
    }
}
