/*
 * Sealed set of grid entries: a Header with a player's troupe, and a CharItem for one character,
 * keyed by player and character index.
 */
package io.github.zensavex.lunachron.ui

internal sealed class GameGridItem {
    data class Header(val playerIndex: Int, val troupe: io.github.zensavex.lunachron.Troupe): GameGridItem()
    /**
     * Nothing here ties summoner to isSummoned; isDormant defaults to false.
     */
    data class CharItem(
        val playerIndex: Int,
        val charIndex: Int,
        val character: io.github.zensavex.lunachron.Character,
        val isSummoned: Boolean,
        val summoner: io.github.zensavex.lunachron.Character?,
        val isDormant: Boolean = false
    ): GameGridItem()
}
