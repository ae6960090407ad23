/*
 * Holds fixed pieces of Compose UI as lambdas on one singleton object, so each is built once and
 * can be handed to dialogs, buttons and bars as slot content. Most are Text labels or Material
 * icons, some have RowScope receivers to fit button content slots, and two are empty lambdas for
 * slots that must be filled but show nothing. Each value reads theme colors and typography only
 * when it is composed, so it follows the current MaterialTheme.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Flag
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each lambda is created once, when the object is first used. Every call site therefore passes the
 * same instance on each recomposition, and the argument never differs from the one passed before.
 */
internal object ComposableSingletons {
    /**
     * This no-op fills a title slot that needs a value but should draw nothing.
     */
    internal val emptyDrawTitle: @Composable () -> Unit = {}

    /**
     * It uses onPrimaryContainer so the glyph stays legible when drawn over a primaryContainer
     * surface.
     */
    internal val summonedBadgeText: @Composable () -> Unit = {
        Text(
            "⚔",
            style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onPrimaryContainer
        )
    }

    /**
     * The RowScope receiver matches the content parameter of Material buttons, which lay out their
     * content in a row.
     */
    internal val endGameCancelButtonText: @Composable (RowScope.() -> Unit) = {
        Text("Cancel")
    }


    internal val endGameTitleText: @Composable () -> Unit = {
        Text("End Game?")
    }


    internal val endGameMessageText: @Composable () -> Unit = {
        Text("End the game now and calculate the winner based on current Moonstones?")
    }


    /**
     * At alpha 0.7, the error color is drawn at 70% opacity.
     */
    internal val endGameFlagIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Flag,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.error.copy(alpha = 0.7f)
        )
    }


    internal val gameOverCloseIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Close, contentDescription = null)
    }


    /**
     * At 16 dp it matches the health and energy stepper icons. Unlike those, it has a content
     * description, so screen readers announce it.
     */
    internal val transformIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.AutoAwesome,
            contentDescription = "Transform",
            modifier = Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.primary
        )
    }


    /**
     * Remove/Add pairs share a size: 16 dp here, 14 dp in poolResourceMinusIcon/poolResourcePlusIcon
     * and 20 dp in moonstonesMinusIcon/moonstonesPlusIcon.
     */
    internal val healthMinusIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Remove, contentDescription = null, modifier = Modifier.size(16.dp))
    }


    internal val healthPlusIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(16.dp))
    }


    /**
     * The energy pair has the same size as the health pair, at 16 dp.
     */
    internal val energyMinusIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Remove, contentDescription = null, modifier = Modifier.size(16.dp))
    }


    internal val energyPlusIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(16.dp))
    }


    /**
     * Both battle labels use 11 sp, so each fits the same small button.
     */
    internal val activeButtonText: @Composable (RowScope.() -> Unit) = {
        Text("✓ Active", fontSize = 11.sp)
    }


    internal val callToBattleButtonText: @Composable (RowScope.() -> Unit) = {
        Text("Call to Battle", fontSize = 11.sp)
    }


    /**
     * This no-op fills a confirm-button slot that draws nothing.
     */
    internal val emptySummonerConfirmButton: @Composable () -> Unit = {}

    internal val summonerPickerCancelButtonText: @Composable (RowScope.() -> Unit) = {
        Text("Cancel")
    }


    internal val poolResourceMinusIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Remove, contentDescription = null, modifier = Modifier.size(14.dp))
    }


    internal val poolResourcePlusIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(14.dp))
    }


    /**
     * fillMaxWidth makes the Text span the dialog. Without it, the Text would be only as wide as
     * its content, and TextAlign.Center would affect only wrapped lines.
     */
    internal val drawMessageText: @Composable () -> Unit = {
        Text(
            text = "No single player collected more Moonstones than the others. The game ends in a draw!",
            modifier = Modifier.fillMaxWidth(),
            textAlign = TextAlign.Center
        )
    }


    /**
     * Unlike gameOverCloseIcon, this icon is tinted with the primary color.
     */
    internal val newGameIcon: @Composable () -> Unit = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = null,
            tint = MaterialTheme.colorScheme.primary
        )
    }


    internal val moonstonesMinusIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Remove, contentDescription = null, modifier = Modifier.size(20.dp))
    }


    internal val moonstonesPlusIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Add, contentDescription = null, modifier = Modifier.size(20.dp))
    }


    /**
     * It has no tint, so it takes the content color of the surrounding component.
     */
    internal val poolBarExpandIcon: @Composable () -> Unit = {
        Icon(Icons.Default.KeyboardArrowDown, contentDescription = null)
    }

}
