/*
 * Turns a per-player key function into an index-based one by reading the player at that index from
 * items.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.TournamentPlayer

internal class PlayerItemKey(
    private val key: (TournamentPlayer) -> Any,
    private val items: List<TournamentPlayer>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
