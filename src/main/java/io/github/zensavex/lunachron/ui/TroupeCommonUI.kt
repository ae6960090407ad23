/*
 * Shared troupe pieces used by several screens. Plain helpers build a share intent, an equip-rule
 * message, a QR bitmap and a stat line. Composables draw pickers, sheets, rows and character cards
 * from data the caller supplies. None of the composables owns selection, expansion or upgrade
 * lists: each reads flags from its caller and reports taps back through callbacks, so that state
 * lives with the caller. The QR dialog turns a share code into a bitmap through troupeQrBitmap,
 * and manage-upgrades rows show the text that upgradeIncompatibilityReason produces. Only the
 * swipe row keeps state of its own: its drag offset and its revealed flag.
 */
package io.github.zensavex.lunachron.ui

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import com.google.zxing.BarcodeFormat
import com.google.zxing.qrcode.QRCodeWriter
import io.github.zensavex.lunachron.CampaignCard
import io.github.zensavex.lunachron.Character
import io.github.zensavex.lunachron.Troupe
import io.github.zensavex.lunachron.UpgradeCard
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/** Offers a troupe's share code to other apps (ACTION_SEND through the chooser). */
fun shareTroupe(context: Context, troupeName: String, shareCode: String) {
    // The troupe name goes out as EXTRA_SUBJECT and the share code itself as EXTRA_TEXT, typed
    // text/plain so any app that accepts plain text can receive it.
    val send = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_SUBJECT, troupeName)
        putExtra(Intent.EXTRA_TEXT, shareCode)
    }
    // The chooser shows the app picker every time. FLAG_ACTIVITY_NEW_TASK is needed because
    // context may not be an activity, and starting an activity from such a context without a new
    // task fails.
    context.startActivity(Intent.createChooser(send, "Share $troupeName").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/**
 * Why [character] may not equip [upgrade], or "" when it may: the card's factions (null: any)
 * must include one of the character's, the character needs one of its allowed keywords (none
 * listed: any) and none of its restricted ones.
 */
fun upgradeIncompatibilityReason(upgrade: UpgradeCard, character: Character): String {
    // Checks run in a fixed order and only the first failing rule is reported: faction, then
    // required keywords, then restricted ones. For example, factions [X] against a character of
    // [Y] gives "Only for X" even if the keywords also fail. A non-null but empty factions list
    // matches no character and reads "Only for no faction".
    val factions = upgrade.factions
    return when {
        factions != null && factions.none { it in character.factions } ->
            "Only for ${factions.joinToString { it.displayName }.ifEmpty { "no faction" }}"
        // An empty allowed list means no keyword is required. For example, allowed [Beast,
        // Construct] on a character whose only keyword is Undead gives "Needs Beast or Construct".
        upgrade.allowedKeywords.isNotEmpty() && upgrade.allowedKeywords.none { it in character.keywords } ->
            "Needs ${upgrade.allowedKeywords.joinToString(" or ")}"
        // Only the restricted keywords the character actually has are named, so restricted
        // [Undead, Spirit] on an Undead character gives "Not for Undead".
        upgrade.restrictedKeywords.any { it in character.keywords } ->
            "Not for ${upgrade.restrictedKeywords.filter { it in character.keywords }.joinToString()}"
        else -> ""
    }
}

/** A black-on-white QR code of [text] (ZXing), [size] pixels square. */
fun troupeQrBitmap(text: String, size: Int = 512): Bitmap {
    // The matrix is requested at size by size, so ZXing scales the modules to fill the whole
    // square.
    val matrix = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size)
    // Pixels are laid out row by row, as createBitmap expects: index it maps to column it % size
    // and row it / size. With size 512, index 513 is column 1, row 1. A set module is black and
    // every other pixel is white.
    val pixels = IntArray(size * size) { if (matrix[it % size, it / size]) android.graphics.Color.BLACK else android.graphics.Color.WHITE }
    // A new bitmap is built on every call; TroupeQrDialog keeps its copy with remember.
    return Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888)
}

