/*
 * Wires the troupe list and the troupe editor into navigation, and draws the list. Both routes
 * read the activity's shared view model and its state flow, and send changes as CharacterEvents
 * through CharacterEventForwarder. A pick request is a handler, plus optional tournament criteria,
 * that another screen leaves on the view model. While the handler is set, the list shows in
 * selection mode and a tap hands the troupe over and pops back; leaving the list for anywhere but
 * the editor clears both. Outside selection mode the list also imports typed or scanned troupe
 * codes, and each row offers edit, QR, share and delete.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.QrCodeScanner
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import io.github.zensavex.lunachron.Character
import io.github.zensavex.lunachron.CharacterEvent
import io.github.zensavex.lunachron.CharacterEventForwarder
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.CharacterViewModel
import io.github.zensavex.lunachron.MainActivity
import io.github.zensavex.lunachron.TournamentSettings
import io.github.zensavex.lunachron.Troupe
import io.github.zensavex.lunachron.requestTroupeScan
import io.github.zensavex.lunachron.safePopBackStack
import io.github.zensavex.lunachron.startNewTroupe

/**
 * The Troupes routes: the troupe list (in selection mode while another area has set
 * troupePickHandler) and the troupe editor.
 */
fun NavGraphBuilder.troupeRoutes(
    activity: MainActivity,
    navController: NavHostController,
    onTargetPositioned: (String, LayoutCoordinates) -> Unit,
) {
    composable(Screen.TroupeList.route) {
        val viewModel = activity.viewModel
        val state by viewModel.state.collectAsState()
        // The handler is read once per composition: onTroupeSelected calls this captured value,
        // and selectionMode follows whether it is set.
        val pick = viewModel.troupePickHandler
        // A pick request ends when the list is left, except towards the editor (and back).
        DisposableEffect(Unit) {
            // onDispose runs after navigation has moved on, so currentDestination is already the
            // route being entered. Only a move to the editor keeps the pick request, so coming
            // back from the editor still shows the selection list.
            onDispose {
                if (navController.currentDestination?.route != Screen.AddEditTroupe.route) {
                    viewModel.troupePickHandler = null
                    viewModel.troupePickCriteria = null
                }
            }
        }
        TroupeListScreen(
            state = state,
            viewModel = viewModel,
            onEvent = CharacterEventForwarder(viewModel),
            onAddTroupe = {
                // A troupe added from the list belongs to no game-setup slot left pending.
                viewModel.pendingTroupePlayerIndex = null
                viewModel.startNewTroupe()
                navController.navigate(Screen.AddEditTroupe.route)
            },
            onEditTroupe = { navController.navigate(Screen.AddEditTroupe.route) },
            onTargetPositioned = onTargetPositioned,
            selectionMode = pick != null,
            tournamentCriteria = viewModel.troupePickCriteria,
            onTroupeSelected = { troupe ->
                pick?.invoke(troupe)
                navController.safePopBackStack()
            },
            onBack = { navController.safePopBackStack() },
        )
    }
    composable(Screen.AddEditTroupe.route) {
        val viewModel = activity.viewModel
        val state by viewModel.state.collectAsState()
        AddEditTroupeScreen(
            state = state,
            viewModel = viewModel,
            onEvent = CharacterEventForwarder(viewModel),
            onDone = { navController.safePopBackStack() },
            onTargetPositioned = onTargetPositioned,
        )
    }
}

/**
 * The saved troupes, favourites first: tap edits (or, in [selectionMode], picks a valid troupe),
 * each row can be edited, shown as QR, shared, deleted and favourited. Add starts a new troupe;
 * outside selection mode a troupe code can be imported, typed or scanned.
 */
