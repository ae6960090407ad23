package io.github.zensavex.lunachron.ui

/**
 * Tabs this screen can switch between.
 */
private enum class ActiveTab { RANKINGS, SCHEDULE, MACHINATIONS }
