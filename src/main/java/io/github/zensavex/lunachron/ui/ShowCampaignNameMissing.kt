/*
 * Suspends until the snackbar asking for a campaign name is dismissed or times out.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.material3.SnackbarHostState

suspend fun showCampaignNameMissing(snackbarHostState: SnackbarHostState) {
    snackbarHostState.showSnackbar("Please enter a campaign name")
}
