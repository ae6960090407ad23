package io.github.zensavex.lunachron

import kotlinx.serialization.json.Json

object MessageParser {
    // Ignores unknown keys so messages carrying extra fields still decode.
    private val json = Json { ignoreUnknownKeys = true }

    fun encode(message: SessionMessage): String =
        json.encodeToString(SessionMessage.serializer(), message)

    /**
     * Throws a serialization exception on malformed JSON or missing required fields.
     */
    fun decode(jsonString: String): SessionMessage =
        json.decodeFromString(SessionMessage.serializer(), jsonString)
}
