package io.github.zensavex.lunachron.ui

// Looks up the content type of the item at the given index.
internal class ItemContentTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * Index must lie within items; null may be returned per item.
     */
    override fun invoke(index: Int): Any? = contentType.invoke(items[index])
}
