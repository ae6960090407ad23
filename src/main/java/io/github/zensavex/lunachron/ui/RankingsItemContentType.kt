package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.OnlineCampaignMember

// Ranking rows share no content type.
class RankingsItemContentType(
    val items: List<OnlineCampaignMember>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // An out-of-range index still throws here before null is returned.
        items[index]
        return null
    }
}
