/*
 * Resolves the key of the pending item at a given index.
 */
package io.github.zensavex.lunachron.ui

internal class PendingKeyByIndex(
    private val key: (Any?) -> Any,
    private val items: List<Any?>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
