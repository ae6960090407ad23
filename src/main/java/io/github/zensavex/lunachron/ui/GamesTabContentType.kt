package io.github.zensavex.lunachron.ui

/**
 * Every index maps to null, so all items share one content type. An index past the list end still
 * throws.
 */
internal class GamesTabContentType(
    private val items: List<Any>,
) : (Int) -> Any? {
    // Items carry no content type
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
