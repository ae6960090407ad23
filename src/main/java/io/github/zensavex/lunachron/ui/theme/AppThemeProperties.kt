package io.github.zensavex.lunachron.ui.theme

import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * The shapes, text styles, colours and spacings of the chosen AppTheme and LayoutDensity, built by
 * getThemeProperties and read through LocalAppThemeProperties. The members after isIndustrial have
 * defaults, some taken from the members before, that a theme may pass instead.
 */
@Immutable
data class AppThemeProperties(
    val cornerShape: Shape,
    val drawerShape: Shape,
    val chipShape: Shape,
    val primaryTypography: TextStyle,
    val secondaryTypography: TextStyle,
    val labelTypography: TextStyle,
    val logoutLabelTypography: TextStyle,
    val primaryContentColour: Color,
    val secondaryContentColour: Color,
    val thicknessPrimary: Dp,
    val thicknessSecondary: Dp,
    val cardPadding: Dp,
    val cardSpacing: Dp,
    val subCardSpacing: Dp,
    val isIndustrial: Boolean,
    /** Unspecified leaves the drawer sheet at its Material default. */
    val drawerContainerColor: Color = Color.Unspecified,
    val cardShape: Shape = cornerShape,
    val titleStyle: TextStyle = primaryTypography,
    val screenPadding: Dp = cardPadding,
    val verticalSpacing: Dp = cardSpacing,
    val surfaceElevation: Dp = 0.dp,
    /** Unspecified falls back to the surrounding LocalContentColor. */
    val primaryTextColor: Color = Color.Unspecified,
    val tertiaryTextColor: Color = secondaryContentColour,
    val accentColor: Color = primaryContentColour,
    val cardBackground: Color = Color(0xFFF3EDF7),
    val dividerColor: Color = Color(0xFFCAC4D0),
    val positiveColor: Color = Color(0xFF4CAF50),
    val rankingGoldColor: Color = Color(0xFFFFD700),
    val rankingSilverColor: Color = Color(0xFFC0C0C0),
    val rankingBronzeColor: Color = Color(0xFFCD7F32),
)
