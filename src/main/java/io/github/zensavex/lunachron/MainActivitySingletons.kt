/*
 * Keeps the icons and fixed labels that the activity's drawer, top bar and update dialogs pass as
 * composable slot content, each built once as a stored lambda. Icons beside visible text carry no
 * description. Icon-only controls carry one for screen readers, and the tinted ones read their
 * colour from the theme when composed.
 */
package io.github.zensavex.lunachron

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.HelpOutline
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.MenuBook
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * Each lambda is created once and held as a val, so callers pass the same instance on every
 * recomposition instead of allocating a new one. Not named ComposableSingletons: its
 * MainActivityKt would be the JVM class the Compose compiler generates for MainActivity.kt.
 */
object MainActivitySingletons {
  // Shared composable lambdas used by the main activity's screens and dialogs.
  object MainActivityKt {
    internal val menuBookIcon: @Composable () -> Unit = @Composable {
      // A null description marks the icon as decorative, so screen readers skip it. Any spoken
      // label has to come from the surrounding element.
      Icon(imageVector = Icons.Default.MenuBook, contentDescription = null)
    }

    /**
     * Decorative like menuBookIcon; the Stats drawer item's label names it.
     */
    internal val barChartIcon: @Composable () -> Unit = @Composable {
      Icon(imageVector = Icons.Default.BarChart, contentDescription = null)
    }

    /**
     * Decorative; the Help entry's label is what gets announced.
     */
    internal val helpIcon: @Composable () -> Unit = @Composable {
      Icon(imageVector = Icons.Default.HelpOutline, contentDescription = null)
    }

    /**
     * Decorative; the Settings label beside it is announced instead.
     */
    internal val settingsIcon: @Composable () -> Unit = @Composable {
      Icon(imageVector = Icons.Default.Settings, contentDescription = null)
    }

    /**
     * The AutoMirrored variant flips in right-to-left layouts, so the arrow still points the way
     * "back" reads.
     */
    internal val backIcon: @Composable () -> Unit = @Composable {
      // Given a description because it is the only content of the top bar's back button.
      Icon(
        imageVector = Icons.AutoMirrored.Filled.ArrowBack,
        contentDescription = "Back",
      )
    }

    /**
     * The top bar's menu button has no text, so this description is its spoken name.
     */
    internal val menuIcon: @Composable () -> Unit = @Composable {
      Icon(imageVector = Icons.Default.Menu, contentDescription = "Menu")
    }

    /**
     * Used for the refresh action on News and Online Campaigns.
     */
    internal val refreshIcon: @Composable () -> Unit = @Composable {
      Icon(imageVector = Icons.Default.Refresh, contentDescription = "Refresh")
    }

    /**
     * The tint is read from the theme each time this composes, so it follows the active color
     * scheme, including light and dark switches.
     */
    internal val adminIcon: @Composable () -> Unit = @Composable {
      Icon(
        imageVector = Icons.Default.AdminPanelSettings,
        contentDescription = "Admin",
        tint = MaterialTheme.colorScheme.tertiary,
      )
    }

    /**
     * The error color comes from the theme as well. The description is what screen readers
     * announce for this icon-only control.
     */
    internal val deleteCampaignIcon: @Composable () -> Unit = @Composable {
      Icon(
        imageVector = Icons.Default.DeleteForever,
        contentDescription = "Delete campaign",
        tint = MaterialTheme.colorScheme.error,
      )
    }

    /**
     * Looks and reads the same as refreshIcon but is its own instance; the activity uses it only
     * on the online campaign detail route.
     */
    internal val onlineCampaignDetailRefreshIcon: @Composable () -> Unit = @Composable {
      Icon(
        imageVector = Icons.Default.Refresh,
        contentDescription = "Refresh",
      )
    }

    /**
     * The RowScope receiver matches the content slot of Material 3 buttons, so these labels can be
     * passed directly as Button or TextButton content.
     */
    internal val openFDroidText: @Composable RowScope.() -> Unit = @Composable {
      Text("Open F-Droid")
    }

    /**
     * Labels carry no click handling; the enclosing button's onClick decides what each one does.
     */
    internal val downloadInstallText: @Composable RowScope.() -> Unit = @Composable {
      Text("Download & Install")
    }

    internal val viewReleaseText: @Composable RowScope.() -> Unit = @Composable {
      Text("View Release")
    }

    /**
     * Each dialog has its own Later label, so this instance is not shared with the portrait or
     * data dialogs.
     */
    internal val appUpdateLaterText: @Composable RowScope.() -> Unit = @Composable {
      Text("Later")
    }

    /**
     * A plain lambda with no receiver fits AlertDialog's title and text slots, unlike the RowScope
     * button labels.
     */
    internal val appUpdateTitle: @Composable () -> Unit = @Composable {
      Text("App Update Available")
    }

    /**
     * Label text only; how Never differs from Not Now is decided where the buttons are built.
     */
    internal val portraitNeverText: @Composable RowScope.() -> Unit = @Composable {
      Text("Never")
    }

    internal val portraitNotNowText: @Composable RowScope.() -> Unit = @Composable {
      Text("Not Now")
    }

    internal val portraitDownloadTitle: @Composable () -> Unit = @Composable {
      Text("Download Character Portraits?")
    }

    internal val portraitDownloadMessage: @Composable () -> Unit = @Composable {
      // A single Text, so the whole sentence wraps to the dialog's width.
      Text("Portrait images enhance the Compendium and game screen. They're optional — the app works fully without them.")
    }

    /**
     * Skip Version appears for both portrait and data updates, as separate lambdas with identical
     * text.
     */
    internal val portraitSkipVersionText: @Composable RowScope.() -> Unit = @Composable {
      Text("Skip Version")
    }

    internal val portraitLaterText: @Composable RowScope.() -> Unit = @Composable {
      Text("Later")
    }

    internal val portraitUpdateTitle: @Composable () -> Unit = @Composable {
      Text("Character Portrait Update Available")
    }

    internal val okText: @Composable RowScope.() -> Unit = @Composable {
      Text("OK")
    }

    internal val appUpdateRequiredTitle: @Composable () -> Unit = @Composable {
      Text("App Update Required")
    }

    internal val dataSkipVersionText: @Composable RowScope.() -> Unit = @Composable {
      Text("Skip Version")
    }

    /**
     * Same text as appUpdateLaterText and portraitLaterText; keeping them apart lets one dialog's
     * wording change alone.
     */
    internal val dataLaterText: @Composable RowScope.() -> Unit = @Composable {
      Text("Later")
    }

    internal val dataUpdateTitle: @Composable () -> Unit = @Composable {
      // The slot type has no receiver, matching the other dialog titles.
      Text("Game Data Update Available")
    }
  }
}
