/*
 * Routes each view model UI event to a collector that drives navController navigation.
 */
package io.github.zensavex.lunachron

import androidx.navigation.NavHostController

internal suspend fun MainActivity.collectUiEvents(navController: NavHostController) {
    viewModel.uiEvent.collect(UiEventCollector(navController))
}
