/*
 * Holds fixed composable lambdas for the join screen's label and button contents, created once and
 * reused across recompositions. The button lambdas take a RowScope receiver.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object ComposableSingletonsJoinOnlineCampaignScreen {
    internal val joinCodeLabel: @Composable () -> Unit = @Composable { Text("Join code") }
    internal val okButtonContent: @Composable RowScope.() -> Unit = @Composable { Text("OK") }
    internal val joinAnotherButtonContent: @Composable RowScope.() -> Unit = @Composable { Text("Join another") }
}
