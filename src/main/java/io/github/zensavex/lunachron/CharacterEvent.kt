package io.github.zensavex.lunachron

/** What the screens ask of CharacterViewModel.onEvent. */
sealed class CharacterEvent {
    // --- Core ---
    data object StartTutorial : CharacterEvent()
    data object AdvanceTutorial : CharacterEvent()
    data object SkipTutorial : CharacterEvent()
    data class SetAppTheme(val theme: AppTheme) : CharacterEvent()
    data class SetLayoutDensity(val density: LayoutDensity) : CharacterEvent()
    data class SetAnimationsEnabled(val enabled: Boolean) : CharacterEvent()
    data class SetName(val name: String) : CharacterEvent()

    // --- Compendium ---
    data class SetCardDisplayMode(val mode: CardDisplayMode) : CharacterEvent()

    // --- Troupes ---
    data class EditTroupe(val troupe: Troupe) : CharacterEvent()
    data class ToggleTroupeFavourite(val troupeId: Int) : CharacterEvent()

    // --- Local game ---

    // --- Multi-device play and tournaments ---

    // --- Local campaigns ---

    // --- Online campaigns ---
    data object ClearSelectedOnlineCampaign : CharacterEvent()
    data object DismissCreatedCampaignResult : CharacterEvent()

    // --- Updates, news, migration ---
    data object ClearPendingApkInstall : CharacterEvent()
}
