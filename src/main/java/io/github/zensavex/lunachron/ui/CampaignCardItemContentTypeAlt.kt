/*
 * Maps a list position to a content type by applying contentType to the CampaignCard at that index
 * in items.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CampaignCard

internal class CampaignCardItemContentTypeAlt(private val items: List<CampaignCard>, private val contentType: (CampaignCard) -> Any?) : (Int) -> Any? {
    /**
     * An index outside items throws IndexOutOfBoundsException before contentType runs.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
