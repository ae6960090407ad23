/*
 * Maps a lazy list index to the content type of the item there.
 */
package io.github.zensavex.lunachron.ui

class CampaignCardItemsContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
