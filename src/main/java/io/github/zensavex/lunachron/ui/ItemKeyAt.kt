package io.github.zensavex.lunachron.ui

// Maps an item index to the key of the item at that index.
@Suppress("unused")
class ItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    /**
     * index must be within items, or the list access throws.
     */
    override fun invoke(index: Int) = key(items[index])
}
