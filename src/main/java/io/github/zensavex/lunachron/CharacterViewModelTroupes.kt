/*
 * Builds, edits, saves and shares troupes. The editor state lives in view-model fields
 * (troupeDraft, selectedCharacterIds, editingTroupeId): startEditingTroupe or startNewTroupe set
 * it, and editedTroupe reads it back. saveTroupe resets it and, for a new troupe, announces the
 * saved id through UiEvent.TroupeCreated so game setup or a campaign player can take it. Share
 * codes carry the troupe as prefixed Base64 JSON, and importTroupe and requestTroupeScan set
 * troupeImportFailed when a code does not decode.
 */
package io.github.zensavex.lunachron

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import java.util.Base64
import java.util.UUID

/** Most characters the troupe editor lets a troupe hold. */
const val MAX_TROUPE_CHARACTERS = 10

/** Most upgrade cards one character of a troupe may equip. */
const val MAX_UPGRADES_PER_CHARACTER = 1

/**
 * Start of every full share code. The rest is the troupe as JSON (kotlinx-serialization of
 * [Troupe], with id 0 and not favourite), Base64 URL-safe without padding.
 */
const val TROUPE_SHARE_PREFIX = "LUNATROUPE1:"

/**
 * Unknown keys are skipped, so a code with fields this Troupe lacks still decodes.
 */
private val shareJson = Json { ignoreUnknownKeys = true }

/** An empty troupe for the editor. */
fun blankTroupe() = Troupe(troupeName = "", faction = Faction.entries.first(), characterIds = emptyList())

/**
 * The full share code of [troupe]: only characters and upgrade cards found in [characters] and
 * [upgradeCards] are kept. Its [Troupe.shareCode] stays in the code, so importing it finds the
 * same troupe again through getTroupeByShareCode.
 */
fun encodeTroupeShareCode(troupe: Troupe, characters: List<Character>, upgradeCards: List<UpgradeCard>): String {
    // Characters and upgrade cards not in the given lists are removed, and so are the upgrade
    // entries of removed characters.
    val charIds = characters.map { it.id }.toSet()
    val upgradeIds = upgradeCards.map { it.id }.toSet()
    val shared = troupe.copy(
        id = 0,
        isFavourite = false,
        characterIds = troupe.characterIds.filter { it in charIds },
        equippedUpgrades = troupe.equippedUpgrades.filterKeys { it in charIds }
            .mapValues { (_, ids) -> ids.filter { it in upgradeIds } },
    )
    val json = shareJson.encodeToString(Troupe.serializer(), shared)
    // URL-safe Base64 without padding keeps '+', '/' and '=' out of the code.
    return TROUPE_SHARE_PREFIX + Base64.getUrlEncoder().withoutPadding().encodeToString(json.toByteArray())
}

/** The troupe a full share code holds (id 0), or null when [code] is not one. */
fun decodeTroupeShareCode(code: String): Troupe? = runCatching {
    val body = code.trim().removePrefix(TROUPE_SHARE_PREFIX)
    // removePrefix returns the text unchanged when the prefix is absent, so equal lengths mean
    // there was no prefix; require then fails and the result is null.
    require(body.length < code.trim().length)
    val troupe = shareJson.decodeFromString(Troupe.serializer(), String(Base64.getUrlDecoder().decode(body)))
    // runCatching catches any Base64 or JSON failure, and a troupe with a blank name is rejected
    // as well.
    troupe.copy(id = 0, isFavourite = false).takeIf { it.troupeName.isNotBlank() }
}.getOrNull()

/** Opens [troupe] in the editor (EditTroupe); a troupe without a saved id opens as a new one. */
internal fun CharacterViewModel.startEditingTroupe(troupe: Troupe) {
    // Ids of 0 or below count as unsaved: the editing id becomes null and the draft's id becomes
    // 0.
    editingTroupeId = troupe.id.takeIf { it > 0 }
    troupeDraft = if (troupe.id > 0) troupe else troupe.copy(id = 0)
    selectedCharacterIds = troupe.characterIds.toSet()
}

/** Opens the editor on a blank troupe. */
fun CharacterViewModel.startNewTroupe() {
    editingTroupeId = null
    // A troupe started while a campaign player is waiting for one is marked as a campaign troupe.
    troupeDraft = blankTroupe().copy(isCampaignTroupe = pendingCampaignPlayerId != null)
    selectedCharacterIds = emptySet()
}

