package io.github.zensavex.lunachron

import androidx.compose.material3.DrawerState

// Open the navigation drawer.
internal suspend fun DrawerState.openDrawerFromButton() = open()
