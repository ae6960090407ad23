/*
 * Maps a campaign player to its name, for use as a label function.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CampaignPlayer

internal object PlayerNameLabel : (CampaignPlayer) -> CharSequence {
    override fun invoke(player: CampaignPlayer): CharSequence = player.name
}
