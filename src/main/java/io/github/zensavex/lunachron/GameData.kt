/*
 * Describes one game-data file: a version plus character, upgrade-card and campaign-card lists
 * that default to empty. The shipped asset and server updates share this format, and both are read
 * through `decode`, whose version the update check compares.
 */
package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

/**
 * A game-data file: the shipped asset [GAME_DATA_ASSET] and any newer data an update brings.
 * Entity fields with defaults may be left out of the JSON.
 */
@Serializable
data class GameData(
    val version: Int,
    val characters: List<Character> = emptyList(),
    val upgradeCards: List<UpgradeCard> = emptyList(),
    val campaignCards: List<CampaignCard> = emptyList(),
) {
    /**
     * One shared lenient `Json`, so fields unknown to this build are ignored rather than failing.
     */
    companion object {
        private val json = Json { ignoreUnknownKeys = true }

        /** Throws a SerializationException on malformed data. */
        fun decode(text: String): GameData = json.decodeFromString(text)
    }
}

/** Asset path of the game data shipped with the app. */
const val GAME_DATA_ASSET = "game_data.json"
