/*
 * Builds each lazy-list key from both the index and the item at that index.
 */
package io.github.zensavex.lunachron.ui

internal class ReadyStepIndexedKey<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
