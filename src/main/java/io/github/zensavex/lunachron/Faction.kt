/*
 * Lists the four troupe factions with their display names, serialized and stored by constant name.
 */
package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

/**
 * The factions a troupe can belong to. Stored and serialized by constant name, so renaming a
 * constant breaks saved troupes and game data.
 */
@Serializable
enum class Faction(val displayName: String) {
    EMBERWARD("Emberward"),
    TIDEBOUND("Tidebound"),
    THORNVEIL("Thornveil"),
    GLOOMSPIRE("Gloomspire"),
}
