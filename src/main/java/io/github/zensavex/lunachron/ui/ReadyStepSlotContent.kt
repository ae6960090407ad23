package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties

/**
 * The per-player summary card on the ready step: the player's name, the faction-coloured
 * troupe card and the names of the chosen characters. Slots without a troupe render nothing.
 */
internal class ReadyStepSlotContent(
    private val items: List<SlotData>,
    private val state: CharacterState,
    private val max: Int,
    private val theme: AppThemeProperties,
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(itemsHost: LazyItemScope, index: Int) {
        val slotData = items[index]
        // Slots with no troupe return before any layout, so they take no space in the list.
        val troupe = slotData.troupe ?: return
        // Only the first slot uses the stored name, falling back to "Player 1" when it is empty;
        // every other slot is "Player N" with N = index + 1.
        val pName = if (index == 0) state.name.ifEmpty { "Player 1" } 
                   else "Player ${index + 1}"
        // Ids with no matching character are dropped rather than shown blank.
        val chosenNames = finalCharIds(slotData, max).mapNotNull { id ->
            state.characters.find { it.id == id }?.name
        }
        val factionColor = getFactionColor(troupe.faction)
        Card(
            modifier = Modifier.fillMaxWidth(),
            shape = theme.cardShape,
            colors = CardDefaults.cardColors(
                containerColor = MaterialTheme.colorScheme.surfaceVariant
            ),
            content = { ReadyStepCardContent(
                factionColor = factionColor,
                theme = theme,
                playerName = pName,
                slot = slotData,
                charNames = chosenNames,
            ) }
        )
    }
}
