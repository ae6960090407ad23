/*
 * Maps a list index to the key that the given function computes for the player group at that
 * index.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CampaignPlayer

internal class CardDrawItemKey(private val key: (List<CampaignPlayer>) -> Any, private val items: List<List<CampaignPlayer>>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
