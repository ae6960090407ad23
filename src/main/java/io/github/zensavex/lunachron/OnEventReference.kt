package io.github.zensavex.lunachron

// Bound reference to the view model's onEvent handler.
internal fun CharacterViewModel.onEventReference(): (CharacterEvent) -> Unit =
    ::onEvent
