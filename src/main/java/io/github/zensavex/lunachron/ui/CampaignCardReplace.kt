package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.TroupeCampaignCard

internal class CampaignCardReplace(
    private val onCampaignCardsChange: (List<TroupeCampaignCard>) -> Unit,
    private val campaignCards: List<TroupeCampaignCard>,
    private val troupeCard: TroupeCampaignCard,
) : () -> Unit {
    override fun invoke() {
        // Clears the second value of the matching card, keeping its id
        onCampaignCardsChange(
            campaignCards.map {
                // Every entry sharing this card id is cleared, not only troupeCard itself.
                if (it.cardId == troupeCard.cardId) it.copy(it.cardId, null) else it
            }
        )
    }
}
