/*
 * Wraps the app in Material 3 with the default light colour scheme and typography. Inside that, it
 * provides the AppThemeProperties built for the chosen appTheme and density, along with the
 * animations switch, through composition locals to all of the content.
 */
package io.github.zensavex.lunachron.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import io.github.zensavex.lunachron.AppTheme
import io.github.zensavex.lunachron.LayoutDensity

/**
 * The app's theme: Material 3 colours and type, plus the properties of the chosen [appTheme] and
 * [density] and the animations switch, provided to everything in [content].
 */
@Composable
fun LunaChronTheme(
    appTheme: AppTheme,
    density: LayoutDensity,
    animationsEnabled: Boolean,
    content: @Composable () -> Unit,
) {
    // The colour scheme is the same for every appTheme; the choice reaches the screens only
    // through LocalAppThemeProperties.
    MaterialTheme(colorScheme = lightColorScheme()) {
        // Inside MaterialTheme, so getThemeProperties reads this theme's typography and colours.
        CompositionLocalProvider(
            LocalAppThemeProperties provides getThemeProperties(appTheme, density),
            LocalAnimationsEnabled provides animationsEnabled,
            content = content,
        )
    }
}
