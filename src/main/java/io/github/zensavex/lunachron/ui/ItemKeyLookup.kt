package io.github.zensavex.lunachron.ui

// Looks up the key of the item at the given index.
internal class ItemKeyLookup(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    /**
     * Index must lie within items; key receives the item, not its index.
     */
    override fun invoke(index: Int): Any = key.invoke(items[index])
}
