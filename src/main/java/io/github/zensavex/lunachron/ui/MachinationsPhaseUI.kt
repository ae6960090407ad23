/*
 * Renders the online machination phase as lazy-list items and builds the OnlineMachinationEntry
 * this device submits. onlineMachinationsPhase works out the approved members, the allowed targets
 * and whether this device has already submitted, then hands each slot to MachSlotRow and the
 * attack to AttackPlanner. Slot and attack state live in the caller's SnapshotStateList and
 * MutableState, so both composables write new copies into them and the list recomposes; the submit
 * button reads them back through toChoice and toAttack. The submission status list at the end is
 * shown in every case.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import io.github.zensavex.lunachron.AttackType
import io.github.zensavex.lunachron.CharacterEvent
import io.github.zensavex.lunachron.CharacterState
import io.github.zensavex.lunachron.MachinationType
import io.github.zensavex.lunachron.OnlineCampaignDetail
import io.github.zensavex.lunachron.OnlineCampaignMember
import io.github.zensavex.lunachron.OnlineMachinationEntry
import io.github.zensavex.lunachron.decodeOnlineTroupe
import io.github.zensavex.lunachron.ui.ComposableSingletonsMachinationsPhaseUIKt as M

/** Colour of the attack's "AP" (action point) tag. */
internal val AttackAmber = Color(0xFFFFA000)

/**
 * The online machination phase, as items of the detail screen's list: plan each slot (type and
 * target) or abstain, plan or skip the attack, submit; then who has submitted. Targets are the
 * other approved members except this device's opponent in the coming round.
 */
internal fun LazyListScope.onlineMachinationsPhase(
    campaign: OnlineCampaignDetail,
    myDeviceId: String,
    state: CharacterState,
    slots: SnapshotStateList<MachSlotState>,
    atk: MutableState<AtkState>,
    onEvent: (CharacterEvent) -> Unit,
) {
    // Only members whose status is exactly "APPROVED" take part; pending or rejected requests are
    // neither targets nor listed in the status rows.
    val approved = campaign.members.filter { it.status == "APPROVED" }
    // me is null when this device is not an approved member; then neither the planning items nor
    // the waiting note appear, only the status list.
    val me = approved.find { it.deviceId == myDeviceId }
    // Builds the next round's schedule key, e.g. currentRound 2 gives "round3", and takes the
    // board whose id list contains this device; with no schedule, no such round or no such board
    // it is an empty list, so nobody is excluded.
    val nextBoard = campaign.schedule?.get("round${campaign.currentRound + 1}")?.values?.find { myDeviceId in it }.orEmpty()
    // Example: approved A, B, C and D, this device A and next board [A, C] leave targets B and D;
    // the coming opponent C cannot be a slot target.
    val targets = approved.filter { it.deviceId != myDeviceId && it.deviceId !in nextBoard }
    // Planning shows only until an entry with this device id is in campaign.machinations; from
    // then on the waiting note replaces it.
    if (me != null && campaign.machinations.none { it.deviceId == myDeviceId }) {
        item(content = M.machinationsHeaderText)
        // One row per slot in the caller's list; with no one to target the slots are not shown at
        // all.
        if (targets.isEmpty()) item(content = M.noMachinationTargetsText)
        else items(slots.size) { MachSlotRow(slots, it, targets) }
        item(content = M.attackHeaderText)
        // The attack may target any other approved member, including the coming opponent that the
        // slot targets leave out.
        item { AttackPlanner(atk, approved.filter { it.deviceId != myDeviceId }, state) }
        item {
            // The entry keeps only the slots that toChoice turns into a choice, since mapNotNull
            // drops the rest. The button needs no submission in flight and a ready attack, and
            // either every slot decided or no targets at all, in which case the slots are not
            // needed.
            Button(
                onClick = {
                    val entry = OnlineMachinationEntry(
                        myDeviceId, me.username, campaign.currentRound, slots.mapNotNull { it.toChoice() }, atk.value.toAttack(),
                    )
                    onEvent(CharacterEvent.SubmitOnlineMachination(campaign.id, entry))
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.isSubmittingMachination && (targets.isEmpty() || slots.all { it.isDecided }) && atk.value.isReady,
            ) { Text("Submit Machinations") }
        }
    } else if (me != null) {
        item { Text("Your machinations are in. Waiting for the others…", style = MaterialTheme.typography.bodySmall) }
    }
    item(content = M.submissionStatusHeader)
    // Called from the item lambda: passed as itemContent itself it lacks the Function4 bridge.
    val statusRow = OnlineItemsContent(approved, campaign, myDeviceId)
    // The key lambda builds "status-" plus the device id, so each row keeps its identity when the
    // member order changes.
    items(
        count = approved.size,
        key = OnlineItemsKey({ "status-" + (it as OnlineCampaignMember).deviceId }, approved),
        contentType = OnlineItemsContentType(OnlineItemsDefaultKey, approved),
    ) { statusRow(this, it) }
}

/** Closes the slot's picker once it holds a type and a target. */
private fun MachSlotState.settled() = copy(isOpen = !isDecided)

/**
 * One slot: a summary with edit and clear icons once decided, Plan and Abstain buttons while
 * neither decided nor open, and type and target chips while open. Every tap replaces slots[index]
 * with a changed copy of the slot read in this composition, and the list change recomposes the
 * row.
 */
@Composable
private fun MachSlotRow(slots: SnapshotStateList<MachSlotState>, index: Int, targets: List<OnlineCampaignMember>) {
    val slot = slots[index]
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The type is matched by enum name and the target by device id among the current
            // targets, for the summary text only.
            val type = MachinationType.entries.find { it.name == slot.selectedType }?.displayName
            val target = targets.find { it.deviceId == slot.targetDeviceId }?.username
            Text(
                "Operation ${index + 1}: " + when {
                    slot.abstained -> "abstain"
                    slot.isDecided -> "$type on $target"
                    else -> "not planned"
                },
                Modifier.weight(1f),
                style = MaterialTheme.typography.bodySmall,
            )
            if (slot.isDecided) {
                // Edit clears abstained and reopens the picker with the earlier type and target
                // kept; clear replaces the slot with a fresh default.
                IconButton(onClick = { slots[index] = slot.copy(abstained = false, isOpen = true) }, content = M.editSlotIcon)
                IconButton(onClick = { slots[index] = MachSlotState() }, content = M.clearSlotIcon)
            }
        }
        // Plan and Abstain appear only for a slot that is neither decided nor open.
        if (!slot.isDecided && !slot.isOpen) {
            Row {
                TextButton(onClick = { slots[index] = slot.copy(isOpen = true) }, content = M.planSlotButtonText)
                TextButton(onClick = { slots[index] = slot.copy(abstained = true) }, content = M.abstainSlotButtonText)
            }
        }
        if (slot.isOpen) {
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Picking a type or a target stores it and passes the copy through settled, which
                // closes the picker as soon as the slot counts as decided; until then it stays
                // open for the other choice.
                MachinationType.entries.forEach { t ->
                    FilterChip(
                        slot.selectedType == t.name,
                        { slots[index] = slot.copy(selectedType = t.name).settled() },
                        label = { Text(t.displayName) },
                    )
                }
            }
            // The target chips scroll sideways, since there can be more members than fit on one
            // row.
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                targets.forEach { m ->
                    FilterChip(
                        slot.targetDeviceId == m.deviceId,
                        { slots[index] = slot.copy(targetDeviceId = m.deviceId).settled() },
                        label = { Text(m.username) },
                    )
                }
            }
        }
    }
}

