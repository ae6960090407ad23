/*
 * Pairs one campaign with a selection callback, so invoking it later reports that campaign's id.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.OnlineCampaignSummary

internal class CampaignSelectAction(
    private val onCampaignSelected: (String) -> Unit,
    private val campaign: OnlineCampaignSummary,
) : () -> Unit {
    override fun invoke() {
        onCampaignSelected(campaign.id)
    }
}
