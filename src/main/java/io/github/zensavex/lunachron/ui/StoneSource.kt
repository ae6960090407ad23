/*
 * Where a stone comes from: one player's character, or the pot.
 */
package io.github.zensavex.lunachron.ui

sealed class StoneSource {
    data class Character(val playerIndex: Int, val charIndex: Int) : StoneSource()
    data object Pot : StoneSource()
}
