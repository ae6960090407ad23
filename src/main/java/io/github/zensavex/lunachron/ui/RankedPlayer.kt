/*
 * Pairs a CampaignPlayer with its vp plus old and new pp and rank values.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CampaignPlayer

internal data class RankedPlayer(
    val player: CampaignPlayer,
    val vp: Int,
    val oldPp: Int,
    val newPp: Int,
    val oldRank: Int,
    val newRank: Int,
)
