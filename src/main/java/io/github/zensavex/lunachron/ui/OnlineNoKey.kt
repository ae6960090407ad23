package io.github.zensavex.lunachron.ui

/**
 * Always null, so items are keyed by their position.
 */
private object OnlineNoKey : (Any) -> Any? {
    override fun invoke(_item: Any): Any? = null
}
