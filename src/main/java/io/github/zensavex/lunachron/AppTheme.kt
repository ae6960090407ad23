package io.github.zensavex.lunachron

/** The look the user picks in Settings; ui.theme.getThemeProperties maps each to its properties. */
enum class AppTheme { DEFAULT, MOONSTONE }

/** Spacing and padding steps picked in Settings. */
enum class LayoutDensity { COMPACT, COZY, SPACIOUS }
