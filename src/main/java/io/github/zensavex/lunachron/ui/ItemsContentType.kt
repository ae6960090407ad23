package io.github.zensavex.lunachron.ui

// Maps an item index to the content type of the item at that position.
class ItemsContentType(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<out Any>,
) : Function1<Int, Any?> {

    /**
     * The index must lie within items; unlike keys, the content type may be null.
     */
    override fun invoke(it: Int): Any? {
        return contentType.invoke(items[it])
    }

}
