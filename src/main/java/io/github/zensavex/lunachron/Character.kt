package io.github.zensavex.lunachron

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * A character of the game data. The constructor follows the table's column order, which the
 * generated DAO reads positionally. Ids come from the game data and stay stable across updates,
 * because troupes, summons and transforms refer to them. Defaulted fields may be absent in the
 * game-data JSON.
 */
@Serializable
@Entity
data class Character(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val version: Int = 1,
    val name: String,
    val factions: List<Faction>,
    val keywords: List<String> = emptyList(),
    val melee: Int,
    val meleeRange: Int,
    val arcane: Int,
    val evade: Int,
    val health: Int,
    val energyTrack: List<Int>,
    val signatureMove: SignatureMove? = null,
    val abilities: List<Ability> = emptyList(),
    val baseSize: String = "30mm",
    val imageName: String? = null,
    val shareCode: String = "",
    val slicingDamageBuff: Int? = null,
    val piercingDamageBuff: Int? = null,
    val impactDamageBuff: Int? = null,
    val dealsMagicalDamage: Boolean = false,
    val allDamageMitigation: Int = 0,
    val piercingDamageMitigation: Int = 0,
    val impactDamageMitigation: Int = 0,
    val slicingDamageMitigation: Int = 0,
    val magicalDamageMitigation: Int = 0,
    /** True for characters that only enter play summoned, never picked for a troupe. */
    val isUnselectableInTroupe: Boolean = false,
    val summonsCharacterIds: List<Int> = emptyList(),
    /** The id of the character this one can transform into. */
    val transformsInto: Int? = null,
    val poolResources: List<PoolResourceDefinition> = emptyList(),
)
