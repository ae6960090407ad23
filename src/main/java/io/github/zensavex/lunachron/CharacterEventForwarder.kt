/*
 * Lets the view model's onEvent be passed wherever a (CharacterEvent) -> Unit callback is
 * expected, and adds no logic of its own.
 */
package io.github.zensavex.lunachron

/**
 * Function object that hands each CharacterEvent unchanged to viewModel.onEvent.
 */
internal class CharacterEventForwarder(private val viewModel: CharacterViewModel) : (CharacterEvent) -> Unit {
    override fun invoke(event: CharacterEvent) {
        viewModel.onEvent(event)
    }
}
