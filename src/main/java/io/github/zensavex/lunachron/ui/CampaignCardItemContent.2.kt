package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.clickable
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import io.github.zensavex.lunachron.CampaignCard

/**
 * Draws one card row. Clicks rebuild campaignCards and hand it to the callback; items and readyIds
 * are only read.
 */
private class CampaignCardItemContent(
    private val items: List<CampaignCard>,
    private val readyIds: Set<Int>,
    private val selectedReadyCount: Int,
    private val onCampaignCardsChange: (List<CampaignCard>) -> Unit,
    private val campaignCards: List<CampaignCard>
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val card = items[index]
        val isSelected = card.id in readyIds
        // Once three cards are readied, the remaining unselected cards can't be picked
        val isDisabled = selectedReadyCount >= 3 && !isSelected
        // Disabled rows are dimmed to 45% opacity. Selected rows always stay fully opaque.
        val contentAlpha = if (isDisabled) 0.45f else 1f

        val rowModifier = Modifier
            .fillMaxWidth()
            .clickable(
                enabled = !isDisabled,
                onClick = remember(isSelected, onCampaignCardsChange, campaignCards, card) {
                    {
                        // Deselecting drops every entry with this card's id. Selecting appends,
                        // turning [A] into [A, card].
                        val updated = if (isSelected) {
                            campaignCards.filter { it.id != card.id }
                        } else {
                            campaignCards + card
                        }
                        onCampaignCardsChange(updated)
                    }
                }
            )
            .padding(horizontal = 4.dp, vertical = 10.dp)
        Row(
            modifier = rowModifier,
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            SelectionCircle(isSelected = isSelected, contentAlpha = contentAlpha)
            Spacer(modifier = Modifier.width(12.dp))
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                Text(
                    text = card.name,
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Bold,
                    color = MaterialTheme.colorScheme.onSurface.copy(alpha = contentAlpha)
                )
                Text(
                    text = card.timing,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = contentAlpha),
                    fontStyle = FontStyle.Italic
                )
                // Long descriptions stop at three lines so rows keep a bounded height.
                Text(
                    text = card.description,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = contentAlpha),
                    maxLines = 3
                )
            }
        }
        // The divider keeps half opacity whether or not the row is disabled.
        HorizontalDivider(
            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f)
        )
    }
}
