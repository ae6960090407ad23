/*
 * Tracks one press-and-drag on the letter strip. Each pointer y maps to an entry of letterIndex,
 * which sets activeLetter and scrolls the list to that entry's item index, and isDraggingStrip
 * stays true meanwhile.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun AwaitPointerEventScope.awaitLetterStripDrag(
    isDraggingStrip: MutableState<Boolean>,
    letterIndex: List<Pair<Char, Int>>,
    coroutineScope: CoroutineScope,
    activeLetter: MutableState<Char?>,
    listState: LazyListState,
) {
    fun jumpTo(y: Float) {
        val fraction = (y / size.height).coerceIn(0f, 1f)
        // With height 400, 26 entries and y 100, the fraction is 0.25, so idx is 6. At the bottom
        // edge idx is 26, clamped to 25. letterIndex must hold at least one entry, or coerceIn
        // throws.
        val idx = (fraction * letterIndex.size).toInt().coerceIn(0, letterIndex.size - 1)
        activeLetter.value = letterIndex[idx].first
        coroutineScope.launch { listState.scrollToItem(letterIndex[idx].second) }
    }

    val down = awaitFirstDown()
    down.consume()
    isDraggingStrip.value = true
    jumpTo(down.position.y)
    drag(down.id) { change ->
        change.consume()
        jumpTo(change.position.y)
    }
    // Reached after drag returns, whatever its result, so the highlight clears on release.
    isDraggingStrip.value = false
    activeLetter.value = null
}
