/*
 * Sets the first of a player's machination type slots by player id. A null choice resets the whole
 * chain from the first slot on.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CampaignPlayer
import io.github.zensavex.lunachron.CharacterViewModel
import io.github.zensavex.lunachron.MachinationType

internal class MachinationType1Handler(private val viewModel: CharacterViewModel, private val player: CampaignPlayer) : (MachinationType?) -> Unit {
    override fun invoke(p1: MachinationType?) {
        viewModel.machinationType1[player.id] = p1
        // Clearing the first slot also clears every later slot and all targets
        if (p1 == null) {
            // Later types stay in their maps as explicit null values, while targets are removed
            // from their maps entirely.
            viewModel.machinationType2[player.id] = null
            viewModel.machinationType3[player.id] = null
            viewModel.machinationTarget1.remove(player.id)
            viewModel.machinationTarget2.remove(player.id)
            viewModel.machinationTarget3.remove(player.id)
        }
    }
}
