/*
 * A click handler object that asks the view model to remove one tournament player, identified by
 * the player's device id rather than by name.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CharacterViewModel
import io.github.zensavex.lunachron.TournamentPlayer

internal class RemoveTournamentPlayerAction(
    private val viewModel: CharacterViewModel,
    private val player: TournamentPlayer,
) : () -> Unit {
    /**
     * Removes the player by deviceId, so two players with the same name stay distinct.
     */
    override fun invoke() {
        viewModel.removeTournamentPlayer(player.deviceId)
    }
}
