/*
 * Holds composable lambdas used as slot content for troupe screens: two icons tinted with the
 * theme's primary color and two button labels, each built once as a property and reused by every
 * caller.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsTroupeCommonUIKt {

    /**
     * The text string is the icon's accessibility description, and the icon is fixed at 16 dp.
     */
    val editTroupeIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Edit,
            "Edit Troupe",
            Modifier.size(16.dp),
            tint = MaterialTheme.colorScheme.primary
        )
    }

    /**
     * A null description leaves this icon unlabeled for accessibility.
     */
    val addIcon: @Composable () -> Unit = {
        Icon(
            Icons.Default.Add,
            null,
            tint = MaterialTheme.colorScheme.primary
        )
    }

    /**
     * The RowScope receiver matches the content slot of Material 3 buttons.
     */
    val cancelButtonText: @Composable RowScope.() -> Unit = { Text("Cancel") }

    val closeButtonText : @Composable RowScope.() -> Unit = { Text("Close") }
}
