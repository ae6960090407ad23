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
) {
    // Called from the list's item lambda: an instance passed as itemContent lacks the Compose
    // Function4 bridge (AbstractMethodError).
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        val pairing: TournamentPairing = items[index]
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
