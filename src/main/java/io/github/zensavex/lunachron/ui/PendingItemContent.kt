/*
 * Draws one pending campaign card per list index. Unlike the online list, no click action is
 * attached.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import io.github.zensavex.lunachron.OnlineCampaignSummary

internal class PendingItemContent(
    private val items: List<Any?>,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // The item must be an OnlineCampaignSummary, or the cast throws.
        PendingCampaignCard(items[index] as OnlineCampaignSummary)
    }
}
