/*
 * Groups a player index, a character and the possible summoner characters.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.Character

data class SummonerPickerState(val playerIndex: Int, val character: Character, val possibleSummoners: List<Character>)
