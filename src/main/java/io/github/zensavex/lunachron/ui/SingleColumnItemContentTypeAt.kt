/*
 * Turns a per-item content-type function into an index-based one by passing items[i] to it.
 */
package io.github.zensavex.lunachron.ui

internal class SingleColumnItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override operator fun invoke(i: Int): Any? = contentType(items[i])
}
