/*
 * Adapts the manual troupe-selection callback into a no-argument action that passes this player's
 * device id.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.TournamentPlayer

internal class SelectManualTroupeAction(
    private val onSelectTroupeForManual: (String) -> Unit,
    private val player: TournamentPlayer,
) : () -> Unit {
    override fun invoke() {
        onSelectTroupeForManual(player.deviceId)
    }
}