@Composable
fun TroupeListScreen(
    state: CharacterState,
    viewModel: CharacterViewModel,
    onEvent: (CharacterEvent) -> Unit,
    onAddTroupe: () -> Unit,
    onEditTroupe: () -> Unit,
    onTargetPositioned: (String, LayoutCoordinates) -> Unit,
    selectionMode: Boolean = false,
    tournamentCriteria: TournamentSettings? = null,
    onTroupeSelected: (Troupe) -> Unit = {},
    onBack: () -> Unit = {},
) {
    val context = LocalContext.current
    val texts = ComposableSingletonsTroupeListScreen
    // The delete and QR targets use plain remember, so an open dialog closes on a configuration
    // change. The typed import code is saveable and survives it.
    val troupeToDelete = remember { mutableStateOf<Troupe?>(null) }
    val showQrForTroupe = remember { mutableStateOf<Troupe?>(null) }
    var importCode by rememberSaveable { mutableStateOf("") }
    // Favourites come first because true sorts after false and the order is descending; ties go by
    // lower-cased name. A favourite zeta then sorts before Alpha, then beta. The sort is redone on
    // every recomposition.
    val troupesToShow = state.troupes.sortedWith(compareByDescending<Troupe> { it.isFavourite }.thenBy { it.troupeName.lowercase() })

    Box(Modifier.fillMaxSize()) {
        Column(Modifier.fillMaxSize()) {
            if (selectionMode) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    IconButton(onClick = onBack, content = texts.backIcon)
                    Text("Select a troupe", style = MaterialTheme.typography.titleMedium)
                }
            } else {
                Row(Modifier.padding(horizontal = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                    OutlinedTextField(
                        value = importCode,
                        onValueChange = { importCode = it },
                        label = { Text("Troupe code") },
                        singleLine = true,
                        modifier = Modifier.weight(1f),
                    )
                    // The field is cleared right after the event is sent; a code that fails is
                    // reported back through state.troupeImportFailed.
                    TextButton(onClick = { onEvent(CharacterEvent.ImportTroupe(importCode)); importCode = "" }) { Text("Import") }
                    // remember keyed on viewModel keeps one click action across recompositions;
                    // ScanRequestAction wraps requestTroupeScan together with -1.
                    IconButton(onClick = remember(viewModel) { ScanRequestAction({ viewModel.requestTroupeScan(it) }, -1) }) {
                        Icon(Icons.Default.QrCodeScanner, "Scan troupe QR code")
                    }
                }
            }
            // The LazyColumn is still composed when there are no troupes; the message only appears
            // above it.
            if (troupesToShow.isEmpty()) {
                Text("No troupes yet.", Modifier.padding(16.dp))
            }
            // Row content is built once per composition from everything a row needs, including the
            // two dialog states a row can open. Each list item calls it with its own index.
            val itemContent = TroupeListItemContent(
                troupesToShow, troupesToShow, tournamentCriteria, selectionMode, state, onTroupeSelected,
                viewModel, onEditTroupe, context, onTargetPositioned, troupeToDelete, showQrForTroupe,
            )
            // The 88dp bottom padding lets the last card scroll up clear of the floating add
            // button in the bottom corner.
            LazyColumn(contentPadding = PaddingValues(12.dp, 8.dp, 12.dp, 88.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                items(
                    count = troupesToShow.size,
                    key = ItemKeyAt({ it.id }, troupesToShow),
                    contentType = ItemContentTypeAt(NullItemKey, troupesToShow),
                    itemContent = { i -> itemContent(this, i) },
                )
            }
        }
        // Placed after the Column inside the Box, so it is drawn over the list.
        FloatingActionButton(
            onClick = onAddTroupe,
            modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp)
                .onGloballyPositioned { onTargetPositioned("AddTroupeButton", it) },
            content = texts.addIcon,
        )
    }

    // Confirm sends DeleteTroupe and then closes. Cancel or dismissing only clears the target and
    // leaves the troupe in place.
    troupeToDelete.value?.let { troupe ->
        AlertDialog(
            onDismissRequest = { troupeToDelete.value = null },
            confirmButton = {
                TextButton(onClick = { onEvent(CharacterEvent.DeleteTroupe(troupe)); troupeToDelete.value = null }, content = texts.deleteConfirmText)
            },
            dismissButton = { TextButton(onClick = { troupeToDelete.value = null }, content = texts.deleteDismissText) },
            title = texts.deleteTroupeTitle,
            text = texts.areYouSureText,
        )
    }
    // The full share code is regenerated on each recomposition while the dialog is open, but
    // TroupeQrDialog rebuilds its bitmap only when that string changes.
    showQrForTroupe.value?.let { troupe ->
        TroupeQrDialog(troupe, viewModel.generateFullShareCode(troupe, state.characters, state.upgradeCards)) { showQrForTroupe.value = null }
    }
    // This dialog follows the state flag rather than local state, so it stays up until the view
    // model handles DismissTroupeImportFailed.
    if (state.troupeImportFailed) {
        val dismiss = { onEvent(CharacterEvent.DismissTroupeImportFailed) }
        AlertDialog(
            onDismissRequest = dismiss,
            confirmButton = { TextButton(onClick = dismiss, content = texts.okButtonText) },
            title = texts.failedTitle,
            text = { Text("That is not a troupe code.") },
        )
    }
}

