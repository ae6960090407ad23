/*
 * Builds each item's key from both its index and the item.
 */
package io.github.zensavex.lunachron.ui

internal class MachinationPhaseItemKey(private val key: (Int, Any?) -> Any, private val items: List<*>) : (Int) -> Any {
    override fun invoke(i: Int) = key(i, items[i])
}
