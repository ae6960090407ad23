package io.github.zensavex.lunachron.ui

import android.content.Context

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.layout.LayoutCoordinates

import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.CharacterViewModel
import io.github.zensavex.lunachron.TournamentSettings
import io.github.zensavex.lunachron.Troupe
import io.github.zensavex.lunachron.TroupeSizeSetting

/**
 * Draws row index of a lazy troupe list. items supplies the row, and troupesToShow only decides
 * which row counts as first.
 */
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
) : Function4<LazyItemScope, Int, Composer, Int, Unit> {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(
        itemScope: LazyItemScope,
        index: Int,
        composer: Composer,
        changed: Int
    ) {
        // The parameter is copied so missing change bits can be filled in before the skip check.
        @Suppress("NAME_SHADOWING") var changed = changed
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // Bits 2 and 4 describe itemScope: 4 means changed, 2 unchanged, and neither means
        // unknown, so the composer is asked.
        if ((changed and 6) == 0) {
            changed = changed or if (composer.changed(itemScope)) 4 else 2
        }
        // index uses the same two-bit encoding, with 32 for changed and 16 for unchanged.
        if ((changed and 48) == 0) {
            changed = changed or if (composer.changed(index)) 32 else 16
        }
        // Skip when neither scope nor index changed
        if ((changed and 147) == 146) {
            // Mask 147 also tests bits 1 and 128, and even a match skips only when the composer
            // permits skipping.
            if (composer.skipping) {
                composer.skipToGroupEnd()
                return
            }
        }
        if (isTraceInProgress()) {
            traceEventStart(-632812321, changed, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
        }
        
        // Throws if index is outside items.
        val troupe = items[index]
        
        // Holds this row's remembered handlers, and it must be closed after TroupeListItem.
        composer.startReplaceGroup(-1959260158)
        sourceInformation(composer, "CN(troupe)*92@4464L405,98@4910L48,99@4995L49,100@5084L269,104@5392L72,111@5926L202,90@4365L1789:TroupeListScreen.kt#7rsxxs")
        // Compared with ==, so any troupe equal to the first one counts as first. An empty
        // troupesToShow makes no row first.
        val isFirst = troupesToShow.firstOrNull() == troupe
        
        val criteria = tournamentCriteria
        val isValidTournamentList = if (criteria != null) {
            // Example: V6_10 requires exactly 10 characters and any other size setting requires 8.
            // Without criteria, every troupe is valid.
            val targetSize = if (criteria.troupeSize == TroupeSizeSetting.V6_10) 10 else 8
            troupe.isTournamentList && troupe.characterIds.size == targetSize
        } else {
            true
        }
        
        // The character list is built only in selection mode, and null is passed otherwise.
        val formattedCharacters = if (selectionMode) {
            state.characters.filter { troupe.characterIds.contains(it.id) }
        } else null
        
        sourceInformationMarkerStart(composer, 1737933079, "CC(remember):TroupeListScreen.kt#9igjgp")
        // Each handler is rebuilt only when an input it captures changes. Otherwise the remembered
        // instance is reused.
        val clickChanged = composer.changed(selectionMode) or composer.changed(isValidTournamentList) or
            composer.changed(onTroupeSelected) or composer.changedInstance(troupe) or
            composer.changedInstance(viewModel) or composer.changed(onEditTroupe)
        var clickValue = composer.rememberedValue()
        // Composer.Empty means nothing is remembered yet in this slot, as on the first
        // composition.
        if (clickChanged || clickValue === Composer.Empty) {
            clickValue = TroupeItemClickAction(selectionMode, isValidTournamentList, onTroupeSelected, troupe, viewModel, onEditTroupe)
            composer.updateRememberedValue(clickValue)
        }
        val onClick = clickValue as () -> Unit
        sourceInformationMarkerEnd(composer)
        
        sourceInformationMarkerStart(composer, 1737946994, "CC(remember):TroupeListScreen.kt#9igjgp")
        val deleteChanged = composer.changedInstance(troupe)
        var deleteValue = composer.rememberedValue()
        if (deleteChanged || deleteValue === Composer.Empty) {
            deleteValue = TroupeDeleteAction(troupe, troupeToDelete)
            composer.updateRememberedValue(deleteValue)
        }
        val onDelete = deleteValue as () -> Unit
        sourceInformationMarkerEnd(composer)
        
        sourceInformationMarkerStart(composer, 1737949715, "CC(remember):TroupeListScreen.kt#9igjgp")
        val qrChanged = composer.changedInstance(troupe)
        var qrValue = composer.rememberedValue()
        if (qrChanged || qrValue === Composer.Empty) {
            qrValue = TroupeShowQrAction(troupe, showQrForTroupe)
            composer.updateRememberedValue(qrValue)
        }
        val onShowQr = qrValue as () -> Unit
        sourceInformationMarkerEnd(composer)
        
        sourceInformationMarkerStart(composer, 1737952783, "CC(remember):TroupeListScreen.kt#9igjgp")
        val shareChanged = composer.changedInstance(troupe) or composer.changedInstance(viewModel) or
            composer.changedInstance(state) or composer.changedInstance(context)
        var shareValue = composer.rememberedValue()
        if (shareChanged || shareValue === Composer.Empty) {
            shareValue = TroupeShareAction(troupe, viewModel, state, context)
            composer.updateRememberedValue(shareValue)
        }
        val onShare = shareValue as () -> Unit
        sourceInformationMarkerEnd(composer)
        
        sourceInformationMarkerStart(composer, 1737962442, "CC(remember):TroupeListScreen.kt#9igjgp")
        val editChanged = composer.changedInstance(viewModel) or composer.changedInstance(troupe) or
            composer.changed(onEditTroupe)
        var editValue = composer.rememberedValue()
        if (editChanged || editValue === Composer.Empty) {
            editValue = TroupeEditAction(viewModel, troupe, onEditTroupe)
            composer.updateRememberedValue(editValue)
        }
        val onEdit = editValue as () -> Unit
        sourceInformationMarkerEnd(composer)
        
        // Both branches open a replace group, so the slots after it line up whether or not the
        // favourite handler exists.
        val onToggleFavourite: (() -> Unit)? = if (!selectionMode && troupe.id != -1) {
            composer.startReplaceGroup(-1957577510)
            sourceInformation(composer, "106@5587L70")
            sourceInformationMarkerStart(composer, 1737968680, "CC(remember):TroupeListScreen.kt#9igjgp")
            val favouriteChanged = composer.changedInstance(viewModel) or composer.changedInstance(troupe)
            var favouriteValue = composer.rememberedValue()
            if (favouriteChanged || favouriteValue === Composer.Empty) {
                favouriteValue = TroupeFavouriteAction(viewModel, troupe)
                composer.updateRememberedValue(favouriteValue)
            }
            val result = favouriteValue as () -> Unit
            sourceInformationMarkerEnd(composer)
            composer.endReplaceGroup()
            result
        } else {
            composer.startReplaceGroup(-1957442661)
            composer.endReplaceGroup()
            null
        }
        
        sourceInformationMarkerStart(composer, 1737979660, "CC(remember):TroupeListScreen.kt#9igjgp")
        // isFirst is compared so that a row which becomes first starts reporting the indexed
        // target.
        val positionedChanged = composer.changed(onTargetPositioned) or composer.changed(isFirst)
        var positionedValue = composer.rememberedValue()
        if (positionedChanged || positionedValue === Composer.Empty) {
            positionedValue = TroupeTargetPositionAction(onTargetPositioned, isFirst)
            composer.updateRememberedValue(positionedValue)
        }
        val onPositioned = positionedValue as (String, LayoutCoordinates) -> Unit
        sourceInformationMarkerEnd(composer)
        
        // The 512 mask leaves the tenth parameter at its default
        TroupeListItem(
            troupe,
            onClick,
            onDelete,
            onShowQr,
            onShare,
            onEdit,
            onToggleFavourite,
            selectionMode && !isValidTournamentList,
            selectionMode,
            false,
            formattedCharacters,
            onPositioned,
            composer,
            0,
            0,
            512
        )
        
        // Closes the group opened before the tournament check, so the trace end below runs outside
        // it.
        composer.endReplaceGroup()
        
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
