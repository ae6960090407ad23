package io.github.zensavex.lunachron.ui

// Maps an item index to the content type of the item at that index.
@Suppress("unused")
class ItemContentTypeAt<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    /**
     * index must be within items, or the list access throws.
     * Returns the content type of the troupe at index, and a null result is passed through.
     */
    override fun invoke(index: Int) = contentType(items[index])
}
