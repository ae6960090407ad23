package io.github.zensavex.lunachron

// Merges the loaded characters, troupes, upgrades and campaign cards into the state.
class StateWithPlayerData {
    /**
     * Replaces all four lists wholesale. Every other state field is kept.
     */
    operator fun invoke(
        state: CharacterState,
        chars: List<Character>,
        troupes: List<Troupe>,
        upgrades: List<UpgradeCard>,
        campaignCards: List<CampaignCard>,
    ): CharacterState = state.copy(
        characters = chars,
        troupes = troupes,
        upgradeCards = upgrades,
        campaignCards = campaignCards,
    )
}
