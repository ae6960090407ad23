/*
 * Shows an export half and an import half for moving data between installs; both only send events
 * and read the results back from CharacterState. Export fires ExportMigrationData and, once
 * state.migrationExport holds text, offers a copy button and a read-only field with that text.
 * Import sends whatever was pasted as ImportMigrationData and shows migrationImportStatus beside
 * the button.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import io.github.zensavex.lunachron.CharacterEvent
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.MigrationImportStatus
import io.github.zensavex.lunachron.ui.theme.LocalAppThemeProperties

/**
 * Moves troupes, campaigns, game results and the online session to another install: Export makes
 * a MigrationPayload text to copy; pasted on the other install, Import restores it.
 */
@Suppress("DEPRECATION") // LocalClipboardManager: its successor LocalClipboard needs a ClipEntry and a coroutine.
@Composable
fun MigrationScreen(state: CharacterState, onEvent: (CharacterEvent) -> Unit) {
    val theme = LocalAppThemeProperties.current
    val clipboard = LocalClipboardManager.current
    // The pasted text lives only in this composition, not in CharacterState, and is kept with
    // plain remember.
    var importText by remember { mutableStateOf("") }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(theme.screenPadding),
        verticalArrangement = Arrangement.spacedBy(theme.cardSpacing),
    ) {
        Text("Export", style = MaterialTheme.typography.titleMedium)
        Text("Copy this text to the other device. It holds your online session, so keep it private; it is valid for a day.")
        Row(horizontalArrangement = Arrangement.spacedBy(theme.subCardSpacing)) {
            Button(onClick = { onEvent(CharacterEvent.ExportMigrationData) }) { Text("Export") }
            // Copy appears only after an export has produced text, and puts exactly that text on
            // the clipboard as an AnnotatedString.
            state.migrationExport?.let { text ->
                OutlinedButton(onClick = { clipboard.setText(AnnotatedString(text)) }) { Text("Copy") }
            }
        }
        // Read-only with an onValueChange that ignores input, so the text can be selected but not
        // edited; maxLines 6 stops a long payload from stretching the column.
        state.migrationExport?.let { text ->
            OutlinedTextField(value = text, onValueChange = {}, readOnly = true, maxLines = 6, modifier = Modifier.fillMaxWidth())
        }

        Text("Import", style = MaterialTheme.typography.titleMedium)
        OutlinedTextField(
            value = importText,
            onValueChange = { importText = it },
            label = { Text("Exported text") },
            maxLines = 6,
            modifier = Modifier.fillMaxWidth(),
        )
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(theme.subCardSpacing)) {
            // Disabled for blank input and while an import is Loading, so this button cannot start
            // a second import before the first ends.
            Button(
                onClick = { onEvent(CharacterEvent.ImportMigrationData(importText)) },
                enabled = importText.isNotBlank() && state.migrationImportStatus != MigrationImportStatus.Loading,
            ) { Text("Import") }
            // A null status, as before any import, shows nothing; Error shows its message in the
            // theme's error colour and Success a short confirmation.
            when (val status = state.migrationImportStatus) {
                MigrationImportStatus.Loading -> CircularProgressIndicator()
                is MigrationImportStatus.Error -> Text(status.message, color = MaterialTheme.colorScheme.error)
                MigrationImportStatus.Success -> Text("Import complete.")
                null -> {}
            }
        }
    }
}
