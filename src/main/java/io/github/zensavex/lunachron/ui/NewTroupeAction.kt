/*
 * Prepares the add/edit screen for a new troupe. It clears the editing id and records which player
 * slot asked before it navigates.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CharacterViewModel

internal class NewTroupeAction(
    private val viewModel: CharacterViewModel,
    private val index: Int,
    private val onNavigateToAddEditTroupe: () -> Unit,
) : () -> Unit {
                    override fun invoke() {
                        viewModel.editingTroupeId = null
                        viewModel.pendingTroupePlayerIndex = index
                        onNavigateToAddEditTroupe()
                    }
                }
