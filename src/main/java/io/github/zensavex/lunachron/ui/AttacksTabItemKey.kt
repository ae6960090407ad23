/*
 * Maps a list index to the key that the given function computes for the attack at that index.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CampaignAttack

internal class AttacksTabItemKey(private val key: (CampaignAttack) -> Any, private val items: List<CampaignAttack>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
