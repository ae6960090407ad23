package io.github.zensavex.lunachron

// Adds each player's victory points from a campaign game to that player's troupe.
class RecordCampaignGameResultWithVp(
    private val playerVictoryPoints: Map<String, Int>,
    private val campaign: Campaign,
    private val model: CharacterViewModel,
) {
    suspend operator fun invoke() {
        // Iterate over playerVictoryPoints entries and add points to each player's troupe
        for ((playerId, vp) in playerVictoryPoints) {
            // Zero or negative points are skipped, so no upsert is made for them.
            if (vp > 0) {
                val player = campaign.players.firstOrNull { it.id == playerId }
                if (player != null) {
                    // Unknown player ids, and troupes missing from the current state snapshot, are
                    // skipped without error.
                    val troupe = model.state.value.troupes.firstOrNull { it.id == player.troupeId }
                    if (troupe != null) {
                        // Adds to the existing total.
                        model.repository.upsertTroupe(troupe.copy(victoryPoints = troupe.victoryPoints + vp))
                    }
                }
            }
        }
    }
}
