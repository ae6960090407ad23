/*
 * Marks the game at idx as being edited by adding it to the shared set; adding it twice changes
 * nothing.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.runtime.MutableState

internal class GamesTabEditingAdd(
    private val idx: Int,
    private val editingGameIndices: MutableState<Set<Int>>
) : () -> Unit {
    override fun invoke() {
        editingGameIndices.value = editingGameIndices.value + idx
    }
}
