/*
 * Index-based key lookup that applies the item key function to the troupe at that index.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.Troupe

internal class TroupePickerItemsKey(private val key: (Any?) -> Any, private val items: List<Troupe>) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
