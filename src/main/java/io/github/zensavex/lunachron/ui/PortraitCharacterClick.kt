/*
 * Click callback that stores this character's id in the shared selectedCharId state, replacing any
 * earlier selection.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.runtime.MutableState
import io.github.zensavex.lunachron.Character

internal class PortraitCharacterClick(
    private val character: Character,
    private val selectedCharId: MutableState<Int?>,
) : () -> Unit {
    override fun invoke() {
        selectedCharId.value = character.id
    }
}
