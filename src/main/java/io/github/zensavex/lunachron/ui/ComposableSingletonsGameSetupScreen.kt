/*
 * Holds fixed pieces of composable UI as file-level values. Each lambda is created once, so the
 * same instance can be passed into a slot on every recomposition instead of being rebuilt. Values
 * typed with a RowScope receiver match the content parameter of Material 3 buttons, which lay
 * their children out in a row. The untyped ones take no receiver and fit slots such as titles,
 * texts and icons.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Wifi
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Draws nothing, for a slot that needs content but should show nothing.
 */
@Suppress("ktlint:standard:property-naming")
internal val `emptyContent$1` = @Composable {}

@Suppress("ktlint:standard:property-naming")
internal val `emptyContent$2` = @Composable {}

/**
 * The three Cancel values render the same text but are separate values, so editing one button's
 * label leaves the others unchanged.
 */
@Suppress("ktlint:standard:property-naming")
internal val `cancelTextButton$1`: @Composable RowScope.() -> Unit =
    {
        Text("Cancel")
    }

@Suppress("ktlint:standard:property-naming")
internal val `availableGamesText$1` =
    @Composable {
        Text("Available Games")
    }

@Suppress("ktlint:standard:property-naming")
internal val `tapToJoinText$1` =
    @Composable {
        Text("Tap to join session")
    }

@Suppress("ktlint:standard:property-naming")
internal val `wifiIcon$1` =
    @Composable {
        // A null content description marks the icon as decorative, so accessibility services skip
        // it.
        Icon(
            Icons.Default.Wifi,
            null,
        )
    }

@Suppress("ktlint:standard:property-naming")
internal val `closeIcon$1` =
    @Composable {
        // The white tint replaces the inherited content colour, so the icon stays white whatever
        // colour its surroundings use.
        Icon(
            Icons.Default.Close,
            contentDescription = "Close",
            tint = Color.White,
        )
    }

@Suppress("ktlint:standard:property-naming")
internal val `confirmButtonText$1`: @Composable RowScope.() -> Unit =
    {
        Text("Confirm")
    }

@Suppress("ktlint:standard:property-naming")
internal val `cancelDialogTextButton$1`: @Composable RowScope.() -> Unit =
    {
        Text("Cancel")
    }

@Suppress("ktlint:standard:property-naming")
internal val `areYouSureText$1` =
    @Composable {
        Text("Are you sure?")
    }

@Suppress("ktlint:standard:property-naming")
internal val `leaveButtonText$1`: @Composable RowScope.() -> Unit =
    {
        Text("Leave")
    }

@Suppress("ktlint:standard:property-naming")
internal val `cancelLeaveTextButton$1`: @Composable RowScope.() -> Unit =
    {
        Text("Cancel")
    }

@Suppress("ktlint:standard:property-naming")
internal val `leaveTournamentTitleText$1` =
    @Composable {
        Text("Leave Tournament?")
    }

@Suppress("ktlint:standard:property-naming")
internal val `leaveTournamentMessageText$1` =
    @Composable {
        Text("Are you sure you want to leave this tournament session?")
    }
