/*
 * Lists every request a screen can make of CharacterViewModel, grouped by feature in the same
 * sections the view model uses. Objects carry no data, and data classes carry the arguments that
 * onEvent passes on to the handler for that request. Requests to the online backend share the
 * nested Online sealed class, so onEvent routes all of them to onOnlineEvent with one type check.
 */
package io.github.zensavex.lunachron

/** What the screens ask of CharacterViewModel.onEvent. */
sealed class CharacterEvent {
    // --- Core ---
    data object StartTutorial : CharacterEvent()
    /**
     * Moves the tutorial one step on; with no step showing it starts at index 0.
     */
    data object AdvanceTutorial : CharacterEvent()
    /**
     * Ends the tutorial and stores in prefs that it was seen.
     */
    data object SkipTutorial : CharacterEvent()
    /**
     * Each setting below is written to prefs and then set in the state, so it still holds on the
     * next start.
     */
    data class SetAppTheme(val theme: AppTheme) : CharacterEvent()
    data class SetLayoutDensity(val density: LayoutDensity) : CharacterEvent()
    data class SetAnimationsEnabled(val enabled: Boolean) : CharacterEvent()
    data class SetName(val name: String) : CharacterEvent()

    // --- Compendium ---
    data class SetCardDisplayMode(val mode: CardDisplayMode) : CharacterEvent()

    // --- Troupes ---
    /** Saves a troupe; a new one is announced with UiEvent.TroupeCreated for game-setup slot [slotIndex] (-1: none). */
    data class SaveTroupe(val troupe: Troupe, val slotIndex: Int = -1) : CharacterEvent()
    /**
     * Removes the troupe from the database in a coroutine.
     */
    data class DeleteTroupe(val troupe: Troupe) : CharacterEvent()
    /** Imports a troupe from its full share code. */
    data class ImportTroupe(val code: String) : CharacterEvent()
    /**
     * Clears troupeImportFailed so the troupe list stops showing the failure.
     */
    data object DismissTroupeImportFailed : CharacterEvent()
    /**
     * Opens the given troupe in the troupe editor.
     */
    data class EditTroupe(val troupe: Troupe) : CharacterEvent()
    /**
     * Flips the favourite flag of the troupe with this id.
     */
    data class ToggleTroupeFavourite(val troupeId: Int) : CharacterEvent()

    // --- Local game ---
    /** Starts a game with these troupes, their characters cut to the ones playing. */
    data class StartGame(val troupes: List<Troupe>) : CharacterEvent()
    /**
     * Adds or replaces the entry under key, a "playerIdx_charIdx" string, in characterPlayStates.
     */
    data class UpdatePlayState(val key: String, val playState: CharacterPlayState) : CharacterEvent()
    data class MoveMoonstone(val from: io.github.zensavex.lunachron.ui.StoneSource, val to: io.github.zensavex.lunachron.ui.StoneSource) : CharacterEvent()
    /** Moves one pool resource from the player's pool to the character, or back. */
    data class MovePoolResource(val playerIndex: Int, val charIndex: Int, val resource: PoolResourceDefinition, val toCharacter: Boolean) : CharacterEvent()
    /** Saves the game to the stats with its winner (null: a draw) and clears it. */
    data class EndGame(val winnerIndex: Int?) : CharacterEvent()

    // --- Multi-device play and tournaments ---
    data class HostTournament(val settings: TournamentSettings = TournamentSettings()) : CharacterEvent()
    /** Looks for hosted sessions; they fill CharacterState.discoveredSessions. */
    data object DiscoverTournaments : CharacterEvent()
    /**
     * Joins a session listed in discoveredSessions.
     */
    data class JoinTournament(val session: DiscoveredSession) : CharacterEvent()
    /**
     * The view model handles leaving and disbanding with the same leaveTournament call.
     */
    data object LeaveTournament : CharacterEvent()
    /** Host: ends the session for everyone. */
    data object DisbandTournament : CharacterEvent()
    /** Adds a player without a device of their own. */
    data class AddManualTournamentPlayer(val name: String) : CharacterEvent()
    /**
     * Both of these change the tournament player with this device id through
     * updateTournamentPlayer.
     */
    data class RenameTournamentPlayer(val deviceId: String, val name: String) : CharacterEvent()
    data class SetTournamentPlayerTroupe(val deviceId: String, val troupe: Troupe) : CharacterEvent()
    /** Host: pairs the players for the next round. */
    data object StartTournamentRound : CharacterEvent()

