/*
 * Renders one browse-list row as a TroupeSheetRow for the troupe at the given index. Its click
 * handler passes that troupe to onTroupeSelected.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import io.github.zensavex.lunachron.Character
import io.github.zensavex.lunachron.Troupe

/** One row in the browse troupe list. */
internal class TroupeBrowseItem(
    private val items: List<Troupe>,
    private val characters: List<Character>,
    private val onTroupeSelected: (Troupe) -> Unit,
) : @Composable (LazyItemScope, Int) -> Unit {
        @Composable
        override fun invoke(itemsHost: LazyItemScope, index: Int) {
            val item = items[index]
            // Remembered by callback and troupe, so recompositions reuse the same handler until
            // either one changes.
            val onClick = remember(onTroupeSelected, item) {
                TroupeSelectAction(onTroupeSelected, item)
            }
            TroupeSheetRow(item, characters, onClick)
        }
    }
