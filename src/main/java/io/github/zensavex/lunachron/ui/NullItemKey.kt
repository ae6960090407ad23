package io.github.zensavex.lunachron.ui

/**
 * Returns null for every item, whatever its type.
 * Key function that returns null for every troupe, whatever its contents.
 */
internal object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