/** The editor's troupe as it would be saved: the draft with the chosen characters and their upgrades. */
fun CharacterViewModel.editedTroupe(): Troupe {
    // Upgrade lists of characters no longer selected, and empty upgrade lists, are dropped.
    val ids = selectedCharacterIds.toList()
    return troupeDraft.copy(
        troupeName = troupeDraft.troupeName.trim(),
        characterIds = ids,
        equippedUpgrades = troupeDraft.equippedUpgrades.filter { (id, ups) -> id in ids && ups.isNotEmpty() },
    )
}

/**
 * Upserts [troupe], giving it a share code when it has none. A NEW troupe is announced with
 * UiEvent.TroupeCreated(troupe, slot, campaign player): the slot is [slotIndex] when not negative,
 * else pendingTroupePlayerIndex. Both pending markers and the editor are reset afterwards.
 */
internal fun CharacterViewModel.saveTroupe(troupe: Troupe, slotIndex: Int) {
    // Ids of 0 or below save as a new row, and the id the repository returns goes into the
    // TroupeCreated event.
    val isNew = troupe.id <= 0
    // A troupe without a share code gets the first 8 characters of a random UUID, which
    // importTroupe later uses to find the troupe again.
    val toSave = troupe.copy(
        id = if (isNew) 0 else troupe.id,
        shareCode = troupe.shareCode.ifEmpty { UUID.randomUUID().toString().take(8) },
    )
    // The pending markers are read before being cleared; with a negative slotIndex and no pending
    // player, the event carries a null slot.
    val playerIndex = slotIndex.takeIf { it >= 0 } ?: pendingTroupePlayerIndex
    val campaignPlayerId = pendingCampaignPlayerId
    pendingTroupePlayerIndex = null
    pendingCampaignPlayerId = null
    // A new troupe made for a campaign player is that player's pick (UiEventCollector goes back
    // past the troupe list).
    if (isNew && campaignPlayerId != null) troupePickHandler = null
    // The editor is reset at once, before the save finishes.
    editingTroupeId = null
    troupeDraft = blankTroupe()
    selectedCharacterIds = emptySet()
    viewModelScope.launch {
        val newId = repository.upsertTroupe(toSave)
        if (isNew) {
            _uiEvent.emit(CharacterViewModel.UiEvent.TroupeCreated(toSave.copy(id = newId.toInt()), playerIndex, campaignPlayerId))
        }
    }
}

internal fun CharacterViewModel.toggleTroupeFavourite(troupeId: Int) {
    // An id not in the loaded troupes is ignored.
    val troupe = state.value.troupes.firstOrNull { it.id == troupeId } ?: return
    viewModelScope.launch { repository.upsertTroupe(troupe.copy(isFavourite = !troupe.isFavourite)) }
}

/**
 * Saves the troupe a full share code holds; a troupe with the same share code is replaced
 * (keeping its id and favourite mark). A bad code sets troupeImportFailed ("Failed").
 */
internal fun CharacterViewModel.importTroupe(code: String) {
    val troupe = decodeTroupeShareCode(code)
        ?: return _state.update { it.copy(troupeImportFailed = true) }
    viewModelScope.launch {
        // An empty share code skips the lookup, so that troupe is always added as a new one.
        val existing = troupe.shareCode.takeIf { it.isNotEmpty() }?.let { repository.getTroupeByShareCode(it) }
        // A match keeps its id and favourite mark and is overwritten; with no match the troupe
        // saves with id 0 as a new one.
        repository.upsertTroupe(troupe.copy(id = existing?.id ?: 0, isFavourite = existing?.isFavourite ?: false))
    }
}

/**
 * Reads a QR code with [CharacterViewModel.qrScanner]. For [slotIndex] < 0 the troupe is imported
 * into the saved troupes; otherwise it goes unsaved to scannedTroupes as (slot, troupe) for game
 * setup. Nothing read, or not a troupe code, sets troupeImportFailed.
 */
fun CharacterViewModel.requestTroupeScan(slotIndex: Int) {
    // A scanner failure counts the same as nothing read.
    val code = runCatching { qrScanner() }.getOrNull()
    // For import, nothing read becomes an empty code, which fails to decode and sets
    // troupeImportFailed.
    if (slotIndex < 0) return importTroupe(code.orEmpty())
    val troupe = code?.let { decodeTroupeShareCode(it) }
        ?: return _state.update { it.copy(troupeImportFailed = true) }
    // The scanned troupe is not saved; game setup receives it together with its slot.
    scannedTroupes.tryEmit(slotIndex to troupe)
}
