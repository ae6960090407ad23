package io.github.zensavex.lunachron

import androidx.compose.runtime.MutableState
import androidx.navigation.NavDestination
import io.github.zensavex.lunachron.ui.Screen

// Clear the expanded-character flag whenever the current destination isn't the Characters screen.
internal suspend fun MainActivity.updateAnyCharacterExpanded(
    currentDestination: NavDestination?,
    anyCharacterExpanded: MutableState<Boolean>,
) {
    // A null destination also counts as not Characters, so the flag is cleared.
    if (currentDestination?.route != Screen.Characters.route) {
        anyCharacterExpanded.value = false
    }
}
