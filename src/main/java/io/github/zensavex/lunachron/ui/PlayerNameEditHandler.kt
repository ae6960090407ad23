/*
 * Starts a name edit: stores the player's id and name as the pending edit and seeds the editable
 * text with the current name.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.runtime.MutableState

internal class PlayerNameEditHandler(
    private val playerToEditName: MutableState<Pair<String, String>?>,
    private val newManualName: MutableState<String>,
) : (String, String) -> Unit {
    override fun invoke(id: String, name: String) {
        playerToEditName.value = id to name
        newManualName.value = name
    }
}
