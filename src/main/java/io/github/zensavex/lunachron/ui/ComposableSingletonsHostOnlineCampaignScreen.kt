/*
 * Holds fixed composable lambdas used as button contents and text-field labels, each created once
 * when the object initializes, so callers pass the same instance on every recomposition. The
 * button-content lambdas take a RowScope receiver so they fit row-based button slots. The label
 * lambdas and the minus and plus glyphs take no receiver.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object ComposableSingletonsHostOnlineCampaignScreen {
    internal val doneButtonContent: @Composable RowScope.() -> Unit = @Composable { Text("Done") }
    /**
     * The icon's contentDescription is null, so accessibility services treat it as decorative and
     * announce only the following text. The end padding adds 8 dp of space between the icon and
     * the label.
     */
    internal val copyCodeButtonContent: @Composable RowScope.() -> Unit = @Composable {
        Icon(
            imageVector = Icons.Default.ContentCopy,
            contentDescription = null,
            modifier = Modifier.padding(end = 8.dp)
        )
        Text("Copy code")
    }
    internal val okButtonContent: @Composable RowScope.() -> Unit = @Composable { Text("OK") }
    internal val campaignNameLabel: @Composable () -> Unit = @Composable { Text("Campaign name") }
    internal val descriptionLabel: @Composable () -> Unit = @Composable { Text("Description (optional)") }
    /**
     * Uses the Unicode minus sign, not a hyphen, and the same colour and style as the plus glyph
     * so the two match in size.
     */
    internal val minusText: @Composable () -> Unit = @Composable {
        Text(
            text = "−",
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.titleLarge
        )
    }
    internal val plusText: @Composable () -> Unit = @Composable {
        Text(
            text = "+",
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.titleLarge
        )
    }
}
