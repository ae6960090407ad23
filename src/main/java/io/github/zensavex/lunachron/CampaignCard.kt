package io.github.zensavex.lunachron

import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.Serializable

/**
 * A campaign card; [timing] says when it is played. Null [factions] means any faction.
 */
@Serializable
@Entity
data class CampaignCard(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val name: String,
    val timing: String,
    val factions: List<Faction>? = null,
    val description: String,
    val extraDescription: String? = null,
    val shareCode: String = "",
    val imageName: String? = null,
)
