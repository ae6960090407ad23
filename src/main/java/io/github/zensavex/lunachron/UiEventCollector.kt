/*
 * Turns view model UI events into navigation. A disbanded tournament sends the user to game setup
 * and trims the back stack to the start destination. A troupe created for a campaign player pops
 * two screens. Every other event kind is ignored.
 */
package io.github.zensavex.lunachron

import androidx.navigation.NavGraph.Companion.findStartDestination
import androidx.navigation.NavHostController
import io.github.zensavex.lunachron.ui.Screen
import kotlinx.coroutines.flow.FlowCollector

internal class UiEventCollector(
    private val navController: NavHostController,
) : FlowCollector<CharacterViewModel.UiEvent> {

    override suspend fun emit(value: CharacterViewModel.UiEvent) {
        when (value) {
            is CharacterViewModel.UiEvent.TournamentDisbanded -> {
                navController.navigate(Screen.GameSetup.route) {
                    // With inclusive set to false, the start destination itself stays on the stack
                    // beneath game setup.
                    popUpTo(navController.graph.findStartDestination().id) { inclusive = false }
                }
            }

            is CharacterViewModel.UiEvent.TroupeCreated -> {
                if (value.campaignPlayerId != null) {
                    // A troupe created for a campaign player: pop two entries off the back stack.
                    navController.safePopBackStack()
                    navController.safePopBackStack()
                }
            }

            else -> {}
        }
    }
}
