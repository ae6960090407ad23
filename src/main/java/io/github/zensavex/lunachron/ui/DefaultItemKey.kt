package io.github.zensavex.lunachron.ui

// Default content type for list items: null for every item.
internal object DefaultItemKey : (Any?) -> Any? {
    /**
     * Returning null gives every item the same content type.
     */
    override fun invoke(item: Any?): Any? = null
}
