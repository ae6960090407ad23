/*
 * Holds fixed composable lambdas for the tutorial overlay's skip controls: a close icon and a
 * "Skip tutorial" label, each built once and reused across recompositions.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

internal object ComposableSingletonsTutorialOverlay {
    /**
     * White is fixed here, so this icon does not follow the theme.
     */
    internal val skipIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, "Skip tutorial", tint = Color.Companion.White) }
    /**
     * onSurface at 0.5 alpha gives a dimmed label that still follows the current theme.
     */
    internal val skipTutorialText: @Composable RowScope.() -> Unit = {
        Text(
            "Skip tutorial",
            color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.5f),
            style = MaterialTheme.typography.bodySmall
        )
    }
}