/** The QR code of [shareCode] with the code as selectable text; Close dismisses. */
@Composable
fun TroupeQrDialog(troupe: Troupe, shareCode: String, onDismiss: () -> Unit) {
    // Keyed on shareCode, so the 512-pixel encode runs once per code instead of on every
    // recomposition, and a different code rebuilds it.
    val bitmap = remember(shareCode) { troupeQrBitmap(shareCode).asImageBitmap() }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss, content = ComposableSingletonsTroupeCommonUIKt.closeButtonText) },
        title = { Text(troupe.troupeName) },
        text = {
            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                Image(bitmap, "QR code of ${troupe.troupeName}", Modifier.size(240.dp).background(Color.White))
                // SelectionContainer lets the code be copied by hand; maxLines 3 limits only how
                // much of it is shown.
                SelectionContainer { Text(shareCode, style = MaterialTheme.typography.bodySmall, maxLines = 3) }
            }
        },
    )
}

/**
 * The troupe picker (game setup and others): a dialog listing [troupes]; a row hands its troupe
 * to [onSelect]. With [onEditTroupe] each row has an edit button, with [onNewTroupe] a
 * "New Troupe" button is shown. Cancel calls [onDismiss].
 */
@Composable
fun TroupePickerDialog(
    troupes: List<Troupe>,
    onSelect: (Troupe) -> Unit,
    onDismiss: () -> Unit,
    onNewTroupe: (() -> Unit)? = null,
    onEditTroupe: ((Troupe) -> Unit)? = null,
) {
    // The confirm slot is filled only when onNewTroupe is given; otherwise the dialog offers just
    // Cancel.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            if (onNewTroupe != null) {
                TextButton(onClick = onNewTroupe) {
                    ComposableSingletonsTroupeCommonUIKt.addIcon()
                    Text("New Troupe")
                }
            }
        },
        dismissButton = { TextButton(onClick = onDismiss, content = ComposableSingletonsTroupeCommonUIKt.cancelButtonText) },
        title = { Text("Select Troupe") },
        text = {
            LazyColumn(Modifier.heightIn(max = 400.dp)) {
                // Rows are keyed by troupe id, so ids must be unique within troupes, because
                // LazyColumn throws on duplicate keys.
                items(
                    count = troupes.size,
                    key = TroupePickerItemsKey({ (it as Troupe).id }, troupes),
                    contentType = TroupePickerItemsContentType(TroupePickerItemsDefaultKey, troupes),
                ) { i ->
                    val troupe = troupes[i]
                    // The whole row is the tap target for picking. The edit button inside it
                    // consumes its own click, so editing does not also select the troupe.
                    Row(
                        Modifier.fillMaxWidth().clickable(onClick = TroupePickerSelectAction(onSelect, troupe)).padding(vertical = 8.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        with(TroupePickerLabel(troupe)) { Content() }
                        if (onEditTroupe != null) {
                            IconButton(onClick = { onEditTroupe(troupe) }, content = ComposableSingletonsTroupeCommonUIKt.editTroupeIcon)
                        }
                    }
                }
            }
        },
    )
}

/** The browse sheet of game setup: every troupe as a [TroupeSheetRow]; a tap picks it. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun TroupeBrowseSheet(troupes: List<Troupe>, characters: List<Character>, onTroupeSelected: (Troupe) -> Unit, onDismiss: () -> Unit) {
    // Each item is built by TroupeBrowseItem from the same troupes and characters lists and is
    // keyed by troupe id, as in the picker dialog.
    ModalBottomSheet(onDismissRequest = onDismiss) {
        LazyColumn {
            items(
                count = troupes.size,
                key = TroupeKeyAt({ (it as Troupe).id }, troupes),
                contentType = TroupeContentTypeAt(NullTroupeKey, troupes),
                itemContent = { i -> TroupeBrowseItem(troupes, characters, onTroupeSelected)(this, i) },
            )
        }
    }
}

/** One troupe of the browse sheet: name, faction, size and its characters' names. */
@Composable
fun TroupeSheetRow(troupe: Troupe, characters: List<Character>, onClick: () -> Unit) {
    // Each id is looked up linearly in characters and unknown ids are dropped. With characterIds
    // [3, 7, 9] and only 3 and 9 known, the row lists two names while the count below still says
    // 3.
    val names = troupe.characterIds.mapNotNull { id -> characters.firstOrNull { it.id == id }?.name }
    Column(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 10.dp)) {
        Text(troupe.troupeName, style = MaterialTheme.typography.titleSmall)
        Text("${troupe.faction.displayName} · ${troupe.characterIds.size} characters", style = MaterialTheme.typography.labelSmall)
        Text(names.joinToString(), style = MaterialTheme.typography.bodySmall, maxLines = 2)
    }
}

