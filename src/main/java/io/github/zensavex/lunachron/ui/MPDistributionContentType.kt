/*
 * Maps a lazy-list index to the content type of that item.
 */
package io.github.zensavex.lunachron.ui

internal class MPDistributionContentType(private val contentType: (Any?) -> Any?, private val items: List<*>) : (Int) -> Any? {
    override fun invoke(i: Int) = contentType(items[i])
}
