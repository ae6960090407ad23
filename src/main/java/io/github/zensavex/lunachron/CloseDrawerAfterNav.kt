/*
 * Closes the navigation drawer, suspending until the close animation ends.
 */
package io.github.zensavex.lunachron

import androidx.compose.material3.DrawerState

internal suspend fun DrawerState.closeDrawerAfterNav() = close()
