/*
 * Shows the update offers found at start, one dialog at a time, chosen by a fixed priority from
 * updateOffers in the view model's state. Each button only sends a CharacterEvent, some after
 * opening a web page. The when picks the first offer still present, so once the state drops an
 * offer, the next one in order appears on the following recomposition. UpdateDialog gives the
 * dialogs with string messages one shape: a title, the text and a right-aligned column of buttons.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.platform.LocalUriHandler
import io.github.zensavex.lunachron.CharacterEvent
import io.github.zensavex.lunachron.MainActivity
import io.github.zensavex.lunachron.MainActivitySingletons
import io.github.zensavex.lunachron.UPDATE_URL
import io.github.zensavex.lunachron.onEventReference

/**
 * The dialogs of the update check at start, one at a time: app update required, app update,
 * game-data update, first portrait download, portrait update. Each button sends its event.
 */
@Composable
fun UpdateDialogs(activity: MainActivity) {
    // collectAsState recomposes this on every state change; only updateOffers is read.
    val offers = activity.viewModel.state.collectAsState().value.updateOffers
    // Remembered with no keys, so one event function serves every recomposition.
    val onEvent = remember { activity.viewModel.onEventReference() }
    val uriHandler = LocalUriHandler.current
    // Titles and button labels come as composables from MainActivitySingletons.MainActivityKt;
    // messages that carry a version number are built here instead.
    val texts = MainActivitySingletons.MainActivityKt
    val appVersion = offers.appVersionName
    val dataVersion = offers.gameDataVersion
    // Priority runs: required app update, app update, game data, first portrait download, portrait
    // update. If both an app version and a data version are offered, only the app dialog shows
    // until appVersion is null.
    when {
        // The empty onDismiss means back presses and outside taps do nothing here; only the button
        // sends an event.
        offers.appRequired -> UpdateDialog(
            title = texts.appUpdateRequiredTitle,
            text = "This version is no longer supported. Please update to ${appVersion ?: "the latest version"}.",
            onDismiss = {},
        ) {
            // OK leads on to the App Update dialog with its ways to update.
            TextButton({ onEvent(CharacterEvent.DismissAppUpdateRequired) }, content = texts.okText)
        }
        // Reached when an app version is offered but not required; the same appVersion also names
        // the release page below.
        appVersion != null -> UpdateDialog(
            title = texts.appUpdateTitle,
            text = "LunaChron $appVersion is available.",
            onDismiss = { onEvent(CharacterEvent.DismissAppUpdate) },
        ) {
            // Opens the store page built from this activity's package name, then sends the same
            // dismissal as Later.
            TextButton({
                uriHandler.openUri("https://f-droid.org/packages/${activity.packageName}/")
                onEvent(CharacterEvent.DismissAppUpdate)
            }, content = texts.openFDroidText)
            // Download and install sends its own event and no dismissal here.
            TextButton({ onEvent(CharacterEvent.DownloadAppUpdate) }, content = texts.downloadInstallText)
            TextButton({
                // The release page address joins UPDATE_URL, /releases/ and the offered version
                // name.
                uriHandler.openUri("$UPDATE_URL/releases/$appVersion")
                onEvent(CharacterEvent.DismissAppUpdate)
            }, content = texts.viewReleaseText)
            TextButton({ onEvent(CharacterEvent.DismissAppUpdate) }, content = texts.appUpdateLaterText)
        }
        dataVersion != null -> UpdateDialog(
            title = texts.dataUpdateTitle,
            text = "Game data version $dataVersion is available: new and corrected characters and cards.",
            onDismiss = { onEvent(CharacterEvent.DismissGameDataUpdate) },
        ) {
            TextButton({ onEvent(CharacterEvent.ApplyGameDataUpdate) }) { Text("Update") }
            TextButton({ onEvent(CharacterEvent.SkipGameDataVersion) }, content = texts.dataSkipVersionText)
            TextButton({ onEvent(CharacterEvent.DismissGameDataUpdate) }, content = texts.dataLaterText)
        }
        // A plain AlertDialog, because its message is a composable from texts while UpdateDialog
        // takes a String; its buttons still get the right-aligned column.
        offers.portraitDownloadVersion != null -> AlertDialog(
            onDismissRequest = { onEvent(CharacterEvent.DismissPortraitOffer) },
            title = texts.portraitDownloadTitle,
            text = texts.portraitDownloadMessage,
            confirmButton = {
                Column(horizontalAlignment = Alignment.End) {
                    TextButton({ onEvent(CharacterEvent.DownloadPortraits) }) { Text("Download") }
                    // Never is offered only on this first download; a later portrait update offers
                    // skipping that version instead.
                    TextButton({ onEvent(CharacterEvent.NeverDownloadPortraits) }, content = texts.portraitNeverText)
                    TextButton({ onEvent(CharacterEvent.DismissPortraitOffer) }, content = texts.portraitNotNowText)
                }
            },
        )
        offers.portraitUpdateVersion != null -> UpdateDialog(
            title = texts.portraitUpdateTitle,
            text = "A newer set of character portraits is available.",
            onDismiss = { onEvent(CharacterEvent.DismissPortraitOffer) },
        ) {
            TextButton({ onEvent(CharacterEvent.DownloadPortraits) }) { Text("Download") }
            TextButton({ onEvent(CharacterEvent.SkipPortraitVersion) }, content = texts.portraitSkipVersionText)
            TextButton({ onEvent(CharacterEvent.DismissPortraitOffer) }, content = texts.portraitLaterText)
        }
    }
}

/** An AlertDialog with a [text] message and its [buttons] stacked on the right. */
@Composable
private fun UpdateDialog(title: @Composable () -> Unit, text: String, onDismiss: () -> Unit, buttons: @Composable () -> Unit) {
    // The buttons fill the confirm slot and there is no dismissButton, so every choice sits in one
    // column.
    AlertDialog(
        onDismissRequest = onDismiss,
        title = title,
        text = { Text(text) },
        confirmButton = { Column(horizontalAlignment = Alignment.End) { buttons() } },
    )
}
