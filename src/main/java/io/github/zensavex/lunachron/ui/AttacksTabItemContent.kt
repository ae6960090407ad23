/*
 * Renders one row of a lazy attack list. The index picks an attack from items, which goes to
 * AttackCard with the campaign, state and theme. It also gets a delete callback that saves the
 * current round's attacks without that attack.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import io.github.zensavex.lunachron.Campaign
import io.github.zensavex.lunachron.CampaignAttack
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.CharacterViewModel
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties

internal class AttacksTabItemContent(
    private val items: List<CampaignAttack>,
    private val campaign: Campaign,
    private val state: CharacterState,
    private val theme: AppThemeProperties,
    private val viewModel: CharacterViewModel,
    private val currentRoundAttacks: List<CampaignAttack>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
            val attack = items[index]
            
            AttackCard(
                attack = attack,
                campaign = campaign,
                state = state,
                theme = theme,
                onDeleteAttack = {
                    val updatedList = currentRoundAttacks.filter { it != attack }
                    attacksTabSaveAttacks(campaign, viewModel, updatedList)
                }
            )
    }
}
