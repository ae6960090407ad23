/*
 * Draws one ranking row per list index: it looks up the member, finds its position by device id,
 * and renders an OnlineRankingCard whose click stores that member in shared sheet state.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import io.github.zensavex.lunachron.OnlineCampaignMember
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties

class RankingsRowContent(
    private val items: List<OnlineCampaignMember>,
    private val positions: Map<String, Int>,
    private val tierInfo: Triple<String, Color, Any>,
    private val theme: AppThemeProperties,
    private var sheetMember: MutableState<OnlineCampaignMember?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val member = items[index]
        // Members missing from the positions map show position 0.
        val position = positions[member.deviceId] ?: 0
        OnlineRankingCard(
            item = member,
            position = position,
            primaryBlue = tierInfo.second,
            index = index,
            theme = theme,
            onClick = remember(member) {
                {
                    // Writing the shared state hands the tapped member to whatever reads
                    // sheetMember; remember(member) reuses this lambda while the member stays the
                    // same.
                    sheetMember.value = member
                }
            }
        )
    }

}
