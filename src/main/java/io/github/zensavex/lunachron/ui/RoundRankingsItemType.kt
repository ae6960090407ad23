/*
 * Gives a content type of null for every RankedPlayer index that is inside items.
 */
package io.github.zensavex.lunachron.ui

internal class RoundRankingsItemType(private val items: List<RankedPlayer>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = items[index].let { null }
}
