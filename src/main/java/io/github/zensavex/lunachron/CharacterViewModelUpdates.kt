/*
 * Holds the view model's update and migration actions, each writing its result into `_state` for
 * the dialogs and screens to show. An update check stores what `updateRepository` offers. Each
 * dialog action clears its own part of `UpdateOffers` first, so the dialog closes at once, and
 * then runs the download in `viewModelScope`. Migration goes in two steps: export builds a JSON
 * `MigrationPayload` from the user database and the online session, and import on the other device
 * decodes that text, upserts the rows, hands over the session and reports Loading, then Success or
 * Error.
 */
package io.github.zensavex.lunachron

import android.util.Log
import androidx.lifecycle.viewModelScope
import io.github.zensavex.lunachron.api.LunaChronApi
import io.github.zensavex.lunachron.api.importSession
import io.github.zensavex.lunachron.ui.portraitFilesVersion
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json

/**
 * Log tag shared by every message in this file.
 */
private const val TAG = "Updates"

/** An update check that gets no answer in this time offers nothing. */
private const val CHECK_TIMEOUT_MS = 60_000L

/** How long an export can be imported; it carries the online session. */
private const val MIGRATION_VALID_MS = 24 * 60 * 60 * 1000L

/**
 * Unknown keys are ignored and defaults are written, so an export stays readable when
 * `MigrationPayload` gains or loses fields with defaults.
 */
private val migrationJson = Json { ignoreUnknownKeys = true; encodeDefaults = true }

/** Asks the update server what it offers; an unreachable or silent server offers nothing. */
internal suspend fun CharacterViewModel.checkForUpdates() {
    // A timeout yields null, and so does the catch below, so `?: return` leaves the earlier offers
    // in state untouched.
    val offers = withTimeoutOrNull(CHECK_TIMEOUT_MS) {
        try {
            updateRepository.check()
        } catch (e: CancellationException) {
            // The timeout itself arrives as a CancellationException, so rethrowing here lets
            // `withTimeoutOrNull` end the check instead of the generic catch swallowing it.
            throw e
        } catch (e: Exception) {
            Log.i(TAG, "No update check: ${e.message}")
            null
        }
    } ?: return
    // On success all offers are replaced, so a part the server no longer offers is cleared too.
    _state.update { it.copy(updateOffers = offers) }
}

/** Changes what the update dialogs offer (a dialog closes when its part is cleared). */
internal fun CharacterViewModel.updateOffers(change: (UpdateOffers) -> UpdateOffers) =
    _state.update { it.copy(updateOffers = change(it.updateOffers)) }

/** Runs a download in the view model's scope; a failure is only logged, the dialog is closed already. */
private fun CharacterViewModel.launchUpdate(block: suspend () -> Unit) = viewModelScope.launch {
    // Cancellation is rethrown so the scope can stop the job. Any other failure only reaches the
    // log, and no offer is restored.
    try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        Log.w(TAG, "Update failed", e)
    }
}

/** Download & Install: the APK goes to [CharacterState.pendingApkInstall], which MainActivity installs. */
internal fun CharacterViewModel.downloadAppUpdate() {
    // The offer is cleared before the download starts, so the dialog is gone even if the download
    // fails.
    updateOffers { it.copy(appVersionName = null) }
    launchUpdate {
        // Throws IllegalStateException if no check has stored a manifest; `launchUpdate` logs it.
        val apk = updateRepository.downloadApk()
        // Only the file path goes into state, and only after the APK is fully saved.
        _state.update { it.copy(pendingApkInstall = apk.path) }
    }
}

/**
 * Closes the game-data dialog, then downloads and applies the data in the background; failures are
 * only logged.
 */
internal fun CharacterViewModel.applyGameDataUpdate() {
    updateOffers { it.copy(gameDataVersion = null) }
    launchUpdate { updateRepository.applyGameData() }
}

/**
 * Skips the offered game-data version so later checks don't offer it again.
 */
internal fun CharacterViewModel.skipGameDataVersion() {
    // The offered version must be read before the next line clears it; in the other order nothing
    // would be recorded.
    _state.value.updateOffers.gameDataVersion?.let(updateRepository::skipGameDataVersion)
    // Runs even when no version was offered, which is harmless since the part is already null.
    updateOffers { it.copy(gameDataVersion = null) }
}

