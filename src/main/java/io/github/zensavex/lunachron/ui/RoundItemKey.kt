/*
 * Adapts an item-based key function to an index-based key lookup over items.
 */
package io.github.zensavex.lunachron.ui

internal class RoundItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
