/*
 * Renders one row of a lazy troupe list. It looks up the troupe by index, checks it against any
 * tournament criteria, and then hands the row's callbacks to TroupeListItem. Each callback is a
 * small action object created inside remember and keyed on the values it captures, so it is
 * rebuilt only when those values change. Deletion and QR display write the two shared MutableState
 * slots, while editing, favourites and sharing go through the view model.
 */
package io.github.zensavex.lunachron.ui

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.layout.LayoutCoordinates

import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.CharacterViewModel
import io.github.zensavex.lunachron.TournamentSettings
import io.github.zensavex.lunachron.Troupe
import io.github.zensavex.lunachron.TroupeSizeSetting

class TroupeListItemContent(
    private val items: List<Troupe>,
    private val troupesToShow: List<Troupe>,
    private val tournamentCriteria: TournamentSettings?,
    private val selectionMode: Boolean,
    private val state: CharacterState,
    private val onTroupeSelected: (Troupe) -> Unit,
    private val viewModel: CharacterViewModel,
    private val onEditTroupe: () -> Unit,
    private val context: Context,
    private val onTargetPositioned: (String, LayoutCoordinates) -> Unit,
    private val troupeToDelete: MutableState<Troupe?>,
    private val showQrForTroupe: MutableState<Troupe?>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // index must be within items; troupesToShow is used only to find the first troupe.
        val troupe = items[index]

        // An empty troupesToShow gives null here, so no row counts as first.
        val isFirst = troupesToShow.firstOrNull() == troupe

        val criteria = tournamentCriteria
        // Without tournament criteria every troupe counts as valid.
        val isValidTournamentList = if (criteria != null) {
            // Only V6_10 requires ten characters and every other size requires eight, so a
            // tournament list of 9 fails under any setting.
            val targetSize = if (criteria.troupeSize == TroupeSizeSetting.V6_10) 10 else 8
            troupe.isTournamentList && troupe.characterIds.size == targetSize
        } else {
            true
        }

        // Characters are looked up only in selection mode; otherwise null is passed.
        val formattedCharacters = if (selectionMode) {
            state.characters.filter { troupe.characterIds.contains(it.id) }
        } else null

        val onClick = remember(selectionMode, isValidTournamentList, onTroupeSelected, troupe, viewModel, onEditTroupe) {
            TroupeItemClickAction(selectionMode, isValidTournamentList, onTroupeSelected, troupe, viewModel, onEditTroupe)
        }
        val onDelete = remember(troupe) { TroupeDeleteAction(troupe, troupeToDelete) }
        val onShowQr = remember(troupe) { TroupeShowQrAction(troupe, showQrForTroupe) }
        val onShare = remember(troupe, viewModel, state, context) { TroupeShareAction(troupe, viewModel, state, context) }
        val onEdit = remember(viewModel, troupe, onEditTroupe) { TroupeEditAction(viewModel, troupe, onEditTroupe) }

        // The favourite handler exists only outside selection mode and for ids other than -1.
        val onToggleFavourite: (() -> Unit)? = if (!selectionMode && troupe.id != -1) {
            remember(viewModel, troupe) { TroupeFavouriteAction(viewModel, troupe) }
        } else {
            null
        }

        // Keyed on isFirst so the action is rebuilt when this row becomes or stops being the
        // first.
        val onPositioned = remember(onTargetPositioned, isFirst) { TroupeTargetPositionAction(onTargetPositioned, isFirst) }

        // The tenth parameter (isHighlighted) is left at its default.
        TroupeListItem(
            troupe = troupe,
            onClick = onClick,
            onDelete = onDelete,
            onShowQr = onShowQr,
            onShare = onShare,
            onEdit = onEdit,
            onToggleFavourite = onToggleFavourite,
            isInvalid = selectionMode && !isValidTournamentList,
            selectionMode = selectionMode,
            characters = formattedCharacters,
            onTargetPositioned = onPositioned,
        )
    }
}
