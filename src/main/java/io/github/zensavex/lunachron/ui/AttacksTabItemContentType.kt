/*
 * Maps a list index to the content type that the given function assigns the attack at that index.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CampaignAttack

internal class AttacksTabItemContentType(private val contentType: (CampaignAttack) -> Any?, private val items: List<CampaignAttack>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
