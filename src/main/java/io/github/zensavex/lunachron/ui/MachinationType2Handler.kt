/*
 * Sets a player's second machination type. A null choice nulls the third type and removes the
 * second and third targets, leaving the first type and target untouched.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CampaignPlayer
import io.github.zensavex.lunachron.CharacterViewModel
import io.github.zensavex.lunachron.MachinationType

internal class MachinationType2Handler(private val viewModel: CharacterViewModel, private val player: CampaignPlayer) : (MachinationType?) -> Unit {
    override fun invoke(p1: MachinationType?) {
        viewModel.machinationType2[player.id] = p1
        if (p1 == null) {
            viewModel.machinationType3[player.id] = null
            viewModel.machinationTarget2.remove(player.id)
            viewModel.machinationTarget3.remove(player.id)
        }
    }
}
