/*
 * Sets a player's third machination type. A null choice removes only the third target, the last
 * step of the slot-by-slot clearing.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CampaignPlayer
import io.github.zensavex.lunachron.CharacterViewModel
import io.github.zensavex.lunachron.MachinationType

internal class MachinationType3Handler(private val viewModel: CharacterViewModel, private val player: CampaignPlayer) : (MachinationType?) -> Unit {
    override fun invoke(p1: MachinationType?) {
        viewModel.machinationType3[player.id] = p1
        if (p1 == null) {
            viewModel.machinationTarget3.remove(player.id)
        }
    }
}
