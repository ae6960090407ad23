package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import io.github.zensavex.lunachron.TournamentPairing
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties

class TournamentRoundScreenItemContent(
    private val items: List<TournamentPairing>,
    private val players: List<Any?>,
    private val theme: AppThemeProperties,
    private val myPairing: TournamentPairing?
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        it: Int
    ) {
        val pairing: TournamentPairing = items[it]
        // The row is highlighted when the pairing equals myPairing. A null myPairing never
        // matches, since items holds only non-null pairings.
        PairingListItem(
            pairing,
            players,
            theme,
            pairing == myPairing
        )
    }
}
