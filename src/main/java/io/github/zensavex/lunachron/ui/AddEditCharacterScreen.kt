/*
 * Renders a single fixed text notice in place of an add or edit character form.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import io.github.zensavex.lunachron.CharacterViewModel

@Composable
fun AddEditCharacterScreen(viewModel: CharacterViewModel, onNavigateBack: () -> Unit) {
    Text("Deprecated: Characters are now predefined.")
}
