/*
 * Maps a list index to the content type that the given function assigns the player group at that
 * index.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CampaignPlayer

internal class CardDrawItemContentType(private val contentType: (List<CampaignPlayer>) -> Any?, private val items: List<List<CampaignPlayer>>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
