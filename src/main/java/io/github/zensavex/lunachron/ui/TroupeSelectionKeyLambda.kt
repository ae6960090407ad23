package io.github.zensavex.lunachron.ui

// Content type lambda for the slot list; every item has a null content type

class TroupeSelectionKeyLambda(private val items: List<*>) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        // Indexing still throws for an out-of-range i, even though the result is discarded.
        items[i]
        return null
    }
}