/** A campaign card of a troupe header: its label. */
@Composable
fun TroupeHeaderCardContent(card: CampaignCard) {
    // Delegates entirely to CampaignCardLabel and invokes the composable it returns.
    CampaignCardLabel(card)()
}

/** An upgrade-card row of the manage-upgrades dialog; disabled rows show [incompatibilityReason]. */
@Composable
fun UpgradeRow(
    upgrade: UpgradeCard,
    isSelected: Boolean,
    isEnabled: Boolean,
    canSelect: Boolean,
    incompatibilityReason: String,
    onToggle: () -> Unit,
) {
    // The two flags are combined once. A row failing either one draws its name at 45% alpha and
    // takes no taps from either the row or the checkbox; the ability lines keep their normal
    // colour.
    val alpha = if (isEnabled && canSelect) 1f else 0.45f
    Row(
        Modifier.fillMaxWidth().clickable(enabled = isEnabled && canSelect, onClick = onToggle).padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The checkbox ignores the value it receives and just calls onToggle, so the caller
        // decides the new selected state, exactly as for a tap on the row.
        Checkbox(checked = isSelected, onCheckedChange = { onToggle() }, enabled = isEnabled && canSelect)
        Column(Modifier.weight(1f)) {
            Text(upgrade.name, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.onSurface.copy(alpha = alpha))
            upgrade.abilities.forEach {
                Text("${it.name}: ${it.description}", style = MaterialTheme.typography.bodySmall, maxLines = 2)
            }
            // An empty reason, which upgradeIncompatibilityReason returns for an allowed upgrade,
            // shows no error line.
            if (incompatibilityReason.isNotEmpty()) {
                Text(incompatibilityReason, style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.error)
            }
        }
    }
}

/**
 * A selected character of the troupe dashboard. Dragging it left reveals Remove ([OffsetDragStep],
 * settled by [RevealSettle]); a tap expands it to its details and a "Manage upgrades" button.
 * The subtitle lists its equipped upgrades (else its stats); campaign troupes are marked.
 */
@Composable
fun SwipeRevealCharacterItem(
    modifier: Modifier,
    character: Character,
    isExpanded: Boolean,
    onExpandClick: () -> Unit,
    isCampaignTroupe: Boolean,
    equippedUpgrades: Map<*, *>,
    upgradeCards: List<UpgradeCard>,
    onManageUpgrades: (Character) -> Unit,
    onRemove: () -> Unit,
    theme: AppThemeProperties,
) {
    // The reveal width in pixels matches the 88dp Remove button, so a card slid fully left
    // uncovers exactly that button.
    val revealWidthPx = with(LocalDensity.current) { 88.dp.toPx() }
    // The offset and the revealed flag live only in this composition. OffsetDragStep moves offsetX
    // by each drag delta, and at release RevealSettle decides where it rests and updates
    // isRevealed.
    val offsetX = remember { Animatable(0f) }
    val isRevealed = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    // equippedUpgrades is untyped: the entry for this character's id is used only if it is a List,
    // and otherwise nothing counts as equipped. Ids with no matching card in upgradeCards are
    // dropped.
    val equipped = (equippedUpgrades[character.id] as? List<*>).orEmpty()
        .mapNotNull { id -> upgradeCards.firstOrNull { it.id == id } }
    Box(modifier.fillMaxWidth().padding(vertical = theme.subCardSpacing / 4)) {
        // This red layer is composed before the Card, so the Card is drawn over it until slid
        // aside. matchParentSize gives it exactly the card's size, and it uses the same shape.
        Box(Modifier.matchParentSize().background(MaterialTheme.colorScheme.errorContainer, theme.cardShape), contentAlignment = Alignment.CenterEnd) {
            IconButton(onClick = onRemove, modifier = Modifier.width(88.dp)) {
                Icon(Icons.Default.Delete, "Remove ${character.name}", tint = MaterialTheme.colorScheme.error)
            }
        }
        Card(
            onClick = onExpandClick,
            shape = theme.cardShape,
            modifier = Modifier
                .fillMaxWidth()
                .offset { IntOffset(offsetX.value.roundToInt(), 0) }
                .draggable(
                    state = rememberDraggableState { delta -> scope.launch { OffsetDragStep(offsetX, delta, revealWidthPx).drag() } },
                    orientation = Orientation.Horizontal,
                    onDragStopped = { velocity -> RevealSettle(velocity, revealWidthPx, offsetX, isRevealed).settle() },
                ),
        ) {
            Column(Modifier.padding(theme.cardPadding), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    CharacterPortrait(character, 40.dp)
                    Column(Modifier.weight(1f).padding(start = 12.dp)) {
                        Text(character.name, fontWeight = FontWeight.Bold)
                        // With no equipped upgrades the joined text is empty, so the stat line is
                        // shown instead.
                        Text(equipped.joinToString { it.name }.ifEmpty { characterStats(character) }, style = MaterialTheme.typography.bodySmall)
                    }
                    if (isCampaignTroupe) Text("Campaign", style = MaterialTheme.typography.labelSmall, color = MaterialTheme.colorScheme.primary)
                }
                if (isExpanded) {
                    CharacterDetails(character)
                    TextButton(onClick = { onManageUpgrades(character) }) { Text("Manage upgrades") }
                }
            }
        }
    }
}

