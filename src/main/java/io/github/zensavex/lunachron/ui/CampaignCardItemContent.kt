package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.zensavex.lunachron.CampaignCard

// Dimmed campaign card row with an unselected circle
class CampaignCardItemContent(private val items: List<CampaignCard>) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        // i must be a valid index into items.
        val card = items[i]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // Unselected circle at 0.35 alpha, the same dimming as the text below.
            SelectionCircle(false, false, 0.35f)
            Spacer(Modifier.width(12.dp))
            // weight(1f) gives the text the width left after the circle and 12dp spacer, so long
            // text wraps.
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = card.name,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = 0.35f),
                    fontWeight = FontWeight.Bold,
                    style = MaterialTheme.typography.bodyMedium,
                )
                Text(
                    text = card.timing,
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.35f),
                    fontStyle = FontStyle.Italic,
                    style = MaterialTheme.typography.labelSmall,
                )
                // The description is capped at two lines so dimmed rows stay compact.
                Text(
                    text = card.description,
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.35f),
                    maxLines = 2,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        // Emitted after the Row, so the divider is outside its horizontal padding.
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f))
    }
}
