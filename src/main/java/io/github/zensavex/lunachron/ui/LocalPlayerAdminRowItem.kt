/*
 * Draws one local member from a lazy list as a player admin row. invoke casts the item at the
 * given index and passes it to LocalPlayerAdminRow, together with the campaign id, the state's
 * troupes, the full state and the callbacks.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.OnlineCampaignDetail
import io.github.zensavex.lunachron.OnlineCampaignMember
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties

internal class LocalPlayerAdminRowItem(
    private val items: List<Any?>,
    private val campaign: OnlineCampaignDetail,
    private val state: CharacterState,
    private val onEvent: (io.github.zensavex.lunachron.CharacterEvent) -> Unit,
    private val onDecodeTroupe: (String?) -> Unit,
    private val onShowTroupe: (io.github.zensavex.lunachron.Troupe?) -> Unit,
    private val theme: AppThemeProperties
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // The cast fails if the item at this index is not an OnlineCampaignMember.
        val local = items[index] as OnlineCampaignMember
        LocalPlayerAdminRow(
            local,
            campaign.id,
            state.troupes,
            state,
            onEvent,
            onDecodeTroupe,
            onShowTroupe,
            theme
        )
    }
}
