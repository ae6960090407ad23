package io.github.zensavex.lunachron.ui

/**
 * Returns null for every item, whatever its type.
 */
internal object NullItemKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
