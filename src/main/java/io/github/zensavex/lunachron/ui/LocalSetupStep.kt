/*
 * Three local setup stages: player count, troupe selection, then ready.
 */
package io.github.zensavex.lunachron.ui

internal enum class LocalSetupStep {
    PLAYER_COUNT,
    TROUPE_SELECTION,
    READY
}
