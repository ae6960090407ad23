package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.Character
import io.github.zensavex.lunachron.CharacterViewModel

// Drops the character's id from the view model's selection.
internal class RemoveSelectedCharacter(
    private val viewModel: CharacterViewModel,
    private val character: Character,
) : () -> Unit {
    override fun invoke() {
        // Replaces the property with a new collection built by minus instead of mutating it.
        viewModel.selectedCharacterIds = viewModel.selectedCharacterIds - character.id
    }
}