/** The round mark of a selectable row; [isDisabled] draws it hollow and faint. */
@Composable
fun SelectionCircle(isSelected: Boolean, isDisabled: Boolean = false, contentAlpha: Float = 1f) {
    // Disabled halves the given alpha, so contentAlpha 0.8 gives 0.4. The same colour draws the
    // ring and, when selected, the fill under an onPrimary check; an unselected circle is just the
    // ring.
    val colour = MaterialTheme.colorScheme.primary.copy(alpha = if (isDisabled) contentAlpha * 0.5f else contentAlpha)
    Box(
        Modifier.size(22.dp).border(2.dp, colour, CircleShape).background(if (isSelected) colour else Color.Transparent, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        if (isSelected) Icon(Icons.Default.Check, null, Modifier.size(14.dp), tint = MaterialTheme.colorScheme.onPrimary)
    }
}

/** A character of the editor's starting-character picker: tap selects, Info expands. */
@Composable
fun SelectionCharacterCard(character: Character, isSelected: Boolean, isExpanded: Boolean, onSelect: () -> Unit, onExpandInfo: () -> Unit) {
    // Tapping the card selects it. The Info/Less button only toggles the details, and its click
    // does not reach the card.
    Card(onClick = onSelect, modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Column(Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                SelectionCircle(isSelected = isSelected)
                Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                    Text(character.name, fontWeight = FontWeight.Bold)
                    Text(characterStats(character), style = MaterialTheme.typography.bodySmall)
                }
                TextButton(onClick = onExpandInfo) { Text(if (isExpanded) "Less" else "Info") }
            }
            if (isExpanded) CharacterDetails(character)
        }
    }
}

/** A character of the editor's character selection: checkbox, name with [searchQuery] marked, expandable. */
@Composable
fun CharacterSelectionCard(
    character: Character,
    searchQuery: String,
    isSelected: Boolean,
    isExpanded: Boolean,
    onExpand: () -> Unit,
    onSelectionChange: (Boolean) -> Unit,
) {
    // Here a card tap expands the card and only the checkbox changes selection, the reverse of
    // SelectionCharacterCard.
    Card(onClick = onExpand, modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
        Column(Modifier.padding(8.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Checkbox(checked = isSelected, onCheckedChange = onSelectionChange)
                CharacterPortrait(character, 36.dp)
                Column(Modifier.weight(1f).padding(start = 12.dp)) {
                    Text(highlighted(character.name, searchQuery), fontWeight = FontWeight.Bold)
                    Text(characterStats(character), style = MaterialTheme.typography.bodySmall)
                }
            }
            if (isExpanded) CharacterDetails(character)
        }
    }
}

/** The short stat line of a character. */
internal fun characterStats(c: Character) =
    "Melee ${c.melee} (${c.meleeRange}\") · Arcane ${c.arcane} · Evade ${c.evade} · Health ${c.health}"

/** Keywords and abilities of an expanded character. */
@Composable
private fun CharacterDetails(character: Character) {
    Column(Modifier.padding(top = 6.dp), verticalArrangement = Arrangement.spacedBy(2.dp)) {
        // The keyword line is left out when the character has none, so no blank line appears.
        if (character.keywords.isNotEmpty()) Text(character.keywords.joinToString(), style = MaterialTheme.typography.labelSmall)
        character.abilities.forEach {
            Text("${it.name}: ${it.description}", style = MaterialTheme.typography.bodySmall)
        }
    }
}
