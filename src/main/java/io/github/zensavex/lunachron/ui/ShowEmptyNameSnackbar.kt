/*
 * Suspends while showing a fixed empty troupe name message, returning once the snackbar is
 * dismissed.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.CoroutineScope

internal class ShowEmptyNameSnackbar(private val snackbarHostState: SnackbarHostState) {
    suspend operator fun invoke(scope: CoroutineScope) {
        snackbarHostState.showSnackbar("Troupe name can't be empty")
    }
}
