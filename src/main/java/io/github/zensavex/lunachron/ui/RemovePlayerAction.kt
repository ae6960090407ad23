/*
 * Click handler that, when invoked, passes its whole stored player to the removal callback.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CampaignPlayer

class RemovePlayerAction(
    private val onPlayerRemoved: (CampaignPlayer) -> Unit,
    private val player: CampaignPlayer,
) : () -> Unit {

    override fun invoke() {
        onPlayerRemoved(player)
    }

}
