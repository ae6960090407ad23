package io.github.zensavex.lunachron.ui

/**
 * Returns null for any item, so every item gets the same content type.
 */
object MachinationsTabNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
