/*
 * Shows a form for a new online campaign, then switches to the join code once the view model's
 * state carries the created campaign. The name, description, round count and player cap are held
 * in saveable local state, so they survive configuration changes. They reach the view model only
 * as one CreateOnlineCampaign event. Keyed on Unit, the disposable effect is set up once when the
 * screen enters composition and disposed when it leaves. Errors from the view model show in the
 * shared online error dialog.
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
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import io.github.zensavex.lunachron.CharacterEvent
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.OnlineCampaignSettings
import io.github.zensavex.lunachron.ui.ComposableSingletonsHostOnlineCampaignScreen as S
import io.github.zensavex.lunachron.ui.theme.LocalAppThemeProperties

/** Host an online campaign: name, description and settings, then the join code to hand out. */
@Composable
fun HostOnlineCampaignScreen(state: CharacterState, onEvent: (CharacterEvent) -> Unit, onDone: () -> Unit) {
    val theme = LocalAppThemeProperties.current
    val clipboard = LocalClipboardManager.current
    var name by rememberSaveable { mutableStateOf("") }
    var description by rememberSaveable { mutableStateOf("") }
    // Both steppers start from the defaults of a new OnlineCampaignSettings.
    var rounds by rememberSaveable { mutableStateOf(OnlineCampaignSettings().totalRounds) }
    var maxPlayers by rememberSaveable { mutableStateOf(OnlineCampaignSettings().maxPlayers) }
    DisposableEffect(Unit) { HostOnlineCampaignDisposable(onEvent) }
    OnlineErrorDialog(state.onlineError, onEvent, S.okButtonContent)
    val created = state.createdCampaign
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(theme.screenPadding),
        verticalArrangement = Arrangement.spacedBy(theme.verticalSpacing),
    ) {
        // Which view shows depends only on state.createdCampaign, so leaving and coming back while
        // a campaign is still held shows its code again.
        if (created == null) {
            OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = S.campaignNameLabel, singleLine = true)
            OutlinedTextField(description, { description = it }, Modifier.fillMaxWidth(), label = S.descriptionLabel)
            // Rounds stay within 1..20 and the player cap within 2..32, as SettingStepper clamps
            // every step.
            SettingStepper("Rounds", rounds, 1..20) { rounds = it }
            SettingStepper("Max players", maxPlayers, 2..32) { maxPlayers = it }
            Button(
                onClick = {
                    val settings = OnlineCampaignSettings(rounds, maxPlayers)
                    onEvent(CharacterEvent.CreateOnlineCampaign(name.trim(), description.trim().ifEmpty { null }, settings))
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = name.isNotBlank(),
            ) { Text("Create Campaign") }
        } else {
            Text("Campaign created", style = MaterialTheme.typography.titleLarge)
            Text("Give your players this join code:")
            Text(created.joinCode, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.displaySmall)
            // The join code is copied to the clipboard as plain text.
            OutlinedButton(onClick = { clipboard.setText(AnnotatedString(created.joinCode)) }, content = S.copyCodeButtonContent)
            Button(onClick = onDone, modifier = Modifier.fillMaxWidth(), content = S.doneButtonContent)
        }
    }
}

/** A number with − and + buttons, kept within [range]. */
@Composable
private fun SettingStepper(label: String, value: Int, range: IntRange, onChange: (Int) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(label, Modifier.weight(1f))
        IconButton(
            onClick = { onChange((value - 1).coerceIn(range)) },
            modifier = Modifier.semantics { contentDescription = "Fewer $label" },
            content = S.minusText,
        )
        Text("$value", style = MaterialTheme.typography.titleMedium)
        // A value that starts outside the range is pulled in on the first press of either button.
        IconButton(
            onClick = { onChange((value + 1).coerceIn(range)) },
            modifier = Modifier.semantics { contentDescription = "More $label" },
            content = S.plusText,
        )
    }
}
