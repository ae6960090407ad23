package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.RowScopeInstance
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.rowMeasurePolicy
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.RadioButtonUnchecked
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.Updater
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import io.github.zensavex.lunachron.OnlineCampaignDetail
import io.github.zensavex.lunachron.OnlineCampaignMember

/**
 * Draws one campaign member per lazy-list row, with a ready or waiting status. Every entry in
 * items must be an OnlineCampaignMember.
 */
class OnlineItemsContent(private val items: List<Any>, private val campaign: OnlineCampaignDetail, private val myDeviceId: String) : (LazyItemScope, Int, Composer, Int) -> Unit {
    override fun invoke(scope: LazyItemScope, index: Int, composer: Composer, changed: Int) {
        var dirty = changed
        sourceInformation(composer, "C152@7074L22:LazyDsl.kt#428nma")
        // If the caller gave no state for scope, ask the composer: 4 means changed, 2 means
        // unchanged.
        if (changed and 6 == 0) {
            dirty = dirty or if (composer.changed(scope)) 4 else 2
        }
        // Same for index: 32 means changed, 16 means unchanged.
        if (changed and 48 == 0) {
            dirty = dirty or if ((composer.changed(index))) 32 else 16
        }
        // The row is skipped only when the masked bits equal 146 (128 + 16 + 2, with scope and
        // index unchanged) and the composer allows skipping.
        if (dirty and 147 != 146 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(-632812321, dirty, -1, "androidx.compose.foundation.lazy.items.<anonymous> (LazyDsl.kt:152)")
            }
            // Any other item type fails this cast with ClassCastException.
            val member = items[index] as OnlineCampaignMember
            composer.startReplaceGroup(1158425722)
            sourceInformation(composer, "CN(member)*417@17819L1555:MachinationsPhaseUI.kt#7rsxxs")
            // A member counts as included once its deviceId appears in campaign.machinations. This
            // drives the icon, both tints and the status text. An empty list leaves every member
            // "Waiting…".
            val included = campaign.machinations.find { `it` -> `it`.deviceId == member.deviceId } != null
            // Only the row for this device gets a bold name and the "You" tag.
            val isMine = member.deviceId == myDeviceId
            // Row(fillMaxWidth, spacedBy(8.dp), CenterVertically) expanded into its layout node
            val modifier = Modifier.fillMaxWidth()
            val verticalAlignment = Alignment.CenterVertically
            val horizontalArrangement = Arrangement.spacedBy(8.dp)
            sourceInformationMarkerStart(composer, 693286680, "CC(Row)P(2,1,3)99@5018L58,100@5081L130:Row.kt#2w3rfo")
            val measurePolicy = rowMeasurePolicy(horizontalArrangement, verticalAlignment, composer, 54)
            sourceInformationMarkerStart(composer, -1323940314, "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh")
            val compositeKeyHash = composer.compoundKeyHash
            val localMap = composer.currentCompositionLocalMap
            val materialized = composer.materializeModifier(modifier)
            val factory = ComposeUiNode.Constructor
            sourceInformationMarkerStart(composer, -692256719, "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp")
            if (composer.applier !is Applier<*>) {
                invalidApplier()
            }
            // When inserting, a new layout node is created. Otherwise the existing node is reused,
            // so the row keeps its node across recompositions.
            composer.startReusableNode()
            if (composer.inserting) {
                composer.createNode(factory)
            } else {
                composer.useNode()
            }
            // Updater.set applies a property on insert, or when the value differs from the last
            // one set.
            val updater = Updater<ComposeUiNode>(composer)
            updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
            updater.set(localMap, ComposeUiNode.SetResolvedCompositionLocals)
            updater.set(compositeKeyHash, ComposeUiNode.SetCompositeKeyHash)
            updater.set(materialized, ComposeUiNode.SetModifier)
            sourceInformationMarkerStart(composer, -407840262, "C101@5126L9:Row.kt#2w3rfo")
            val rowScope: RowScope = RowScopeInstance
            sourceInformationMarkerStart(composer, 2063468248, "C422@18039L346,431@18487L10,429@18402L258,445@19175L10,443@19058L302:MachinationsPhaseUI.kt#7rsxxs")
            val imageVector = if (included) Icons.Default.CheckCircle else Icons.Default.RadioButtonUnchecked
            val tint: Long
            // Each branch opens its own replace group, so switching between included and not keeps
            // group structure consistent.
            if (included) {
                composer.startReplaceGroup(-764713431)
                sourceInformation(composer, "426@18289L11")
                tint = MaterialTheme.colorScheme.primary.value.toLong()
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-764711543)
                sourceInformation(composer, "427@18348L11")
                tint = MaterialTheme.colorScheme.outline.value.toLong()
                composer.endReplaceGroup()
            }
            // A null content description leaves the icon without an accessibility label.
            Icon(
                imageVector,
                null,
                Modifier.size(18.dp),
                tint,
                composer,
                432,
                0
            )
            // weight(1f) gives the name all leftover width, which pushes the tags and status to
            // the row's end.
            Text(
                member.username,
                with(rowScope) { Modifier.weight(1.0f) },
                0L,
                0L,
                null,
                if (isMine) FontWeight.Bold else FontWeight.Normal,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                MaterialTheme.typography.bodySmall,
                composer,
                0,
                0,
                65500
            )
            // The empty else group keeps both branches emitting a group, so the group sequence
            // stays aligned when isMine flips.
            if (isMine) {
                composer.startReplaceGroup(2064074979)
                sourceInformation(composer, "436@18742L10,437@18807L11,435@18687L157")
                Text(
                    "You",
                    null,
                    MaterialTheme.colorScheme.primary.value.toLong(),
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    MaterialTheme.typography.labelSmall,
                    composer,
                    6,
                    0,
                    65530
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(2064225856)
                composer.endReplaceGroup()
            }
            // This tag does not depend on isMine, so a row can show both "You" and "Local".
            if (member.isLocal) {
                composer.startReplaceGroup(2064267520)
                sourceInformation(composer, "440@18938L10,441@19003L11,439@18881L160")
                Text(
                    "Local",
                    null,
                    MaterialTheme.colorScheme.tertiary.value.toLong(),
                    0L,
                    null,
                    null,
                    null,
                    0L,
                    null,
                    null,
                    0L,
                    0,
                    false,
                    0,
                    0,
                    null,
                    MaterialTheme.typography.labelSmall,
                    composer,
                    6,
                    0,
                    65530
                )
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(2064421280)
                composer.endReplaceGroup()
            }
            // Same rule as the icon tint: primary when included, outline otherwise.
            val statusTint: Long
            if (included) {
                composer.startReplaceGroup(-764682231)
                sourceInformation(composer, "446@19264L11")
                statusTint = MaterialTheme.colorScheme.primary.value.toLong()
                composer.endReplaceGroup()
            } else {
                composer.startReplaceGroup(-764680343)
                sourceInformation(composer, "447@19323L11")
                statusTint = MaterialTheme.colorScheme.outline.value.toLong()
                composer.endReplaceGroup()
            }
            Text(
                if (included) "Ready" else "Waiting…",
                null,
                statusTint,
                0L,
                null,
                null,
                null,
                0L,
                null,
                null,
                0L,
                0,
                false,
                0,
                0,
                null,
                MaterialTheme.typography.labelSmall,
                composer,
                0,
                0,
                65530
            )
            // These ends close the starts in reverse order: the content markers from 102 and 100,
            // then endNode for the node begun at 89, then the markers from 85, 80 and 78.
            // Reordering them would unbalance the group structure.
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerEnd(composer)
            composer.endNode()
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerEnd(composer)
            sourceInformationMarkerEnd(composer)
            // Closes the replace group opened at 70.
            composer.endReplaceGroup()
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // On a skip, the row's previous output is kept unchanged.
            composer.skipToGroupEnd()
        }
    }
}
