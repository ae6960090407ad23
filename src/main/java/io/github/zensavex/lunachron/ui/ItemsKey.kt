package io.github.zensavex.lunachron.ui

// Maps an item index to the key of the item at that position.
class ItemsKey(
    private val key: Function1<Any?, Any>,
    private val items: List<out Any>,
) : Function1<Int, Any?> {

    /**
     * The index must lie within items, or the lookup throws.
     */
    override fun invoke(it: Int): Any {
        return key.invoke(items[it])
    }

}
