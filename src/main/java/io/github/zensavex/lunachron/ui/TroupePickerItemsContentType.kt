/*
 * Applies a per-item content type function to the troupe at a given index.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.Troupe

internal class TroupePickerItemsContentType(private val contentType: (Any?) -> Any?, private val items: List<Troupe>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
