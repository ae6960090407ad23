/*
 * Lets the user type a campaign join code and send it as a JoinOnlineCampaign event, then shows
 * the outcome held in state.joinResult in place of the form. The typed code is local saveable
 * text; whether the form or the outcome shows depends only on joinResult being null. Leaving the
 * screen clears the result through ClearJoinResult, so reopening it starts at the form.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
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
import androidx.compose.ui.Modifier
import io.github.zensavex.lunachron.CharacterEvent
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.ui.ComposableSingletonsJoinOnlineCampaignScreen as S
import io.github.zensavex.lunachron.ui.theme.LocalAppThemeProperties

/** Join an online campaign by its code; the host then approves or rejects the request. */
@Composable
fun JoinOnlineCampaignScreen(state: CharacterState, onEvent: (CharacterEvent) -> Unit, onDone: () -> Unit) {
    val theme = LocalAppThemeProperties.current
    // rememberSaveable keeps the typed code across configuration changes such as rotation.
    var code by rememberSaveable { mutableStateOf("") }
    // Keyed on Unit, the effect starts once per entry; its dispose clears the join result so the
    // next visit begins at the entry form.
    DisposableEffect(Unit) { onDispose { onEvent(CharacterEvent.ClearJoinResult) } }
    OnlineErrorDialog(state.onlineError, onEvent, S.okButtonContent)
    val joined = state.joinResult
    Column(
        Modifier.fillMaxSize().padding(theme.screenPadding),
        verticalArrangement = Arrangement.spacedBy(theme.verticalSpacing),
    ) {
        if (joined == null) {
            Text("Enter the join code the host gave you.")
            // Input is upper-cased as it is typed, e.g. "ab12" becomes "AB12", so the code is
            // always sent in capitals.
            OutlinedTextField(code, { code = it.uppercase() }, Modifier.fillMaxWidth(), label = S.joinCodeLabel, singleLine = true)
            Button(onClick = { onEvent(CharacterEvent.JoinOnlineCampaign(code)) }, enabled = code.isNotBlank()) { Text("Join") }
        } else {
            // Only the status string "PENDING" counts as awaiting approval; any other status reads
            // as joined and is shown verbatim in the line below.
            Text(if (joined.status == "PENDING") "Request sent" else "Joined", style = MaterialTheme.typography.titleLarge)
            Text(
                if (joined.status == "PENDING") "The host has to approve you before you can play; until then the campaign waits under \"Waiting for approval\"."
                else "Status: ${joined.status}",
            )
            Button(onClick = onDone, modifier = Modifier.fillMaxWidth(), content = S.okButtonContent)
            // Join another clears both the local code and the result, which switches the column
            // back to the empty form.
            OutlinedButton(
                onClick = { code = ""; onEvent(CharacterEvent.ClearJoinResult) },
                modifier = Modifier.fillMaxWidth(),
                content = S.joinAnotherButtonContent,
            )
        }
    }
}
