/*
 * Maps a list position to the content type of the item stored there.
 */
package io.github.zensavex.lunachron.ui

internal class GameEntriesContentTypeItems(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
