/*
 * Renders one lazy-list row showing whether a campaign member is ready. The class implements the
 * composable item-content function type, so it can be passed as item content. The index selects an
 * entry from items, and that entry is cast to OnlineCampaignMember. A member counts as ready when
 * the campaign's machinations hold an entry with the same device id. The row also marks the member
 * on this device and any local members.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import io.github.zensavex.lunachron.OnlineCampaignDetail
import io.github.zensavex.lunachron.OnlineCampaignMember

class OnlineItemsContent(private val items: List<Any>, private val campaign: OnlineCampaignDetail, private val myDeviceId: String) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Throws if the entry is not an OnlineCampaignMember or the index is out of range.
        val member = items[index] as OnlineCampaignMember
        // Linear search on each composition; only whether a match exists matters, not which entry
        // matched.
        val included = campaign.machinations.find { it.deviceId == member.deviceId } != null
        val isMine = member.deviceId == myDeviceId
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The content description is null, so the icon is decorative; the Ready/Waiting text
            // below carries the same state.
            Icon(
                if (included) Icons.Default.CheckCircle else Icons.Default.RadioButtonUnchecked,
                null,
                Modifier.size(18.dp),
                tint = if (included) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline,
            )
            // The weight takes the remaining width, pushing the trailing labels to the row's end.
            Text(
                member.username,
                Modifier.weight(1.0f),
                fontWeight = if (isMine) FontWeight.Bold else FontWeight.Normal,
                style = MaterialTheme.typography.bodySmall,
            )
            // The "You" and "Local" labels are independent, so both can appear on one row.
            if (isMine) {
                Text("You", color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelSmall)
            }
            if (member.isLocal) {
                Text("Local", color = MaterialTheme.colorScheme.tertiary, style = MaterialTheme.typography.labelSmall)
            }
            Text(
                if (included) "Ready" else "Waiting…",
                color = if (included) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outline,
                style = MaterialTheme.typography.labelSmall,
            )
        }
    }
}
