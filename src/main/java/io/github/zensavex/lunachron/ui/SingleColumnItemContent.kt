/*
 * Renders one row of a single-column lazy list. It reads the entry at index i in items as a
 * position in selectedCharacters. It then passes that character, its expanded flag, the campaign
 * flag, the upgrade data and the expand and remove callbacks to SwipeRevealCharacterItem.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.github.zensavex.lunachron.Character
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.CharacterViewModel
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties

internal class SingleColumnItemContent(
    private val items: List<*>,
    private val selectedCharacters: List<Character>,
    private val expandedCharacterId: Int?,
    private val onExpandClick: (Int) -> Unit,
    private val viewModel: CharacterViewModel,
    private val equippedUpgrades: Map<*, *>,
    private val state: CharacterState,
    private val onManageUpgrades: (Character) -> Unit,
    private val theme: AppThemeProperties,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override operator fun invoke(scope: LazyItemScope, i: Int) {
        // Each entry in items must be an Int inside selectedCharacters' bounds; any other value
        // throws.
        val character = selectedCharacters[items[i] as Int]
        // animateItem needs the LazyItemScope receiver, hence with(scope).
        val modifier = with(scope) { Modifier.animateItem() }
        // Only the character whose id equals expandedCharacterId is expanded; null expands none.
        val expanded = expandedCharacterId == character.id
        val onExpand = SingleColumnExpandClick(onExpandClick, character)
        val campaignTroupe = viewModel.isCampaignTroupe
        val upgradeCards = state.upgradeCards
        val onRemove = RemoveSelectedCharacter(viewModel, character)
        SwipeRevealCharacterItem(
            modifier,
            character,
            expanded,
            onExpand,
            campaignTroupe,
            equippedUpgrades,
            upgradeCards,
            onManageUpgrades,
            onRemove,
            theme,
        )
    }
}
