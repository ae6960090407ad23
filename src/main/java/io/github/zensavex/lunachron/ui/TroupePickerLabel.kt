/*
 * Shows a troupe's name as row text. Its weight of 1f makes it take all leftover width, which
 * pushes any siblings after it to the row's end.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import io.github.zensavex.lunachron.Troupe

internal class TroupePickerLabel(private val troupe: Troupe) {
    @Composable
    fun RowScope.Content() {
        Text(
            troupe.troupeName,
            modifier = Modifier.weight(1f)
        )
    }
}
