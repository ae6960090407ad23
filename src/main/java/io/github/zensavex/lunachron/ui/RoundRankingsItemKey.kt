package io.github.zensavex.lunachron.ui

// ── RoundRankingsScreen ───────────────────────────────────────────────────────

internal class RoundRankingsItemKey(
    private val key: (Int, RankedPlayer) -> Any,
    private val items: List<RankedPlayer>,
) : (Int) -> Any { override fun invoke(index: Int): Any = key(index, items[index]) }
