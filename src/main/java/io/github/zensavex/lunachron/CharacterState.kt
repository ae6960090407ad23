package io.github.zensavex.lunachron

/**
 * Everything the screens read. The database lists are merged in by StateWithPlayerData and
 * StateWithCampaigns; the rest is set by CharacterViewModel.
 */
data class CharacterState(
    // --- Data (game and user databases) ---
    val characters: List<Character> = emptyList(),
    val troupes: List<Troupe> = emptyList(),
    val upgradeCards: List<UpgradeCard> = emptyList(),
    val campaignCards: List<CampaignCard> = emptyList(),
    val campaigns: List<Campaign> = emptyList(),

    // --- Core: player, settings, tutorial ---
    val name: String = "",
    val appTheme: AppTheme = AppTheme.DEFAULT,
    val layoutDensity: LayoutDensity = LayoutDensity.COZY,
    val animationsEnabled: Boolean = true,
    val hasSeenGlobalTutorial: Boolean = false,
    /** Index into the tutorial's steps while it runs, null otherwise. */
    val tutorialStepIndex: Int? = null,

    // --- Compendium ---
    /** How collapsed character cards are drawn; kept in prefs. */
    val cardDisplayMode: CardDisplayMode = CardDisplayMode.FULL,

    // --- Troupes ---
    /** True while the troupe editor's dashboard is shown. */
    val isTroupeDashboardActive: Boolean = false,
    /** A typed or scanned troupe code could not be read; the troupe list shows "Failed". */
    val troupeImportFailed: Boolean = false,

    // --- Local game ---
    /** Each character in the game, keyed "playerIdx_charIdx" (playStateKey). */
    val characterPlayStates: Map<String, CharacterPlayState> = emptyMap(),
    /** Pool resources left in each player's pool, keyed "playerIdx_resourceName"; absent: full. */
    val poolResourceCounts: Map<String, Int> = emptyMap(),
    val activeTroupes: List<Troupe> = emptyList(),

    // --- Multi-device play and tournaments ---
    /** The session this device hosts or joined: players, tournament entrants, round, pairings. */
    val gameSession: GameSession? = null,
    /** This install's id in sessions (kept in prefs). */
    val deviceId: String = "",
    val isTournamentHost: Boolean = false,
    /** Hosted sessions found by discovery ("Available Games"). */
    val discoveredSessions: List<DiscoveredSession> = emptyList(),

    // --- Local campaigns ---
    /** The campaign CampaignDetails shows. */
    val selectedCampaignId: Int? = null,

    // --- Online campaigns ---
    /** This device's id on the backend; null until registered. */
    val onlineDeviceId: String? = null,
    val onlineCampaigns: List<OnlineCampaignSummary> = emptyList(),
    val selectedOnlineCampaign: OnlineCampaignDetail? = null,
    /** The campaign the detail screen shows; kept when leaving it clears selectedOnlineCampaign. */
    val selectedOnlineCampaignId: String? = null,
    val createdCampaign: io.github.zensavex.lunachron.api.CreateCampaignResponse? = null,
    val joinResult: io.github.zensavex.lunachron.api.JoinCampaignResponse? = null,
    /** The last backend error, shown in a dialog until dismissed. */
    val onlineError: String? = null,
    val isOnlineBusy: Boolean = false,
    val showResultSubmitted: Boolean = false,
    val isApprovingMember: Boolean = false,
    val isSubmittingMatchResult: Boolean = false,
    val isSubmittingMachination: Boolean = false,

    // --- Updates, news, migration ---
    /** What the update check at start offers; UpdateDialogs shows one dialog per set part. */
    val updateOffers: UpdateOffers = UpdateOffers(),
    /** The last export (MigrationPayload JSON) to copy to another install. */
    val migrationExport: String? = null,
    val migrationImportStatus: MigrationImportStatus? = null,
    /** Path of a downloaded APK waiting for the installer. */
    val pendingApkInstall: String? = null,
)
