/*
 * Draws one stats-list row: it maps a lazy-list index to its GameResult and shows that result's
 * banner.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import io.github.zensavex.lunachron.GameResult

class StatsScreenItemContent(
    private val items: List<GameResult>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
        index: Int
    ) {
        // An index outside items throws IndexOutOfBoundsException.
        val result = items[index]
        GameResultBanner(result)
    }
}
