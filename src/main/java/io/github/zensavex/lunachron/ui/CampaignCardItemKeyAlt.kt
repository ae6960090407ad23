/*
 * Maps a list position to a key by applying key to the CampaignCard at that index in items.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CampaignCard

internal class CampaignCardItemKeyAlt(private val items: List<CampaignCard>, private val key: (CampaignCard) -> Any) : (Int) -> Any {
    /**
     * The result is non-null; an index outside items throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
