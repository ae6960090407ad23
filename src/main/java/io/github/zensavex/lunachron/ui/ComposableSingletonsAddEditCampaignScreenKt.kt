/*
 * Holds fixed pieces of composable UI for adding or editing a campaign as top-level lambda values:
 * field labels, section headers, icons, button contents and dialog text. None of them reads any
 * state, so each value is one shared instance that can be handed to a composable slot on every
 * recomposition. The receiver type of each lambda sets where it fits: plain lambdas for label,
 * icon and title parameters, LazyItemScope for lazy list items, RowScope for button content.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material.icons.filled.PersonAdd
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.RemoveCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Static composable content shared by the add/edit campaign screen.

internal val campaignNameLabel: @Composable () -> Unit = {
    Text("Campaign Name")
}

internal val descriptionLabel: @Composable () -> Unit = {
    Text("Description")
}

/**
 * The LazyItemScope receiver lets this be passed directly as a lazy list item's content. The three
 * section headers share bold titleMedium styling, so a style change must be made in each one.
 */
internal val gameSettingsHeader: @Composable LazyItemScope.() -> Unit = {
    Text("Game Settings", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
}

internal val troupeGrowthHeader: @Composable LazyItemScope.() -> Unit = {
    Text("Troupe Growth", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
}

internal val scheduleHeader: @Composable LazyItemScope.() -> Unit = {
    Text("Schedule", fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
}

internal val decreaseIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Remove, contentDescription = "Decrease")
}

/**
 * Always renders the literal "0". It reads no state, so it cannot show a changing count.
 */
internal val zeroText: @Composable () -> Unit = {
    Text("0")
}

internal val increaseIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Add, contentDescription = "Increase")
}

/**
 * The content description is null because the "Add Player" text beside it already labels the
 * button. The 8.dp spacer keeps the icon and the text apart in the row.
 */
internal val addPlayerButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.PersonAdd, contentDescription = null)
    Spacer(Modifier.width(8.dp))
    Text("Add Player")
}

internal val selectTroupeIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Groups, contentDescription = "Select Troupe")
}

/**
 * The tint is read from colorScheme.error during composition, so it follows whichever
 * MaterialTheme is active.
 */
internal val removeIcon: @Composable () -> Unit = {
    Icon(Icons.Default.RemoveCircle, contentDescription = "Remove", tint = MaterialTheme.colorScheme.error)
}

/**
 * Adds 80.dp of empty height as its own lazy list item.
 */
internal val bottomSpacer: @Composable LazyItemScope.() -> Unit = {
    Spacer(Modifier.height(80.dp))
}

internal val saveCampaignIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Check, contentDescription = "Save Campaign")
}

/**
 * The RowScope receiver matches the content slot of Material3 buttons such as TextButton. The
 * error color marks this as the destructive choice.
 */
internal val discardButtonText: @Composable RowScope.() -> Unit = {
    Text("Discard", color = MaterialTheme.colorScheme.error)
}

internal val cancelButtonText: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

internal val discardDialogTitle: @Composable () -> Unit = {
    Text("Discard Changes?")
}

internal val discardDialogText: @Composable () -> Unit = {
    Text("You have unsaved changes. Are you sure you want to exit?")
}

internal val addButtonText: @Composable RowScope.() -> Unit = {
    Text("Add")
}

/**
 * Renders the same text as cancelButtonText, but it is kept as a separate value.
 */
internal val addPlayerCancelButtonText: @Composable RowScope.() -> Unit = {
    Text("Cancel")
}

internal val addManualPlayerTitle: @Composable () -> Unit = {
    Text("Add Manual Player")
}

internal val playerNameLabel: @Composable () -> Unit = {
    Text("Player Name")
}

/**
 * This is the same as decreaseIcon, except the icon is fixed at 16.dp. smallIncreaseIcon mirrors
 * increaseIcon the same way.
 */
internal val smallDecreaseIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Remove, contentDescription = "Decrease", modifier = Modifier.size(16.dp))
}

internal val smallIncreaseIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Add, contentDescription = "Increase", modifier = Modifier.size(16.dp))
}
