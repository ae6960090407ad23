/*
 * Applies a per-item content type function to the member at a given index.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.OnlineCampaignMember

internal class PreGameItemsContentType(private val contentType: (Any?) -> Any?, private val items: List<OnlineCampaignMember>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
