/*
 * Renders one row of a lazy list as a tinted, rounded card for the troupe card at the given index.
 * It finds the matching campaign card by id and hands the body to TroupeHeaderCardContent.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

import io.github.zensavex.lunachron.CampaignCard
import io.github.zensavex.lunachron.TroupeCampaignCard

internal class TroupeHeaderCardItem(
    private val items: List<TroupeCampaignCard>,
    private val allCampaignCards: List<CampaignCard>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val troupeCard = items[index]
        // When no campaign card has this id, the row renders nothing instead of failing.
        val card = allCampaignCards.firstOrNull { it.id == troupeCard.cardId } ?: return
        Surface(
            shape = RoundedCornerShape(10.dp),
            color = MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.5f),
            content = { TroupeHeaderCardContent(card) },
        )
    }
}
