/*
 * Holds each fixed piece of the waiting room's UI as one stored composable lambda, so callers can
 * pass the same instance on every recomposition instead of building a new lambda each time. None
 * of the lambdas takes arguments. Lambdas with a RowScope receiver fit row-shaped content slots
 * such as a Material 3 button's content, and the others fit plain `() -> Unit` slots.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Shared composable lambdas used by the tournament waiting room screen. Not named
 * ComposableSingletons$TournamentWaitingRoomScreenKt: the Compose compiler makes that class for
 * TournamentWaitingRoomScreen.kt.
 */
@Suppress("ObjectPropertyName", "ktlint:standard:backing-property-naming", "ktlint:standard:property-naming", "TopLevelPropertyNaming", "ObjectPropertyNaming")
internal object ComposableSingletonsTournamentWaitingRoomScreenKt {
  internal val backIcon: @Composable () -> Unit =
      @Composable {
        // This icon has no text beside it, so its content description is the only label
        // accessibility services get.
        Icon(
            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
            contentDescription = "Back",
        )
      }

  internal val addManualButtonContent: @Composable RowScope.() -> Unit =
      @Composable {
        // The description is null because the "Add Manual" text in the same row already labels the
        // button.
        Icon(
            imageVector = Icons.Default.Add,
            contentDescription = null,
        )
        // Leaves a 4 dp gap between the icon and the label in the row.
        Spacer(modifier = Modifier.width(4.dp))
        Text(text = "Add Manual")
      }

  /**
   * This lambda and editNameCancelButtonText show the same text but are separate values, so each
   * dialog's cancel button has its own instance.
   */
  internal val addManualCancelButtonText: @Composable RowScope.() -> Unit =
      @Composable {
        Text(text = "Cancel")
      }

  internal val addManualPlayerTitleText: @Composable () -> Unit =
      @Composable {
        Text(text = "Add Manual Player")
      }

  internal val playerNameLabelText: @Composable () -> Unit =
      @Composable {
        Text(text = "Player Name")
      }

  internal val editNameCancelButtonText: @Composable RowScope.() -> Unit =
      @Composable {
        Text(text = "Cancel")
      }

  internal val editPlayerNameTitleText: @Composable () -> Unit =
      @Composable {
        Text(text = "Edit Player Name")
      }

  internal val newNameLabelText: @Composable () -> Unit =
      @Composable {
        Text(text = "New Name")
      }

  internal val invalidTroupeOkButtonText: @Composable RowScope.() -> Unit =
      @Composable {
        Text(text = "OK")
      }

  internal val invalidTroupeTitleText: @Composable () -> Unit =
      @Composable {
        Text(text = "Invalid Troupe")
      }

  internal val editNameIcon: @Composable () -> Unit =
      @Composable {
        // At 16 dp the icon is smaller than Icon's default 24 dp, which lets it sit beside a line
        // of text.
        Icon(
            imageVector = Icons.Default.Edit,
            contentDescription = "Edit Name",
            modifier = Modifier.size(16.dp),
        )
      }

  internal val setTroupeButtonText: @Composable RowScope.() -> Unit =
      @Composable {
        // The 12 sp size overrides the default text style so the label stays small.
        Text(
            text = "Set Troupe",
            fontSize = 12.sp,
        )
      }

  internal val removePlayerIcon: @Composable () -> Unit =
      @Composable {
        // The tint is read from the theme each time this runs, so the icon takes the error colour
        // of whatever theme encloses it.
        Icon(
            imageVector = Icons.Default.Delete,
            contentDescription = "Remove Player",
            tint = MaterialTheme.colorScheme.error,
        )
      }
}
