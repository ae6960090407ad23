/*
 * Draws one lazy list row as an admin card for a local game. Each item is treated as a map entry:
 * its key names the game, and its value lists member device ids. invoke finds the local and
 * opposing members from those ids. It also looks up any result already recorded for this game in
 * the campaign's current round. It then passes all of this to AdminLocalGameCard.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.OnlineCampaignDetail
import io.github.zensavex.lunachron.OnlineCampaignMember
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties

internal class LocalGameCardItem(
    private val items: List<Any?>,
    private val localMembers: List<OnlineCampaignMember>,
    private val campaign: OnlineCampaignDetail,
    private val state: CharacterState,
    private val onDecodeTroupe: (String?) -> Unit,
    private val onEvent: (io.github.zensavex.lunachron.CharacterEvent) -> Unit,
    private val theme: AppThemeProperties,
    private val localMemberIds: Set<String>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val entry = items[index] as Map.Entry<String, List<String>>
        val gameKey = entry.key
        val ids = entry.value
        // A key like "game3" gives 3. A key without a number that can be parsed falls back to 0.
        val gameNum = gameKey.removePrefix("game").toIntOrNull() ?: 0
        // The local id is the first id that belongs to a local member, or empty if there is none.
        val localId = ids.firstOrNull { it in localMemberIds } ?: ""
        // The opponent is the first id that differs from the local one. If localId is empty, this
        // is usually the first id in the list.
        val oppId = ids.firstOrNull { it != localId } ?: ""
        val local = localMembers.find { it.deviceId == localId }
        val opp = campaign.members.find { it.deviceId == oppId }
        // This matches on both round and game number, so results from earlier rounds are not
        // picked up.
        val existingResult = campaign.matchResults.find { it.roundNumber == campaign.currentRound && it.gameNumber == gameNum }
        AdminLocalGameCard(
            campaignId = campaign.id,
            round = campaign.currentRound,
            gameNum = gameNum,
            localMember = local,
            oppMember = opp,
            localId = localId,
            oppId = oppId,
            existingResult = existingResult,
            cards = state.campaignCards,
            isSubmitting = state.isSubmittingMatchResult,
            onDecodeTroupe = onDecodeTroupe,
            onEvent = onEvent,
            theme = theme
        )
    }
}
