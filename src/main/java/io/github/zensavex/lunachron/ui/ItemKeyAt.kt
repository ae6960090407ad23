package io.github.zensavex.lunachron.ui

// Maps an item index to the key of the item at that index.
@Suppress("unused")
class ItemKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * index must be within items, or the list access throws.
     * Index must be within items, or items[index] throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int) = key(items[index])
}
