package io.github.zensavex.lunachron.ui

/**
 * Takes only items, because no content-type function is applied.
 */
internal class ReadyStepIndexedContentType<T>(
    private val items: List<T>,
) : (Int) -> Any? {
    // The item is still read (and bounds-checked), but every item has a null content type.
    override fun invoke(index: Int): Any? = items[index]?.let { null }
}
