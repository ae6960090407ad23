/*
 * Builds the callbacks and values for one player's row in the machination phase list and draws
 * that row with PlayerMachinationCard. invoke takes the player at the given index, reads each of
 * that player's machination entries from the view model maps keyed by player id, and fills in
 * defaults where a map has no entry. For each entry it also makes a remembered handler object that
 * writes the entry back. Only the attack switch, type and targets are gated by the campaign-wide
 * attacksEnabled flag; the bye and bonus flags come from the two id sets.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import io.github.zensavex.lunachron.AttackType
import io.github.zensavex.lunachron.Campaign
import io.github.zensavex.lunachron.CampaignPlayer
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.CharacterViewModel
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties

/**
 * Holds the full player list and the values shared by every row; invoke picks one row out of them
 * by index.
 */
class MachinationPhasePanelItem(
    private val items: List<CampaignPlayer>,
    private val theme: AppThemeProperties,
    private val byePlayerIds: Set<String>,
    private val mpBonusPlayerIds: Set<String>,
    private val viewModel: CharacterViewModel,
    private val campaign: Campaign,
    private val state: CharacterState,
    private val upcomingGames: List<Pair<String, String>>
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be inside items, or this lookup throws, so the list's item count has to
        // equal items.size.
        val player = items[index]
        // Dividers go only between rows: three players give two dividers, and the first row has
        // none above it.
        if (index > 0) {
            HorizontalDivider(modifier = Modifier.padding(vertical = theme.verticalSpacing))
        }
        // Both flags are plain id lookups, so a player id in both sets turns on both flags.
        val isBye = byePlayerIds.contains(player.id)
        val isMpBonus = mpBonusPlayerIds.contains(player.id)
        // The three roll types are passed on as read, so a slot with no entry reaches the card as
        // null rather than a default.
        val quickRoll1 = viewModel.machinationType1[player.id]
        val quickRoll2 = viewModel.machinationType2[player.id]
        val quickRoll3 = viewModel.machinationType3[player.id]
        // Players this player is not already facing in an upcoming game
        val eligiblePlayers =
            campaign.players.filter { p -> p.id != player.id && !opponentsOf(upcomingGames, player.id).contains(p.id) }
        // The setters are the Machination*Handler classes, remembered per view model and player, so
        // the card gets the same handlers on each recomposition, and each one writes only this
        // player's entries; clearing a slot also clears the later slots and stale targets.
        val onQuickRoll1Changed = remember(viewModel, player) { MachinationType1Handler(viewModel, player) }
        val onQuickRoll2Changed = remember(viewModel, player) { MachinationType2Handler(viewModel, player) }
        val onQuickRoll3Changed = remember(viewModel, player) { MachinationType3Handler(viewModel, player) }
        // Missing targets become "", so the card always gets a non-null string for each of the
        // three slots.
        val quickRollTarget1 = viewModel.machinationTarget1[player.id] ?: ""
        val onQuickRollTarget1Changed = remember(viewModel, player) { MachinationTarget1Handler(viewModel, player) }
        val quickRollTarget2 = viewModel.machinationTarget2[player.id] ?: ""
        val onQuickRollTarget2Changed = remember(viewModel, player) { MachinationTarget2Handler(viewModel, player) }
        val quickRollTarget3 = viewModel.machinationTarget3[player.id] ?: ""
        val onQuickRollTarget3Changed = remember(viewModel, player) { MachinationTarget3Handler(viewModel, player) }
        val attacksAllowed = campaign.attacksEnabled
        // Comparing with true turns a missing entry into false, so a player with no entry shows as
        // not attacking.
        val isAttacking = viewModel.machinationIsAttacking[player.id] == true
        val onIsAttackingChanged = remember(viewModel, player) { MachinationIsAttackingHandler(viewModel, player) }
        // ASSAULT is only a display default for a missing entry; nothing is written back to the
        // map here.
        val atkType = viewModel.machinationAttackType[player.id] ?: AttackType.ASSAULT
        val onAttackTypeChanged = remember(viewModel, player) { MachinationAttackTypeHandler(viewModel, player) }
        val atkTargetPlayerName = viewModel.machinationAttackTargetPlayer[player.id] ?: ""
        val onAttackTargetPlayerChanged = remember(viewModel, player) { MachinationAttackTargetPlayerHandler(viewModel, player) }
        // Uses -1 when the map has no character index for this player.
        val atkTargetCharIdx = viewModel.machinationAttackTargetChar[player.id] ?: -1
        val onAttackTargetCharChanged = remember(viewModel, player) { MachinationAttackTargetCharHandler(viewModel, player) }
        // eligiblePlayers limits who can be picked as a target, while allPlayers passes the whole
        // campaign list on unfiltered.
        PlayerMachinationCard(
            player = player,
            isBye = isBye,
            isMpBonus = isMpBonus,
            quickRoll1 = quickRoll1,
            onQuickRoll1Changed = onQuickRoll1Changed,
            quickRoll2 = quickRoll2,
            onQuickRoll2Changed = onQuickRoll2Changed,
            quickRoll3 = quickRoll3,
            onQuickRoll3Changed = onQuickRoll3Changed,
            quickRollTarget1 = quickRollTarget1,
            onQuickRollTarget1Changed = onQuickRollTarget1Changed,
            quickRollTarget2 = quickRollTarget2,
            onQuickRollTarget2Changed = onQuickRollTarget2Changed,
            quickRollTarget3 = quickRollTarget3,
            onQuickRollTarget3Changed = onQuickRollTarget3Changed,
            eligiblePlayers = eligiblePlayers,
            attacksAllowed = attacksAllowed,
            isAttacking = isAttacking,
            onIsAttackingChanged = onIsAttackingChanged,
            attackType = atkType,
            onAttackTypeChanged = onAttackTypeChanged,
            attackTargetPlayerName = atkTargetPlayerName,
            onAttackTargetPlayerChanged = onAttackTargetPlayerChanged,
            attackTargetCharIdx = atkTargetCharIdx,
            onAttackTargetCharChanged = onAttackTargetCharChanged,
            allPlayers = campaign.players,
            state = state,
            theme = theme
        )
    }
}
