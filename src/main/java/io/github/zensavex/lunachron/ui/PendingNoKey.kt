package io.github.zensavex.lunachron.ui

/**
 * A null key makes the lazy list key items by position.
 */
private object PendingNoKey : (Any) -> Any? {
    override fun invoke(_item: Any): Any? = null
}
