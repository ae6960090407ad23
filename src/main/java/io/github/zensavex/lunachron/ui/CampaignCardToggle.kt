/*
 * Builds the next campaignCards list for the callback. A selected card is removed by id, and an
 * unselected one gets a new entry.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CampaignCard
import io.github.zensavex.lunachron.TroupeCampaignCard

internal class CampaignCardToggle(
    private val isSelected: Boolean,
    private val onCampaignCardsChange: (List<TroupeCampaignCard>) -> Unit,
    private val campaignCards: List<TroupeCampaignCard>,
    private val card: CampaignCard,
) : () -> Unit {
    override fun invoke() {
        if (isSelected) {
            // The filter drops every entry with this id, so duplicates go too.
            onCampaignCardsChange(campaignCards.filter { it.cardId != card.id })
            return
        }
        // The appended entry is built from the card id alone.
        onCampaignCardsChange(campaignCards + TroupeCampaignCard(card.id))
    }
}
