/*
 * Click handler that passes only the stored player's id, not the player object, to the
 * troupe-selection callback.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CampaignPlayer

class SelectTroupeForPlayerAction(
    private val onSelectTroupeForPlayer: (String) -> Unit,
    private val player: CampaignPlayer,
) : () -> Unit {

    override fun invoke() {
        onSelectTroupeForPlayer(player.id)
    }

}
