/*
 * Builds the visual settings bundle, made of shapes, typography, content colours, stroke
 * thicknesses and card spacing, that the UI reads through composition locals. getThemeProperties
 * chooses spacing and padding from the layout density and everything else from the app theme. It
 * reads MaterialTheme, so the result follows whichever colour scheme and typography enclose the
 * call. LocalAppThemeProperties holds fallback values that are used only when no provider supplies
 * a bundle.
 */
package io.github.zensavex.lunachron.ui.theme

import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DrawerDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.github.zensavex.lunachron.AppTheme
import io.github.zensavex.lunachron.LayoutDensity

/**
 * Animations stay enabled unless a provider says otherwise; being a static local, a changed value
 * recomposes everything under the provider rather than only its readers.
 */
val LocalAnimationsEnabled = staticCompositionLocalOf { true }

/**
 * The fallback uses unstyled text and unspecified colours, so anything read without a provider
 * looks plain instead of taking on either theme.
 */
val LocalAppThemeProperties = staticCompositionLocalOf {
    AppThemeProperties(
        cornerShape = RoundedCornerShape(12.dp),
        drawerShape = RoundedCornerShape(0.dp),
        chipShape = CircleShape,
        primaryTypography = TextStyle.Default,
        secondaryTypography = TextStyle.Default,
        labelTypography = TextStyle.Default,
        logoutLabelTypography = TextStyle.Default,
        primaryContentColour = Color.Unspecified,
        secondaryContentColour = Color.Unspecified,
        thicknessPrimary = 4.dp,
        thicknessSecondary = 8.dp,
        cardPadding = 16.dp,
        cardSpacing = 16.dp,
        subCardSpacing = 16.dp,
        isIndustrial = false
    )
}

/**
 * Must be composable because it reads MaterialTheme.typography and colorScheme, which are
 * composition locals.
 */
@Composable
fun getThemeProperties(appTheme: AppTheme, density: LayoutDensity): AppThemeProperties {
    // The spacing value fills both cardSpacing and subCardSpacing, so those two always match;
    // COZY, for example, gives 16.dp for each.
    val dynamicSpacing = when(density) {
        LayoutDensity.COMPACT -> 8.dp
        LayoutDensity.COZY -> 16.dp
        LayoutDensity.SPACIOUS -> 24.dp
    }

    // Padding grows in smaller steps than spacing (8/12/16 against 8/16/24), so COZY pairs 12.dp
    // padding with 16.dp spacing.
    val dynamicPadding = when(density) {
        LayoutDensity.COMPACT -> 8.dp
        LayoutDensity.COZY -> 12.dp
        LayoutDensity.SPACIOUS -> 16.dp
    }

    // With no else branch this when must cover every AppTheme entry, so adding an entry will not
    // compile until a branch is added here.
    return when (appTheme) {
        // Square corners and zero thicknesses; the scheme's secondary colour is the primary content
        // colour and its primary the secondary.
        AppTheme.MOONSTONE -> AppThemeProperties(
            cornerShape = RoundedCornerShape(0.dp),
            drawerShape = RoundedCornerShape(0.dp),
            chipShape = RoundedCornerShape(0.dp),
            primaryTypography = MaterialTheme.typography.displayLarge.copy(fontWeight = FontWeight.Bold, fontSize = 28.sp),
            secondaryTypography = MaterialTheme.typography.displayLarge,
            labelTypography = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.Bold),
            logoutLabelTypography = MaterialTheme.typography.labelLarge,
            primaryContentColour = MaterialTheme.colorScheme.secondary,
            secondaryContentColour = MaterialTheme.colorScheme.primary,
            thicknessPrimary = 0.dp,
            thicknessSecondary = 0.dp,
            cardPadding = dynamicPadding,
            cardSpacing = dynamicSpacing,
            subCardSpacing = dynamicSpacing,
            isIndustrial = true,
            drawerContainerColor = MaterialTheme.colorScheme.surfaceVariant
        )
        // Shares the fallback's 12.dp corners, circular chips and 4.dp primary thickness, but uses
        // 3.dp rather than 8.dp for the secondary thickness.
        AppTheme.DEFAULT -> AppThemeProperties(
            cornerShape = RoundedCornerShape(12.dp),
            drawerShape = DrawerDefaults.shape,
            chipShape = CircleShape,
            primaryTypography = MaterialTheme.typography.titleLarge.copy(fontWeight = FontWeight.Bold),
            secondaryTypography = MaterialTheme.typography.headlineMedium,
            labelTypography = MaterialTheme.typography.labelSmall,
            logoutLabelTypography = MaterialTheme.typography.labelLarge,
            primaryContentColour = MaterialTheme.colorScheme.primary,
            secondaryContentColour = MaterialTheme.colorScheme.onSurfaceVariant,
            thicknessPrimary = 4.dp,
            thicknessSecondary = 3.dp,
            cardPadding = dynamicPadding,
            cardSpacing = dynamicSpacing,
            subCardSpacing = dynamicSpacing,
            isIndustrial = false,
            drawerContainerColor = MaterialTheme.colorScheme.surface
        )
    }
}
