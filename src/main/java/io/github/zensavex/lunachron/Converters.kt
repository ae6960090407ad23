/*
 * Converts the non-primitive entity fields of both Room databases to and from text columns. Lists,
 * maps and value objects become JSON through one shared `Json` instance, while a single `Faction`
 * is stored as its constant name. Each `from…` method writes a column and its matching `to…`
 * method reads it back, so the two must stay symmetric, and changing either format makes old rows
 * unreadable. Decoding throws on malformed text instead of returning a default.
 */
package io.github.zensavex.lunachron

import androidx.room.TypeConverter
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Room type converters for both databases: lists, maps and value objects are stored as JSON text,
 * a single [Faction] as its constant name.
 */
class Converters {
    // Defaults are written out so stored rows do not change meaning when a default changes.
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }

    /**
     * Factions serialize by constant name, so [EMBERWARD, TIDEBOUND] is stored as
     * ["EMBERWARD","TIDEBOUND"].
     */
    @TypeConverter
    fun fromFactionList(value: List<Faction>): String = json.encodeToString(value)

    @TypeConverter
    fun toFactionList(value: String): List<Faction> = json.decodeFromString(value)

    @TypeConverter
    fun fromStringList(value: List<String>): String = json.encodeToString(value)

    /**
     * The decoded type comes from the return type, so each column needs its own typed pair.
     */
    @TypeConverter
    fun toStringList(value: String): List<String> = json.decodeFromString(value)

    @TypeConverter
    fun fromIntList(value: List<Int>): String = json.encodeToString(value)

    @TypeConverter
    fun toIntList(value: String): List<Int> = json.decodeFromString(value)

    /** Null stays NULL in the column. */
    @TypeConverter
    fun fromSignatureMove(value: SignatureMove?): String? = value?.let { json.encodeToString(it) }

    /**
     * Reads a stored move back from its JSON text.
     */
    @TypeConverter
    fun toSignatureMove(value: String): SignatureMove? = json.decodeFromString(value)

    @TypeConverter
    fun fromAbilityList(value: List<Ability>): String = json.encodeToString(value)

    @TypeConverter
    fun toAbilityList(value: String): List<Ability> = json.decodeFromString(value)

    @TypeConverter
    fun fromPassiveAbilityList(value: List<PassiveAbility>): String = json.encodeToString(value)

    @TypeConverter
    fun toPassiveAbilityList(value: String): List<PassiveAbility> = json.decodeFromString(value)

    @TypeConverter
    fun fromPoolResourceDefinitionList(value: List<PoolResourceDefinition>): String = json.encodeToString(value)

    @TypeConverter
    fun toPoolResourceDefinitionList(value: String): List<PoolResourceDefinition> = json.decodeFromString(value)

    /**
     * Stores the bare constant name without JSON quotes, unlike the list form.
     */
    @TypeConverter
    fun fromFaction(value: Faction): String = value.name

    /**
     * `valueOf` throws IllegalArgumentException for a name no constant has, such as a renamed one.
     */
    @TypeConverter
    fun toFaction(value: String): Faction = Faction.valueOf(value)

    /**
     * JSON object keys are strings, so {3: [1, 2]} is stored as {"3":[1,2]} and parsed back to Int
     * keys on read.
     */
    @TypeConverter
    fun fromEquippedUpgrades(value: Map<Int, List<Int>>): String = json.encodeToString(value)

    @TypeConverter
    fun toEquippedUpgrades(value: String): Map<Int, List<Int>> = json.decodeFromString(value)

    @TypeConverter
    fun fromTroupeCampaignCardList(value: List<TroupeCampaignCard>): String = json.encodeToString(value)

    @TypeConverter
    fun toTroupeCampaignCardList(value: String): List<TroupeCampaignCard> = json.decodeFromString(value)

    @TypeConverter
    fun fromCampaignPlayerList(value: List<CampaignPlayer>): String = json.encodeToString(value)

    @TypeConverter
    fun toCampaignPlayerList(value: String): List<CampaignPlayer> = json.decodeFromString(value)

    @TypeConverter
    fun fromCampaignRoundList(value: List<CampaignRound>): String = json.encodeToString(value)

    @TypeConverter
    fun toCampaignRoundList(value: String): List<CampaignRound> = json.decodeFromString(value)

    /** Null (no draft) stays NULL in the column. */
    @TypeConverter
    fun fromMachinationDraft(value: Map<String, PlayerMachinationDraft>?): String? =
        value?.let { json.encodeToString(it) }

    /**
     * Reads a stored draft map back from its JSON text.
     */
    @TypeConverter
    fun toMachinationDraft(value: String): Map<String, PlayerMachinationDraft>? = json.decodeFromString(value)

    /**
     * Per-player stats of a `GameResult` are kept as one JSON array in the row.
     */
    @TypeConverter
    fun fromPlayerStatList(value: List<PlayerStat>): String = json.encodeToString(value)

    @TypeConverter
    fun toPlayerStatList(value: String): List<PlayerStat> = json.decodeFromString(value)
}
