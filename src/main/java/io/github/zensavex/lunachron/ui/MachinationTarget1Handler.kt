/*
 * Stores the first machination target for one player, keyed by the player's id. It replaces any
 * earlier value.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CampaignPlayer
import io.github.zensavex.lunachron.CharacterViewModel

internal class MachinationTarget1Handler(private val viewModel: CharacterViewModel, private val player: CampaignPlayer) : (String) -> Unit {
    override fun invoke(target: String) {
        viewModel.machinationTarget1[player.id] = target
    }
}
