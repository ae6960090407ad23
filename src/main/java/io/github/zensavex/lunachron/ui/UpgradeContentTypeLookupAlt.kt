/*
 * Turns a lazy-list index into the content type of that item.
 */
package io.github.zensavex.lunachron.ui

internal class UpgradeContentTypeLookupAlt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
