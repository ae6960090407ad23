/*
 * Pointer-input handler that turns drag gestures into start, move and end callbacks. It does
 * nothing at all when isLocal is false.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

internal class CollapsiblePoolBarDragHandler(
    private val isLocal: Boolean,
    private val onDragStart: (Offset) -> Unit,
    private val onDragEnd: () -> Unit,
    private val onDrag: (Offset) -> Unit,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        // If isLocal is false, the handler returns at once and no drag is ever detected.
        if (isLocal) {
            // Cancel is routed to onDragEnd, so callers see one end event whether the drag
            // finishes or is cancelled.
            detectDragGestures(
                onDragStart = onDragStart,
                onDragEnd = onDragEnd,
                onDragCancel = onDragEnd,
            ) { change, dragAmount ->
                change.consume()
                // onDrag receives the delta since the previous event, not the running total.
                onDrag(dragAmount)
            }
        }
    }
}
