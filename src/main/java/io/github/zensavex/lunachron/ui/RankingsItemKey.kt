/*
 * Adapts a two-argument key function into a per-index key lookup over the ranking members list.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.OnlineCampaignMember

class RankingsItemKey(
    val key: (index: Int, item: Any) -> Any,
    val items: List<OnlineCampaignMember>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, items[index])
    }
}
