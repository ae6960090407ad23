/*
 * Holds fixed composable lambdas that draw the labels and icons for buttons, chips and icon
 * buttons on the campaign details screen. Every value is a property of one object, so each lambda
 * is built once and the same instance is passed on every recomposition. None captures values from
 * its caller; the only inputs are the theme's typography and colors, read when the lambda runs.
 * Values typed RowScope.() -> Unit fit slots that supply a row, such as button content, while the
 * plain () -> Unit values fit icon and label slots.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Dangerous
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FlashOn
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.PersonOff
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.Shuffle
import androidx.compose.material.icons.filled.Stars
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Shared, capture-free button and icon content used by the campaign details screen.
object ComposableSingletonsCampaignDetailsScreenKt {
  /**
   * The icon's description is null, so accessibility services announce only the text. The 18dp
   * icon with an 8dp gap is the larger of the sizings in this object, also used by both "Proceed
   * to Machinations" values.
   */
  internal val viewRoundSummaryButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Stars, contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    Text("View Round Summary")
  }

  /**
   * This has the same content as machinationsTabProceedToMachinationsButtonContent but is a separate instance. Editing one leaves
   * the other unchanged.
   */
  internal val gamesTabProceedToMachinationsButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Favorite, contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    Text("Proceed to Machinations")
  }

  /**
   * Same content as mpDistributionBackButtonContent, but a separate instance. Edit both if the
   * wording changes.
   */
  internal val machinationPhaseBackButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.ArrowBack, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(Modifier.width(4.dp))
    Text("Back to results", style = MaterialTheme.typography.labelMedium)
  }

  /**
   * The description is set because this lambda has no text next to the icon, so it is the only
   * label a screen reader gets.
   */
  internal val minusIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Remove, contentDescription = "Decrease", modifier = Modifier.size(20.dp))
  }

  /**
   * Uses the same 20dp size as minusIcon, so the two controls match when placed side by side.
   */
  internal val plusIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Add, contentDescription = "Increase", modifier = Modifier.size(20.dp))
  }

  /**
   * Text only, with no style given, so it takes the text style the enclosing slot provides.
   */
  internal val confirmAndViewRankingsButtonText: @Composable RowScope.() -> Unit = {
    Text("Confirm & View Rankings")
  }

  /**
   * Follows the same pattern as the two "Back to results" values: a 16dp ArrowBack, a 4dp gap and
   * labelMedium. Only the wording differs.
   */
  internal val backToMpDistributionButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.ArrowBack, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(Modifier.width(4.dp))
    Text("Back to MP distribution", style = MaterialTheme.typography.labelMedium)
  }

  internal val machinationsTabProceedToMachinationsButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Favorite, contentDescription = null, modifier = Modifier.size(18.dp))
    Spacer(Modifier.width(8.dp))
    Text("Proceed to Machinations")
  }

  internal val mpDistributionBackButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.ArrowBack, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(Modifier.width(4.dp))
    Text("Back to results", style = MaterialTheme.typography.labelMedium)
  }

  /**
   * A smaller 14dp icon with a 4dp gap. The text has no explicit style, unlike the labelMedium
   * back buttons.
   */
  internal val dropPlayerButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.PersonOff, contentDescription = null, modifier = Modifier.size(14.dp))
    Spacer(Modifier.width(4.dp))
    Text("Drop player")
  }

  internal val recordResultButtonText: @Composable RowScope.() -> Unit = {
    Text("Record Result")
  }

  /**
   * labelSmall together with the 14dp icon makes this the most compact labelled row in the object.
   */
  internal val editResultButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Edit, contentDescription = null, modifier = Modifier.size(14.dp))
    Spacer(Modifier.width(4.dp))
    Text("Edit", style = MaterialTheme.typography.labelSmall)
  }

  /**
   * This is one of four separate "Cancel" labels, along with scheduleCancel,
   * machinationDialogCancel and attackDialogCancel. Changing its text does not change the others.
   */
  internal val cancelEditButtonText: @Composable RowScope.() -> Unit = {
    Text("Cancel")
  }

  /**
   * A Column inside row content places both lines as a single child of the row, stacked and
   * centered horizontally. The bodySmall style and onSurfaceVariant color make the second line
   * read as secondary to the SemiBold title.
   */
  internal val joinThreePlayerGameButtonContent: @Composable RowScope.() -> Unit = {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
      Text("Join a 3-player game (+1 VP)", fontWeight = FontWeight.SemiBold)
      Text(
        "All participants in the new game receive +1 VP",
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant
      )
    }
  }

  /**
   * Shares the 14dp icon and 4dp gap of dropPlayerButtonContent, unlike the 16dp back buttons.
   */
  internal val dropModeBackButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.ArrowBack, contentDescription = null, modifier = Modifier.size(14.dp))
    Spacer(Modifier.width(4.dp))
    Text("Back")
  }

  /**
   * The tint is fixed to Color.White rather than taken from colorScheme, so it does not follow
   * theme changes. At 22dp it is larger than minusIcon.
   */
  internal val decreaseVpIcon: @Composable () -> Unit = {
    Icon(
      Icons.Default.Remove,
      contentDescription = "Decrease VP",
      modifier = Modifier.size(22.dp),
      tint = Color.White
    )
  }

  /**
   * The counterpart of decreaseVpIcon, with the same 22dp size and white tint.
   */
  internal val increaseVpIcon: @Composable () -> Unit = {
    Icon(
      Icons.Default.Add,
      contentDescription = "Increase VP",
      modifier = Modifier.size(22.dp),
      tint = Color.White
    )
  }

  /**
   * Shuffle icon at 16dp with a 4dp gap, followed by a short unstyled label.
   */
  internal val autoPairButtonContent: @Composable RowScope.() -> Unit = {
    Icon(Icons.Default.Shuffle, contentDescription = null, modifier = Modifier.size(16.dp))
    Spacer(Modifier.width(4.dp))
    Text("Auto")
  }

  /**
   * Identical to clearMachinationIcon. The two are separate values, so a change to one does not
   * reach the other.
   */
  internal val playerChipRemoveIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Close, contentDescription = "Remove", modifier = Modifier.size(12.dp))
  }

  internal val clearMachinationIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Close, contentDescription = "Remove", modifier = Modifier.size(12.dp))
  }

  internal val scheduleCancelButtonText: @Composable RowScope.() -> Unit = {
    Text("Cancel")
  }

  /**
   * Text only. It is distinct from confirmMachinationsButtonText, which reads just "Confirm".
   */
  internal val confirmScheduleButtonText: @Composable RowScope.() -> Unit = {
    Text("Confirm Schedule")
  }

  /**
   * No modifier is given, so the icon uses Icon's default 24dp size instead of the explicit
   * 12–22dp sizes used elsewhere here.
   */
  internal val addMachinationIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Add, contentDescription = "Add machination")
  }

  /**
   * The tint is read from the theme's onSurfaceVariant each time this runs, so it follows the
   * active color scheme, unlike the white VP icons.
   */
  internal val removeMachinationIcon: @Composable () -> Unit = {
    Icon(
      Icons.Default.Delete,
      contentDescription = "Remove machination",
      tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
  }

  /**
   * A plain () -> Unit with no RowScope receiver, so it can go into label slots that do not
   * provide a row.
   */
  internal val supportChipText: @Composable () -> Unit = {
    Text("Support")
  }

  /**
   * This icon has no description, so it should only be shown together with a text label such as
   * supportChipText.
   */
  internal val supportIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Favorite, contentDescription = null, modifier = Modifier.size(16.dp))
  }

  internal val sabotageChipText: @Composable () -> Unit = {
    Text("Sabotage")
  }

  /**
   * Null description, like supportIcon, so it relies on sabotageChipText for its spoken label.
   */
  internal val sabotageIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Dangerous, contentDescription = null, modifier = Modifier.size(16.dp))
  }

  internal val machinationDialogCancelButtonText: @Composable RowScope.() -> Unit = {
    Text("Cancel")
  }

  internal val machinationDialogAddButtonText: @Composable RowScope.() -> Unit = {
    Text("Add")
  }

  /**
   * The same Add image as addMachinationIcon. Only the description tells the two actions apart for
   * accessibility.
   */
  internal val launchAttackIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Add, contentDescription = "Launch attack")
  }

  /**
   * Matches removeMachinationIcon in image and theme tint but has its own description.
   */
  internal val removeAttackIcon: @Composable () -> Unit = {
    Icon(
      Icons.Default.Delete,
      contentDescription = "Remove attack",
      tint = MaterialTheme.colorScheme.onSurfaceVariant
    )
  }

  /**
   * The AP cost shown here is fixed display text. Nothing in this object ties the number to a
   * value used elsewhere.
   */
  internal val assaultChipText: @Composable () -> Unit = {
    Text("Assault (1 AP)")
  }

  /**
   * Null description, so the spoken label comes from assaultChipText.
   */
  internal val assaultIcon: @Composable () -> Unit = {
    Icon(Icons.Default.FlashOn, contentDescription = null, modifier = Modifier.size(16.dp))
  }

  internal val abductionChipText: @Composable () -> Unit = {
    Text("Abduction (2 AP)")
  }

  /**
   * Null description, so the spoken label comes from abductionChipText.
   */
  internal val abductionIcon: @Composable () -> Unit = {
    Icon(Icons.Default.Gavel, contentDescription = null, modifier = Modifier.size(16.dp))
  }

  internal val attackDialogCancelButtonText: @Composable RowScope.() -> Unit = {
    Text("Cancel")
  }

  /**
   * The positive action label for the attack dialog, alongside attackDialogCancelButtonText.
   */
  internal val attackDialogLaunchButtonText: @Composable RowScope.() -> Unit = {
    Text("Launch")
  }

  /**
   * Text only, like the other dialog and action labels here, inheriting the slot's style.
   */
  internal val saveDraftButtonText: @Composable RowScope.() -> Unit = {
    Text("Save Draft")
  }

  internal val confirmMachinationsButtonText: @Composable RowScope.() -> Unit = {
    Text("Confirm")
  }
}
