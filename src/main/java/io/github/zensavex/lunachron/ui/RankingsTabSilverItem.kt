/*
 * Draws one silver-tier row for a lazy list. The lazy list calls invoke with an index, and the
 * matching PlayerEntry from items goes to RankingPlayerCard together with its position from
 * positionOf and the campaign and theme.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import io.github.zensavex.lunachron.Campaign
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties

internal class RankingsTabSilverItem(
    private val items: List<PlayerEntry>,
    private val positionOf: Map<String, Int>,
    private val theme: AppThemeProperties,
    private val campaign: Campaign,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val entry = items[index]
        // The gold and bronze rows pass their tier colour twice, but this row passes the theme's
        // onSurfaceVariant first and the silver colour second. A missing id gives position 0.
        RankingPlayerCard(
            entry.player, entry.vp, positionOf[entry.player.id] ?: 0, MaterialTheme.colorScheme.onSurfaceVariant,
            theme.rankingSilverColor, index, campaign, theme
        )
    }
}