/** Download from either portrait dialog. */
internal fun CharacterViewModel.downloadPortraits() {
    // Both portrait dialogs close, since either one leads here.
    updateOffers { it.copy(portraitDownloadVersion = null, portraitUpdateVersion = null) }
    // The shared counter is bumped only after every portrait is saved, because an exception skips
    // the increment.
    launchUpdate { updateRepository.downloadPortraits(); portraitFilesVersion.intValue++ }
}

/**
 * Records "Never" first, then closes the first-download dialog.
 */
internal fun CharacterViewModel.neverDownloadPortraits() {
    updateRepository.neverDownloadPortraits()
    updateOffers { it.copy(portraitDownloadVersion = null) }
}

/**
 * Same order as `skipGameDataVersion`: record the offered version, then clear it.
 */
internal fun CharacterViewModel.skipPortraitVersion() {
    _state.value.updateOffers.portraitUpdateVersion?.let(updateRepository::skipPortraitVersion)
    updateOffers { it.copy(portraitUpdateVersion = null) }
}

/** Puts troupes, campaigns, game results and the online session into [CharacterState.migrationExport]. */
internal fun CharacterViewModel.exportMigrationData() {
    // The flows are read once with `first()`, so the export is a snapshot and does not follow
    // later changes.
    viewModelScope.launch {
        // The session fields and the username come from this `LunaChronApi` instance.
        val api = LunaChronApi(getApplication())
        // With no stored username, the character name in state is used. `expiresAt` is now +
        // 86,400,000 ms, so an export made at 10:00 is accepted until 10:00 the next day.
        val payload = MigrationPayload(
            username = api.username ?: _state.value.name,
            troupes = repository.getTroupes().first(),
            campaigns = repository.getCampaigns().first(),
            gameResults = repository.getGameResults().first(),
            sessionToken = api.sessionToken,
            backendDeviceId = api.backendDeviceId,
            persistentDeviceId = api.persistentDeviceId,
            sessionExpiresAt = api.sessionExpiresAt,
            expiresAt = System.currentTimeMillis() + MIGRATION_VALID_MS,
        )
        // The text sits in state until something reads it; a new export replaces it.
        _state.update { it.copy(migrationExport = migrationJson.encodeToString(MigrationPayload.serializer(), payload)) }
    }
}

/**
 * Restores an exported text: rows keep their ids (campaigns refer to troupes by id), so rows of
 * this install with the same ids are replaced. The status goes Loading, then Success or Error.
 */
internal fun CharacterViewModel.importMigrationData(text: String) {
    // Loading is set right away, before the coroutine runs, so the UI shows it even while decoding
    // is still pending.
    _state.update { it.copy(migrationImportStatus = MigrationImportStatus.Loading) }
    viewModelScope.launch {
        val status = try {
            // Trimming drops whitespace that copy and paste can add around the text.
            val payload = migrationJson.decodeFromString(MigrationPayload.serializer(), text.trim())
            when {
                // Only format version 1 is accepted; other versions are rejected before anything
                // is written.
                payload.version != 1 -> MigrationImportStatus.Error("Unsupported export version ${payload.version}")
                // Only an expiry between 1 and now counts as expired. With expiresAt = 0 the check
                // never fires, and with expiresAt = now + 5 min it passes.
                payload.expiresAt in 1 until System.currentTimeMillis() ->
                    MigrationImportStatus.Error("This export has expired. Export again on the other device.")
                else -> {
                    // Troupes go in before campaigns, which refer to them by id. These upserts are
                    // not grouped, so a failure part-way keeps the rows already written and
                    // reports Error.
                    payload.troupes.forEach { repository.upsertTroupe(it) }
                    payload.campaigns.forEach { repository.upsertCampaign(it) }
                    payload.gameResults.forEach { repository.upsertGameResult(it) }
                    // The session is handed over only after every row is stored.
                    importSession(
                        getApplication(), payload.username, payload.sessionToken, payload.backendDeviceId,
                        payload.persistentDeviceId, payload.sessionExpiresAt,
                    )
                    // A name already set on this device is kept; the imported username fills only
                    // a blank name.
                    if (_state.value.name.isBlank()) onEvent(CharacterEvent.SetName(payload.username))
                    MigrationImportStatus.Success
                }
            }
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Decode errors and database failures alike end up as an Error carrying the
            // exception's message.
            MigrationImportStatus.Error("Import failed: ${e.message}")
        }
        // The final status is written once, after the whole import has run or failed.
        _state.update { it.copy(migrationImportStatus = status) }
    }
}
