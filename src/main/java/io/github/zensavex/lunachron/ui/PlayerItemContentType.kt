/*
 * Turns a per-player content-type function into an index-based one by reading the player at that
 * index from items.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.TournamentPlayer

internal class PlayerItemContentType(
    private val contentType: (TournamentPlayer) -> Any?,
    private val items: List<TournamentPlayer>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
