/*
 * Starts editing an existing troupe for one player slot. It sends an EditTroupe event and records
 * the slot index as pending before it navigates to the add/edit screen.
 */
package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.CharacterEvent
import io.github.zensavex.lunachron.CharacterViewModel
import io.github.zensavex.lunachron.Troupe

internal class EditTroupeAction(
    private val viewModel: CharacterViewModel,
    private val index: Int,
    private val onNavigateToAddEditTroupe: () -> Unit,
) : (Troupe) -> Unit {
                    override fun invoke(t: Troupe) {
                        viewModel.onEvent(CharacterEvent.EditTroupe(t))
                        viewModel.pendingTroupePlayerIndex = index
                        onNavigateToAddEditTroupe()
                    }
                }
