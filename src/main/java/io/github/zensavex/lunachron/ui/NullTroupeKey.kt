package io.github.zensavex.lunachron.ui

/** Default content type for browse list entries: none. */
internal object NullTroupeKey : (Any) -> Nothing? {
    /**
     * Returns null for every entry, whatever the item is.
     */
    override fun invoke(troupe: Any): Nothing? = null
}
