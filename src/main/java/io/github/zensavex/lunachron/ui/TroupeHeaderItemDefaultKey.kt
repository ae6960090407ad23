package io.github.zensavex.lunachron.ui

internal object TroupeHeaderItemDefaultKey : (Any?) -> Nothing? {
    /**
     * Content-type function that returns null for every item, whatever it is.
     */
    override operator fun invoke(item: Any?): Nothing? = null
}
