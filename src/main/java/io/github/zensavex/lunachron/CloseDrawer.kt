/*
 * Closes the given drawer, suspending the calling coroutine until it finishes.
 */
package io.github.zensavex.lunachron

import androidx.compose.material3.DrawerState

internal suspend fun closeDrawer(drawerState: DrawerState) {
    drawerState.close()
}
