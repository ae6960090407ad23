package io.github.zensavex.lunachron

/** How much a collapsed character card shows in the compendium: FULL adds the stat line. */
enum class CardDisplayMode { FULL, COMPACT }

/** Preference key of [CharacterState.cardDisplayMode]. */
internal const val KEY_CARD_DISPLAY_MODE = "card_display_mode"
