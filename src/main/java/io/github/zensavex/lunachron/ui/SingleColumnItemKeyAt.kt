/*
 * Turns a per-item key function into an index-based one by passing items[i] to it.
 */
package io.github.zensavex.lunachron.ui

internal class SingleColumnItemKeyAt(
    private val key: (Any?) -> Any,
    private val items: List<*>,
) : (Int) -> Any {
    override operator fun invoke(i: Int): Any = key(items[i])
}
