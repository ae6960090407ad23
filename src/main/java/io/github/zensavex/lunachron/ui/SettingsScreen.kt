/*
 * Draws the settings form: a name field, chip rows for theme and layout density built from every
 * enum entry, and an animations switch. Each control sends its event at once. Chips and switch
 * show only what state holds, while the name field keeps its own local copy. Chip labels come from
 * the enum constant names through label.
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
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import io.github.zensavex.lunachron.AppTheme
import io.github.zensavex.lunachron.CharacterEvent
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.LayoutDensity
import io.github.zensavex.lunachron.ui.theme.LocalAppThemeProperties

/**
 * Player name, theme, layout density and animations. Each change goes straight to the view model,
 * which keeps it across restarts.
 */
@Composable
fun SettingsScreen(state: CharacterState, onEvent: (CharacterEvent) -> Unit) {
    val theme = LocalAppThemeProperties.current
    // Typed text is held here, so the round trip through the state flow can't drop keystrokes.
    var name by remember { mutableStateOf(state.name) }
    Column(
        Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(theme.screenPadding),
        verticalArrangement = Arrangement.spacedBy(theme.cardSpacing),
    ) {
        OutlinedTextField(
            value = name,
            onValueChange = { name = it; onEvent(CharacterEvent.SetName(it)) },
            label = { Text("Player name") },
            singleLine = true,
            modifier = Modifier.fillMaxWidth(),
        )
        Text("Theme", style = MaterialTheme.typography.titleMedium)
        Row(horizontalArrangement = Arrangement.spacedBy(theme.subCardSpacing)) {
            // One chip per enum entry in declaration order, so a new AppTheme value gets a chip
            // with no change here; the selected chip is the one equal to state.appTheme.
            AppTheme.entries.forEach {
                FilterChip(
                    selected = state.appTheme == it,
                    onClick = { onEvent(CharacterEvent.SetAppTheme(it)) },
                    label = { Text(it.label()) },
                    shape = theme.chipShape,
                )
            }
        }
        Text("Layout density", style = MaterialTheme.typography.titleMedium)
        Row(horizontalArrangement = Arrangement.spacedBy(theme.subCardSpacing)) {
            LayoutDensity.entries.forEach {
                FilterChip(
                    selected = state.layoutDensity == it,
                    onClick = { onEvent(CharacterEvent.SetLayoutDensity(it)) },
                    label = { Text(it.label()) },
                    shape = theme.chipShape,
                )
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Text("Animations", style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
            // The switch shows state only, so it flips once the view model has applied the event.
            Switch(
                checked = state.animationsEnabled,
                onCheckedChange = { onEvent(CharacterEvent.SetAnimationsEnabled(it)) },
            )
        }
    }
}

/** MOONSTONE → "Moonstone". */
private fun Enum<*>.label() = name.lowercase().replaceFirstChar { it.uppercase() }
