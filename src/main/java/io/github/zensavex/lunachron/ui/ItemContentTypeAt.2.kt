package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.Troupe

class ItemContentTypeAt(
    private val contentType: (Troupe) -> Any?,
    private val items: List<Troupe>
) : Function1<Int, Any?> {
    /**
     * Returns the content type of the troupe at index, and a null result is passed through.
     */
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
