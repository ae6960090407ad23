/*
 * Turns a lazy-list index into a key using the supplied function.
 */
package io.github.zensavex.lunachron.ui

internal class UpgradeKeyLookupAlt(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