    // --- Local campaigns ---
    data class SaveCampaign(val campaign: Campaign) : CharacterEvent()
    /**
     * Saved and deleted campaigns reach the screens through the database flow, not through direct
     * state edits; a save is an upsert.
     */
    data class DeleteCampaign(val campaign: Campaign) : CharacterEvent()
    /**
     * Only sets selectedCampaignId.
     */
    data class SelectCampaign(val campaignId: Int) : CharacterEvent()

    // --- Online campaigns ---
    /** Backend requests; CharacterViewModelOnline.kt handles every one. */
    sealed class Online : CharacterEvent()
    /**
     * Registers this device with the backend under username.
     */
    data class RegisterOnline(val username: String) : Online()
    data object LoadOnlineCampaigns : Online()
    data class CreateOnlineCampaign(val name: String, val description: String?, val settings: OnlineCampaignSettings) : Online()
    data class JoinOnlineCampaign(val joinCode: String) : Online()
    data object ClearJoinResult : Online()
    data object DismissOnlineError : Online()
    data object DismissResultSubmitted : Online()
    /** Fetches the campaign (again) into selectedOnlineCampaign. */
    data class SelectOnlineCampaign(val campaignId: String) : Online()
    data class ApproveOnlineMember(val memberId: String, val campaignId: String) : Online()
    data class RejectOnlineMember(val memberId: String, val campaignId: String) : Online()
    data class SetOnlineReady(val campaignId: String, val isReady: Boolean, val targetDeviceId: String? = null) : Online()
    data class StartOnlineCampaign(val campaignId: String) : Online()
    data class SetOnlineTroupe(val campaignId: String, val troupe: Troupe, val targetDeviceId: String? = null) : Online()
    data class SubmitOnlineMatchResult(val campaignId: String, val request: io.github.zensavex.lunachron.api.MatchResultRequest) : Online()
    data class VerifyOnlineMatchResult(val campaignId: String, val resultId: String, val agree: Boolean) : Online()
    data class OverrideOnlineMatchResult(val campaignId: String, val resultId: String) : Online()
    /** An entry with roundNumber 0 is for the current round. */
    data class SubmitOnlineMachination(val campaignId: String, val entry: OnlineMachinationEntry) : Online()
    data class AddOnlineLocalMember(val campaignId: String, val username: String) : Online()
    data class AdjustOnlinePoints(val campaignId: String, val targetDeviceId: String, val mpDelta: Int, val vpDelta: Int, val note: String) : Online()
    /** A null roundNumber means the round the machination phase plans (current + 1). */
    data class MoveOnlineBye(val campaignId: String, val roundNumber: Int?, val targetDeviceId: String) : Online()
    data class DeleteOnlineCampaign(val campaignId: String) : Online()
    data class UnlockOnlineCampaign(val campaignId: String) : Online()
    /**
     * These two are listed with the online requests but extend CharacterEvent directly. onEvent
     * therefore handles them itself instead of passing them to onOnlineEvent. The first clears
     * selectedOnlineCampaign and the second clears createdCampaign.
     */
    data object ClearSelectedOnlineCampaign : CharacterEvent()
    data object DismissCreatedCampaignResult : CharacterEvent()

    // --- Updates, news, migration ---
    // Update dialogs: App Update Required (OK), App Update (Download & Install; the other buttons dismiss).
    data object DismissAppUpdateRequired : CharacterEvent()
    data object DownloadAppUpdate : CharacterEvent()
    /**
     * Each dismiss clears only its own part of updateOffers, so the dialogs for the other offers
     * stay.
     */
    data object DismissAppUpdate : CharacterEvent()
    data object ApplyGameDataUpdate : CharacterEvent()
    /**
     * Skipping is not the same as dismissing: it runs skipGameDataVersion instead of clearing the
     * offer in place.
     */
    data object SkipGameDataVersion : CharacterEvent()
    data object DismissGameDataUpdate : CharacterEvent()
    /** Download in the portrait download or update dialog. */
    data object DownloadPortraits : CharacterEvent()
    /**
     * Never, skip and dismiss each go to a different view model handler; dismiss clears both
     * portrait offers at once.
     */
    data object NeverDownloadPortraits : CharacterEvent()
    data object SkipPortraitVersion : CharacterEvent()
    /** Not Now / Later in either portrait dialog. */
    data object DismissPortraitOffer : CharacterEvent()
    /**
     * Builds a MigrationPayload JSON into migrationExport, ready to copy to another install.
     */
    data object ExportMigrationData : CharacterEvent()
    /**
     * Takes the text of such an export.
     */
    data class ImportMigrationData(val text: String) : CharacterEvent()
    /**
     * Sets pendingApkInstall back to null.
     */
    data object ClearPendingApkInstall : CharacterEvent()
}
