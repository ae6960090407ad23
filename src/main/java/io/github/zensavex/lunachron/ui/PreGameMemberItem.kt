/*
 * Draws one pending-member row. The member at the given index is shown as a PendingMemberCard
 * together with the campaign id, the shared approval-in-progress flag from the character state,
 * and the event callback.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.OnlineCampaignMember

// Item content of the pending members list in PreGamePhaseContent.
internal class PreGameMemberItem(
    private val items: List<OnlineCampaignMember>,
    private val campaignId: String,
    private val state: CharacterState,
    private val onEvent: (CampaignUiEvent) -> Unit,
) {
    @Composable
    fun LazyItemScope.Content(index: Int) {
        val member = items[index]
        PendingMemberCard(
            member,
            campaignId,
            state.isApprovingMember,
            onEvent,
        )
    }
}
