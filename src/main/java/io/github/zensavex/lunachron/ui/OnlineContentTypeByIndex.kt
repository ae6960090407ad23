/*
 * Adapts a per-item contentType lambda to the index-based form a lazy list expects.
 */
package io.github.zensavex.lunachron.ui

internal class OnlineContentTypeByIndex(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
