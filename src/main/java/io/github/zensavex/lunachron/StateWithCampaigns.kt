package io.github.zensavex.lunachron

// Merges the loaded campaigns into the state.
class StateWithCampaigns {
    /**
     * Replaces the campaign list wholesale. Other fields are unchanged.
     */
    operator fun invoke(
        state: CharacterState,
        campaigns: List<Campaign>,
    ): CharacterState = state.copy(campaigns = campaigns)
}
