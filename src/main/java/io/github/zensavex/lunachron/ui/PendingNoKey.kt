package io.github.zensavex.lunachron.ui

/**
 * Always null: the default contentType of the pending list, so all items share one content type.
 */
internal object PendingNoKey : (Any?) -> Any? {
    override fun invoke(_item: Any?): Any? = null
}
