/*
 * Turns a key function that takes a machination into the index-based key a lazy list asks for.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CampaignMachination

class MachinationsTabItemKey(private val key: (CampaignMachination) -> Any, private val items: List<CampaignMachination>) :
    (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
