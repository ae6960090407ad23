/*
 * Shows a campaign card's name as a small label in the theme's primary colour and labelSmall
 * style, padded 10dp sideways and 6dp vertically, when the instance is invoked from a composable.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import io.github.zensavex.lunachron.CampaignCard

internal class CampaignCardLabel(
    private val card: CampaignCard,
) {
    @Composable
    operator fun invoke() {
        // The name always follows a fixed glyph and a space, so the label has visible text even
        // when the name is empty.
        Text(
            text = "\u25CF ${card.name}",
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 6.dp),
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
