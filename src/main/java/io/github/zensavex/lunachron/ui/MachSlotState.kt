package io.github.zensavex.lunachron.ui

import io.github.zensavex.lunachron.OnlineMachinationChoice

/** Local confirmation state for one Machination slot. */
internal data class MachSlotState(
    val selectedType: String? = null,
    val targetDeviceId: String = "",
    val abstained: Boolean = false,
    val isOpen: Boolean = false,
) {
    /** True once the slot has a finalized decision (abstain, or a type and target chosen). */
    val isDecided: Boolean get() = abstained || (selectedType != null && targetDeviceId.isNotEmpty())
    /** Non-null only for a full (type + target) choice; otherwise null. */
    fun toChoice(): OnlineMachinationChoice? =
        if (selectedType != null && targetDeviceId.isNotEmpty())
            /**
             * Target device id comes first, then the type. An empty target id or a null type never
             * reaches this call.
             */
            OnlineMachinationChoice(targetDeviceId, selectedType)
        else null
}
