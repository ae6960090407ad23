/*
 * Suspends while the pager animates to page index, so it must run inside a coroutine.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollToPage(pagerState: PagerState, index: Int) {
    pagerState.animateScrollToPage(index)
}
