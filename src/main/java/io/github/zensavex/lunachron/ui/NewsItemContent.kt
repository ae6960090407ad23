package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.ui.platform.UriHandler
import io.github.zensavex.lunachron.NewsItem

/** Adds one news card per item; tapping a card opens the item's URL. */
internal fun LazyListScope.newsItems(items: List<io.github.zensavex.lunachron.NewsItem>, uriHandler: androidx.compose.ui.platform.UriHandler) {
    // No key is given, so Compose tracks each card by its position in the list.
    items(items) { item ->
        NewsCard(item) { uriHandler.openUri(item.url) }
    }
}
