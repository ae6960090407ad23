/*
 * Maps a list index to the content type of the pending item stored there.
 */
package io.github.zensavex.lunachron.ui

internal class PendingContentTypeByIndex(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
