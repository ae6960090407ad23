/*
 * Draws one online campaign card per list index. Each card gets a remembered click action that
 * reports that campaign's id.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.github.zensavex.lunachron.OnlineCampaignSummary

internal class OnlineItemContent(
    private val items: List<Any?>,
    private val onCampaignSelected: (String) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The cast throws if the item at this index is not an OnlineCampaignSummary.
        val campaign = items[index] as OnlineCampaignSummary
        // remember reuses the same action until the callback or campaign changes, so onClick stays
        // stable across recompositions.
        OnlineCampaignCard(
            campaign = campaign,
            onClick = remember(onCampaignSelected, campaign) { CampaignSelectAction(onCampaignSelected, campaign) },
        )
    }
}
