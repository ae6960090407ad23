package io.github.zensavex.lunachron

/** Lightweight record used for ranking players by power level */
data class PlayerPower(val playerId: String, val power: Int)
