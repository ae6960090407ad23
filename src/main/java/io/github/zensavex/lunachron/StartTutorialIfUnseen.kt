package io.github.zensavex.lunachron

// Start the tutorial if the global tutorial hasn't been seen yet.
internal suspend fun MainActivity.startTutorialIfUnseen(state: androidx.compose.runtime.State<CharacterState>) {
    // Reads the state snapshot once, so a later change to the flag isn't observed here.
    if (!state.value.hasSeenGlobalTutorial) {
        viewModel.onEvent(CharacterEvent.StartTutorial)
    }
}
