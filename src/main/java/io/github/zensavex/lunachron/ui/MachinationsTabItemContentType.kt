/*
 * Turns a content type function that takes a machination into the index-based form a lazy list
 * asks for.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CampaignMachination

class MachinationsTabItemContentType(
    private val contentType: (CampaignMachination) -> Any?,
    private val items: List<CampaignMachination>
) : (Int) -> Any? {
    /**
     * Looks the item up by index, so an index outside items throws.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
