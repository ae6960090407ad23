package io.github.zensavex.lunachron

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * An upgrade card a troupe can equip on a character. Null [factions] means any faction, while an
 * empty list matches none. A character may take the card when it has one of [allowedKeywords]
 * (empty: any character) and none of [restrictedKeywords].
 */
@Serializable
@Entity
data class UpgradeCard(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val name: String,
    val factions: List<Faction>? = null,
    val allowedKeywords: List<String> = emptyList(),
    val restrictedKeywords: List<String> = emptyList(),
    val abilities: List<PassiveAbility> = emptyList(),
    val shareCode: String = "",
    val imageName: String? = null,
)
