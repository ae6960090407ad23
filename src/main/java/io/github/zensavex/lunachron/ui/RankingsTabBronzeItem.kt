/*
 * Draws one bronze-tier row for a lazy list. The lazy list calls invoke with an index, and the
 * matching PlayerEntry from items goes to RankingPlayerCard together with its position from
 * positionOf and the campaign and theme.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import io.github.zensavex.lunachron.Campaign
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties

internal class RankingsTabBronzeItem(
    private val items: List<PlayerEntry>,
    private val positionOf: Map<String, Int>,
    private val theme: AppThemeProperties,
    private val campaign: Campaign,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val entry = items[index]
        // A player id missing from positionOf gives position 0. Both colour arguments get the
        // bronze colour, and the row index is passed along unchanged.
        RankingPlayerCard(entry.player, entry.vp, positionOf[entry.player.id] ?: 0, theme.rankingBronzeColor, theme.rankingBronzeColor, index, campaign, theme)
    }
}