/** The attack: skipped until planned; then type (with its AP cost), target member and character. */
@Composable
private fun AttackPlanner(atk: MutableState<AtkState>, targets: List<OnlineCampaignMember>, state: CharacterState) {
    // Three states in order: skipping shows only the plan button, closed shows the summary with a
    // clear icon, and otherwise the open pickers. Planning clears skipping and opens the pickers
    // at once.
    val a = atk.value
    val target = targets.find { it.deviceId == a.targetDeviceId }
    when {
        a.skipping -> TextButton(onClick = { atk.value = a.copy(skipping = false, isOpen = true) }, content = M.planAttackButtonContent)
        !a.isOpen -> Row(verticalAlignment = Alignment.CenterVertically) {
            // The character name comes from this device's state.characters, matched by id.
            val character = state.characters.find { it.id == a.targetCharId }?.name
            Text(
                if (a.isReady) "${a.attackType.lowercase()} on ${target?.username}: $character" else "Attack not finished: tap to plan",
                Modifier.weight(1f).clickable { atk.value = a.copy(isOpen = true) },
                style = MaterialTheme.typography.bodySmall,
            )
            // The clear icon resets the attack to a fresh AtkState.
            IconButton(onClick = { atk.value = AtkState() }, content = M.clearAttackIcon)
        }
        else -> Column {
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Each chip shows the attack type's display name and action point cost; choosing
                // one keeps the chosen target and character.
                AttackType.entries.forEach { t ->
                    FilterChip(
                        a.attackType == t.name,
                        { atk.value = a.copy(attackType = t.name) },
                        label = { Text("${t.displayName} ${t.actionPoints}") },
                        trailingIcon = M.attackApTagText,
                    )
                }
                IconButton(onClick = { atk.value = a.copy(isOpen = false) }, content = M.collapseAttackIcon)
            }
            Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                // Changing the target member resets targetCharId to -1, so a character from the
                // previous member's troupe is never kept.
                targets.forEach { m ->
                    FilterChip(
                        a.targetDeviceId == m.deviceId,
                        { atk.value = a.copy(targetDeviceId = m.deviceId, targetCharId = -1) },
                        label = { Text(m.username) },
                    )
                }
            }
            if (target != null) {
                // The target's troupe is decoded from troupeData; when that gives null the note
                // shows and the character row stays empty.
                val troupe = decodeOnlineTroupe(target.troupeData)
                if (troupe == null) Text("${target.username} has not submitted a troupe.", style = MaterialTheme.typography.bodySmall)
                Row(Modifier.horizontalScroll(rememberScrollState()), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    // Picking a character closes the picker; a name missing from local state falls
                    // back to "#id", e.g. id 17 shows "#17".
                    troupe?.characterIds.orEmpty().forEach { id ->
                        FilterChip(
                            a.targetCharId == id,
                            { atk.value = a.copy(targetCharId = id, isOpen = false) },
                            label = { Text(state.characters.find { it.id == id }?.name ?: "#$id") },
                        )
                    }
                }
            }
            // Skip resets to a fresh AtkState, the same as the clear icon in the closed state.
            TextButton(onClick = { atk.value = AtkState() }, content = M.skipAttackButtonText)
        }
    }
}
