/*
 * Orders map entries by their Int value, largest first, via swapped compareValues.
 */
package io.github.zensavex.lunachron.ui

internal class EntryValueDescending<T> : Comparator<Map.Entry<T, Int>> {
    override fun compare(a: Map.Entry<T, Int>, b: Map.Entry<T, Int>): Int = compareValues(b.value, a.value)
}
