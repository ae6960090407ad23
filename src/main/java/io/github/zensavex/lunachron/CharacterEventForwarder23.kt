package io.github.zensavex.lunachron

/**
 * Function object that hands each CharacterEvent unchanged to viewModel.onEvent.
 */
internal class CharacterEventForwarder23(private val viewModel: CharacterViewModel) : (CharacterEvent) -> Unit {
    override fun invoke(p1: CharacterEvent) {
        viewModel.onEvent(p1)
    }
}
