package io.github.zensavex.lunachron.ui

// Maps an item index to the content type of the item at that index.
@Suppress("unused")
class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * index must be within items, or the list access throws.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
