package io.github.zensavex.lunachron.ui

/**
 * Content-type function that returns null for every item, whatever it is.
 */
internal object SingleColumnItemDefaultKey : (Any?) -> Nothing? {
    override operator fun invoke(item: Any?): Nothing? = null
}
