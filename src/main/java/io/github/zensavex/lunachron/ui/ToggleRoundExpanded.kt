/*
 * Toggles a round in the shared expanded-rounds set, removing it if isExpanded was true when built
 * and adding it otherwise.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.runtime.MutableState

class ToggleRoundExpanded(
    private val isExpanded: Boolean,
    private val roundNum: Int,
    private var expandedRounds: MutableState<Set<Int>>
) : () -> Unit{
    override fun invoke() {
        expandedRounds.value =
            if (isExpanded) expandedRounds.value - roundNum
            else expandedRounds.value + roundNum
    }

}