/**
 * One troupe of the list: name, faction and size, a favourite star ([onToggleFavourite] null: no
 * star), the tournament flag [isInvalid], in selection mode the [characters]' names, otherwise
 * the Edit / Show QR / Share / Delete buttons. Reports "TroupeCard" and "EditTroupeButton".
 */
@Composable
fun TroupeListItem(
    troupe: Troupe,
    onClick: () -> Unit,
    onDelete: () -> Unit,
    onShowQr: () -> Unit,
    onShare: () -> Unit,
    onEdit: () -> Unit,
    onToggleFavourite: (() -> Unit)?,
    isInvalid: Boolean,
    selectionMode: Boolean,
    isHighlighted: Boolean = false,
    characters: List<Character>?,
    onTargetPositioned: (String, LayoutCoordinates) -> Unit,
) {
    val texts = ComposableSingletonsTroupeListScreen
    Card(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().onGloballyPositioned { onTargetPositioned("TroupeCard", it) },
        border = if (isHighlighted || isInvalid) {
            // An invalid troupe gets the error-coloured border even when highlighted; a
            // highlighted valid one gets primary, and any other card has no border.
            BorderStroke(2.dp, if (isInvalid) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary)
        } else null,
    ) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(troupe.troupeName, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                    // "Tournament list" wins over "Campaign" when both flags are set.
                    val kind = if (troupe.isTournamentList) " · Tournament list" else if (troupe.isCampaignTroupe) " · Campaign" else ""
                    // Only a count of exactly one is singular: 0 characters, 1 character, 2
                    // characters.
                    Text("${troupe.faction.displayName} · ${troupe.characterIds.size} character${if (troupe.characterIds.size == 1) "" else "s"}$kind", style = MaterialTheme.typography.bodySmall)
                }
                if (onToggleFavourite != null) {
                    IconButton(onClick = onToggleFavourite) {
                        Icon(if (troupe.isFavourite) Icons.Default.Star else Icons.Default.StarBorder, if (troupe.isFavourite) "Unfavourite" else "Favourite")
                    }
                }
            }
            if (isInvalid) {
                Text("Not a valid list for this tournament", color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.labelMedium)
            }
            // A null list shows no names line at all, while an empty list shows an empty one.
            characters?.let { Text(it.joinToString { c -> c.name }, style = MaterialTheme.typography.bodySmall) }
            // Selection mode hides the action buttons, so a row there can only be picked by a tap.
            if (!selectionMode) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                    IconButton(onClick = onEdit, modifier = Modifier.onGloballyPositioned { onTargetPositioned("EditTroupeButton", it) }, content = texts.editIcon)
                    IconButton(onClick = onShowQr, content = texts.showQrIcon)
                    IconButton(onClick = onShare, content = texts.shareIcon)
                    IconButton(onClick = onDelete, content = texts.deleteIcon)
                }
            }
        }
    }
}
