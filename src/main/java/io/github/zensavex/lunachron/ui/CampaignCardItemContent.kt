/*
 * Draws campaign cards as rows in a lazy list. Each class is a composable item lambda that takes
 * the list scope and an index and draws items[index] as a selection circle beside a weighted
 * column of name, timing and description, with a divider below. CampaignCardItemContent draws a
 * fixed faded row with no click handling. CampaignCardSelectItemContent marks a row selected when
 * its id is in readyIds and dims and disables unselected rows once three are ready. A click runs a
 * CampaignCardToggle, which hands the callback a rebuilt copy of campaignCards.
 */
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
import io.github.zensavex.lunachron.TroupeCampaignCard

// Dimmed campaign card row with an unselected circle
class CampaignCardItemContent(private val items: List<CampaignCard>) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope, i: Int) {
        // The index must lie within items, or the lookup throws.
        val card = items[i]
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 4.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The 0.35f passed here matches the alpha used for all three texts below, so the
            // circle fades with the row.
            SelectionCircle(false, false, 0.35f)
            Spacer(Modifier.width(12.dp))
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
                // This row caps the description at two lines, while the selectable row allows
                // three.
                Text(
                    text = card.description,
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.35f),
                    maxLines = 2,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.3f))
    }
}

/**
 * Draws one selectable card row (a troupe's ready cards). Clicks rebuild the troupe's
 * campaignCards and hand it to the callback; items and readyIds are only read.
 */
internal class CampaignCardSelectItemContent(
    private val items: List<CampaignCard>,
    private val readyIds: Set<Int>,
    private val selectedReadyCount: Int,
    private val onCampaignCardsChange: (List<TroupeCampaignCard>) -> Unit,
    private val campaignCards: List<TroupeCampaignCard>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val card = items[index]
        // Selection is read only from readyIds, not from campaignCards, so the two must agree for
        // clicks to toggle the right way.
        val isSelected = card.id in readyIds
        // Once three cards are readied, the remaining unselected cards can't be picked
        val isDisabled = selectedReadyCount >= 3 && !isSelected
        // For example, with selectedReadyCount 3, a card not in readyIds gets alpha 0.45 and no
        // clicks, while a ready card keeps alpha 1 and stays clickable so it can be deselected.
        val contentAlpha = if (isDisabled) 0.45f else 1f

        // Because clickable comes before padding, the padded area also takes the click.
        val rowModifier = Modifier
            .fillMaxWidth()
            .clickable(
                enabled = !isDisabled,
                // Deselecting drops every entry with this card's id; selecting appends it.
                onClick = remember(isSelected, onCampaignCardsChange, campaignCards, card) {
                    // Keyed on all four captured values, so a new toggle is built whenever the
                    // selection, callback, list or card changes. Without that, a click could
                    // rebuild from an outdated campaignCards.
                    CampaignCardToggle(isSelected, onCampaignCardsChange, campaignCards, card)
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
                Text(
                    text = card.description,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = contentAlpha),
                    maxLines = 3
                )
            }
        }
        // This divider is drawn at alpha 0.5, stronger than the 0.3 of the dimmed rows.
        HorizontalDivider(
            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f)
        )
    }
}
