/*
 * Adapts a per-item content-type function to an index-based lookup over items.
 */
package io.github.zensavex.lunachron.ui

class OnlineItemsContentType(private val contentType: (Any) -> Any?, private val items: List<Any>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
