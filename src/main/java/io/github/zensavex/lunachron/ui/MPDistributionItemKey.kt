/*
 * Turns a lazy-list index into the key of that item.
 */
package io.github.zensavex.lunachron.ui

internal class MPDistributionItemKey(private val key: (Any?) -> Any, private val items: List<*>) : (Int) -> Any {
    override fun invoke(i: Int) = key(items[i])
}
