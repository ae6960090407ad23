/*
 * Lays out a bordered summary card for one player on the ready step. It shows the player's name as
 * a small uppercase label, then the troupe name in the faction color, then the character names on
 * one line separated by middle dots. Colors and shape come from the passed theme and the Material
 * color scheme.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.github.zensavex.lunachron.ui.theme.AppThemeProperties

@Composable
internal fun ColumnScope.ReadyStepCardContent(
    factionColor: Color,
    theme: AppThemeProperties,
    playerName: String,
    slot: SlotData,
    charNames: List<String>,
) {
    // The border is applied before the padding, so the 14 by 12 dp inset sits inside the 3 dp
    // faction-colored outline.
    Column(
        modifier = Modifier
            .border(3.dp, factionColor.copy(alpha = 0.6f), theme.cardShape)
            .padding(horizontal = 14.dp, vertical = 12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Text(
            text = playerName.uppercase(),
            color = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.6f),
            style = MaterialTheme.typography.labelSmall.copy(
                fontWeight  = FontWeight.Bold,
                letterSpacing = 1.8.sp,
            ),
        )
        Spacer(Modifier.height(3.dp))
        // The slot must hold a troupe; a null troupe throws NullPointerException here.
        Text(
            text = slot.troupe!!.troupeName,
            color = factionColor,
            style = theme.titleStyle.copy(fontSize = 16.sp),
        )
        Spacer(Modifier.height(4.dp))
        // For example, names A, B and C render as "A  ·  B  ·  C", and an empty list gives empty
        // text.
        Text(
            text = charNames.joinToString("  ·  "),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
            lineHeight = 18.sp,
        )
    }
}
