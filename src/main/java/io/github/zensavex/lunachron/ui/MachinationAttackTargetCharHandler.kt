/*
 * Records, per player id, which character index that player's machination attack targets,
 * replacing any earlier choice.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CampaignPlayer
import io.github.zensavex.lunachron.CharacterViewModel

internal class MachinationAttackTargetCharHandler(private val viewModel: CharacterViewModel, private val player: CampaignPlayer) : (Int) -> Unit {
    override fun invoke(charIndex: Int) {
        viewModel.machinationAttackTargetChar[player.id] = charIndex
    }
}
