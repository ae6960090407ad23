/*
 * Lists the troupe-editing stages: setup, dashboard and character selection.
 */
package io.github.zensavex.lunachron.ui

enum class TroupeEditStage { SETUP, DASHBOARD, CHARACTER_SELECTION }
