package io.github.zensavex.lunachron

import androidx.compose.material3.DrawerState

// Close the navigation drawer.
internal suspend fun DrawerState.closeDrawerFromBack() = close()
