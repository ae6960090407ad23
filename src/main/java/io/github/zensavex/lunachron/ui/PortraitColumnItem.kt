/*
 * Draws one 56 dp circular portrait in a character column, highlighted when its id equals
 * selectedCharId. Because the item reads selectedCharId.value during composition, it recomposes
 * whenever another portrait writes a new id. A click writes this character's id there through
 * PortraitCharacterClick.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.github.zensavex.lunachron.Character

@Composable
internal fun LazyItemScope.PortraitColumnItem(
    index: Int,
    items: List<Character>,
    selectedCharId: MutableState<Int?>,
) {
    val c = items[index]
    val isSelected: Boolean = selectedCharId.value == c.id
    val backgroundColor: Color =
        if (isSelected) MaterialTheme.colorScheme.primaryContainer else Color.Transparent
    // An unselected portrait gets a 0 dp transparent border, so only the selected one shows a
    // ring.
    val borderWidth: Dp = if (isSelected) 2.dp else 0.dp
    val borderColor: Color =
        if (isSelected) MaterialTheme.colorScheme.primary else Color.Transparent
    val onClick: () -> Unit = remember(c) { PortraitCharacterClick(c, selectedCharId) }
    // Clip comes before background, so the highlight fill is cut to the circle, and the border
    // uses CircleShape to match.
    Box(
        modifier = Modifier.size(56.dp).clip(CircleShape).background(backgroundColor).border(borderWidth, borderColor, CircleShape).clickable(onClick = onClick),
        contentAlignment = Alignment.TopStart,
    ) {
        CharacterPortrait(c, 56.dp)
    }
}
