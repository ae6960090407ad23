/*
 * Draws one campaign member from a lazy list as an admin machination card. invoke finds the
 * member's machination, if there is one. It then reads the schedule for the round after the
 * current one to decide two things: whether the card may manage an opponent assignment, and which
 * opponents it offers.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.OnlineCampaignDetail
import io.github.zensavex.lunachron.OnlineCampaignMember
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties

internal class LocalMachinationCardItem(
    private val items: List<Any?>,
    private val campaign: OnlineCampaignDetail,
    private val state: CharacterState,
    private val onEvent: (io.github.zensavex.lunachron.CharacterEvent) -> Unit,
    private val theme: AppThemeProperties
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val member = items[index] as OnlineCampaignMember
        val mach = campaign.machinations.find { it.deviceId == member.deviceId }
        // This looks at the next round: with currentRound 2, the schedule key is "round3".
        val currentRoundNum = campaign.currentRound + 1
        val roundKey = "round$currentRoundNum"
        // Finds the board whose id list contains this member. Any other id on that board is the
        // scheduled opponent.
        val boardAssignment = campaign.schedule?.get(roundKey)?.values?.find { ids ->
            member.deviceId in ids
        }
        val byeOppId = boardAssignment?.find { it != member.deviceId }
        val hasMatch = campaign.schedule?.containsKey(roundKey) ?: false
        // Scheduled round without an opponent for this member
        val isBye = hasMatch && byeOppId == null
        // A member who is not on a bye but has bonusMp above zero can also have an assignment
        // managed.
        val isOddMemberFreeWin = !isBye && member.bonusMp > 0
        val canManageAssignment = isBye || isOddMemberFreeWin
        // Only approved members are offered, leaving out this member and their scheduled opponent.
        val availableOpponents = campaign.members.filter {
            it.status == "APPROVED" && it.deviceId != member.deviceId && it.deviceId != byeOppId
        }

        AdminLocalMachinationCard(
            member = member,
            campaignId = campaign.id,
            availableOpponents = availableOpponents,
            existingMachination = mach,
            canManageAssignment = canManageAssignment,
            isSubmitting = state.isSubmittingMachination,
            onEvent = onEvent,
            theme = theme
        )
    }
}
