/*
 * Stores the target player of a player's machination attack and drops any previously chosen target
 * character.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CampaignPlayer
import io.github.zensavex.lunachron.CharacterViewModel

internal class MachinationAttackTargetPlayerHandler(private val viewModel: CharacterViewModel, private val player: CampaignPlayer) : (String) -> Unit {
    override fun invoke(playerName: String) {
        viewModel.machinationAttackTargetPlayer[player.id] = playerName
        // A stored character index is cleared whenever a target player is set, so one picked
        // earlier does not carry over.
        viewModel.machinationAttackTargetChar.remove(player.id)
    }
}
