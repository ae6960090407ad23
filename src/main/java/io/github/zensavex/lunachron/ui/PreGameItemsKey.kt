/*
 * Applies an item key function to the member at a given index, making it index-based.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.OnlineCampaignMember

internal class PreGameItemsKey(private val key: (Any?) -> Any, private val items: List<OnlineCampaignMember>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
