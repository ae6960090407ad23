/*
 * Models one feed entry and turns the feed's JSON text into a list of entries.
 */
package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** One entry of the news feed at [NEWS_URL]; its card opens [url]. */
@Serializable
data class NewsItem(
    val title: String,
    /** Publication date as the feed gives it, e.g. "2025-03-01". */
    val date: String = "",
    val summary: String = "",
    val url: String,
) {
    companion object {
        /**
         * Unknown fields are ignored, and a missing date or summary takes its empty default, while
         * a missing title or url fails the decode.
         */
        private val json = Json { ignoreUnknownKeys = true }

        /** The feed's text (a JSON list) as items; throws a SerializationException on anything else. */
        fun decodeList(text: String): List<NewsItem> = json.decodeFromString(text)
    }
}
