/*
 * Enum values naming three selectable tabs: rankings, schedule and machinations.
 */
package io.github.zensavex.lunachron.ui

internal enum class ActiveTab { RANKINGS, SCHEDULE, MACHINATIONS }
