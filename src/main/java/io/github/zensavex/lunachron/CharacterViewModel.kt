/*
 * Holds the app's state and answers every screen request. A private MutableStateFlow, seeded from
 * shared preferences, is combined with the repository's character, troupe, card and campaign flows
 * into state, the one flow that screens read. Screens call onEvent, which writes settings to prefs
 * and _state directly and passes everything else to feature functions such as saveTroupe,
 * startGame, hostTournament or onOnlineEvent. The init blocks run in declaration order at
 * construction: they load the card display mode, start setup-troupe collection, set both device
 * ids, listen for created campaign troupes, and launch the update check and the game-data import.
 * Navigation signals go out through uiEvent, and the HTTP client and the nearby manager are shut
 * down when the view model is cleared.
 */
package io.github.zensavex.lunachron

import android.app.Application
import android.content.Context
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import io.github.zensavex.lunachron.api.LunaChronApi
import io.github.zensavex.lunachron.ui.SlotData
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * The one view model of the app. Each feature keeps its members in its own section here; longer
 * logic lives in CharacterViewModel<Feature>.kt extension files, as CharacterViewModelNews.kt does.
 */
class CharacterViewModel(
    application: Application,
    val repository: LocalCharacterRepository,
    val updateRepository: DataUpdateRepository,
) : AndroidViewModel(application) {

    /** Screen-to-navigation events, collected by MainActivity and the game setup screen. */
    sealed class UiEvent {
        data object TournamentDisbanded : UiEvent()
        /**
         * Carries a troupe just created, with the game-setup slot or campaign player it was made
         * for when known; the listener in the campaign init block hands it to
         * assignCreatedCampaignTroupe.
         */
        data class TroupeCreated(
            val troupe: Troupe,
            val playerIndex: Int? = null,
            val campaignPlayerId: String? = null,
        ) : UiEvent()
    }

    /**
     * This private settings file must be declared before _state, because the initializer of _state
     * reads it and Kotlin initializes properties in declaration order. Enum settings are stored by
     * name and read back with valueOf, and a missing key gives the default.
     */
    internal val prefs = application.getSharedPreferences(SETTINGS_PREFS, Context.MODE_PRIVATE)

    /** The state the view model writes; the database lists are merged over it in [state]. */
    internal val _state = MutableStateFlow(
        CharacterState(
            name = prefs.getString(KEY_NAME, "") ?: "",
            appTheme = AppTheme.valueOf(prefs.getString(KEY_THEME, null) ?: AppTheme.DEFAULT.name),
            layoutDensity = LayoutDensity.valueOf(prefs.getString(KEY_DENSITY, null) ?: LayoutDensity.COZY.name),
            animationsEnabled = prefs.getBoolean(KEY_ANIMATIONS, true),
            hasSeenGlobalTutorial = prefs.getBoolean(KEY_SEEN_TUTORIAL, false),
        )
    )

    /**
     * The typed combine overloads take at most five flows, so the five that feed
     * StateWithPlayerData are combined first and the campaigns are added in a second combine.
     * combine emits only after every source has emitted once; until then state holds the seed
     * value of _state with empty database lists. Eagerly starts collecting at construction and
     * keeps going for the life of viewModelScope, so state.value stays current even with no screen
     * collecting.
     */
    val state: StateFlow<CharacterState> = combine(
        combine(
            _state,
            repository.getCharactersOrderedByName(),
            repository.getTroupes(),
            repository.getUpgradeCards(),
            repository.getCampaignCards(),
            StateWithPlayerData()::invoke,
        ),
        repository.getCampaigns(),
        StateWithCampaigns()::invoke,
    ).stateIn(viewModelScope, SharingStarted.Eagerly, _state.value)

    /**
     * With no replay, an event emitted while nothing collects is dropped; the 16 extra slots let
     * emissions go through without suspending while collectors lag behind.
     */
    internal val _uiEvent = MutableSharedFlow<UiEvent>(extraBufferCapacity = 16)
    val uiEvent: SharedFlow<UiEvent> = _uiEvent

    /** Shared HTTP client for the news and update servers. */
    val client = HttpClient(OkHttp)

    // --- Compendium ---
    init {
        // Runs after _state exists; when no mode is stored, the FULL default stays.
        prefs.getString(KEY_CARD_DISPLAY_MODE, null)?.let { mode ->
            _state.update { it.copy(cardDisplayMode = CardDisplayMode.valueOf(mode)) }
        }
    }

    // --- Troupes ---
    /** Id of the saved troupe open in the troupe editor; null while a new troupe is made. */
    var editingTroupeId: Int? = null
    /**
     * These are Compose state holders, so screens that read troupeDraft or selectedCharacterIds
     * recompose when either is reassigned; the draft starts as blankTroupe().
     */
    private val troupeDraftState = mutableStateOf(blankTroupe())
    private val selectedCharacterIdsState = mutableStateOf(emptySet<Int>())

    /** The editor's troupe: name, faction, flags, upgrades, campaign cards (characters: [selectedCharacterIds]). */
    var troupeDraft: Troupe
        get() = troupeDraftState.value
        set(value) { troupeDraftState.value = value }

    /** The characters chosen in the troupe editor, in order. */
    var selectedCharacterIds: Set<Int>
        get() = selectedCharacterIdsState.value
        set(value) { selectedCharacterIdsState.value = value }

    /** Whether the troupe in the editor is a campaign troupe (it then has campaign cards). */
    val isCampaignTroupe: Boolean get() = troupeDraft.isCampaignTroupe

    /** The campaign player a new troupe is being made for; sent with UiEvent.TroupeCreated. */
    var pendingCampaignPlayerId: String? = null

    /**
     * Set by an area that opens Screen.TroupeList to pick a troupe: the list then runs in
     * selection mode (with [troupePickCriteria] for tournaments), hands the pick here and goes back.
     */
    var troupePickHandler: ((Troupe) -> Unit)? = null
    var troupePickCriteria: TournamentSettings? = null

    /** The camera: the text of a scanned QR code, or null. The default has no camera and reads nothing. */
    var qrScanner: () -> String? = { null }

    /** Troupes scanned for a game-setup slot, unsaved: (slot index, troupe). */
    val scannedTroupes = MutableSharedFlow<Pair<Int, Troupe>>(extraBufferCapacity = 4)

    fun setTroupeDashboardActive(active: Boolean) = _state.update { it.copy(isTroupeDashboardActive = active) }

    /**
     * Delegates to encodeTroupeShareCode with the given lists; ImportTroupe reads such a full code
     * back.
     */
    fun generateFullShareCode(troupe: Troupe, characters: List<Character>, upgradeCards: List<UpgradeCard>): String =
        encodeTroupeShareCode(troupe, characters, upgradeCards)

    // --- Local game ---
    /** Game setup's player slots and player count; kept here so they outlive trips to the troupe editor. */
    val setupSlots = mutableStateListOf<SlotData>()
    /**
     * Starts at two players; mutableIntStateOf holds the Int without boxing.
     */
    val setupPlayerCount = mutableIntStateOf(2)

    /** The active troupes with their characters, summoned ones appended (CharacterViewModelGame.kt). */
    val playersWithCharacters: StateFlow<List<Pair<Troupe, List<Character>>>> =
        playersWithCharactersFlow().stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Init blocks and property initializers run in declaration order, so this starts only after
     * setupSlots and playersWithCharacters are set.
     */
    init { collectSetupTroupes() }

    /** The game-setup slot a troupe being created or edited belongs to. */
    var pendingTroupePlayerIndex: Int? = null

    /**
     * Only records the slot index; nothing else changes.
     */
    fun setTroupeSelectionSlotIndex(index: Int) {
        pendingTroupePlayerIndex = index
    }

    // --- Multi-device play and tournaments ---
    /** Discovery and sockets of multi-device sessions; the logic is in CharacterViewModelNearby.kt. */
    internal val nearby = NearbyManager(
        application,
        onMessage = { message, peer -> onNearbyMessage(message, peer) },
        onClosed = { onNearbyClosed(it) },
        onSessionsFound = { sessions -> _state.update { it.copy(discoveredSessions = sessions) } },
    )

    /** The connection to the host while this device is a client. */
    @Volatile
    internal var nearbyHost: NearbyManager.Peer? = null

    /**
     * The device id goes into the state once, at construction. addCloseable stops the nearby
     * manager when the view model is cleared, alongside onCleared closing the HTTP client.
     */
    init {
        _state.update { it.copy(deviceId = nearbyDeviceId()) }
        addCloseable { nearby.stop() }
    }

    /** Host: removes a player from the session (RemoveTournamentPlayerAction). */
    fun removeTournamentPlayer(deviceId: String) {
        // sendSessionMessage is called with Leave before the peer's connection is closed; when no
        // peer exists for that id, only the message is sent.
        sendSessionMessage(SessionMessage.Leave(deviceId))
        // A removed device's connection is closed, which sends it back to Game Setup.
        nearby.peerOf(deviceId)?.close()
    }

    // --- Local campaigns ---
    /** Machination-phase choices by CampaignPlayer.id (MachinationPhasePanelItem and its handlers). */
    val machinationType1 = mutableStateMapOf<String, MachinationType?>()
    /**
     * There is one map per machination slot (1 to 3) and per kind of choice, all keyed by
     * CampaignPlayer.id; because they are Compose state maps, edits redraw the panel.
     */
    val machinationType2 = mutableStateMapOf<String, MachinationType?>()
    val machinationType3 = mutableStateMapOf<String, MachinationType?>()
    val machinationTarget1 = mutableStateMapOf<String, String>()
    val machinationTarget2 = mutableStateMapOf<String, String>()
    val machinationTarget3 = mutableStateMapOf<String, String>()
    /**
     * Whether the player attacks, and with which AttackType.
     */
    val machinationIsAttacking = mutableStateMapOf<String, Boolean>()
    val machinationAttackType = mutableStateMapOf<String, AttackType>()
    /** The attacked player's name. */
    val machinationAttackTargetPlayer = mutableStateMapOf<String, String>()
    /** Index into the attacked player's troupe characters, -1 or absent: none. */
    val machinationAttackTargetChar = mutableStateMapOf<String, Int>()

    /** The campaign being created or edited on AddEditCampaign (it survives the troupe picker). */
    val campaignDraft = mutableStateOf<Campaign?>(null)

    /** Records a game's VP result (the VP part is RecordCampaignGameResultWithVp); see recordCampaignGame. */
    fun recordCampaignGameResultWithVP(
        campaign: Campaign,
        game: CampaignGame,
        playerVictoryPoints: Map<String, Int>,
        playerIds: List<String>? = null,
    ) {
        // Runs in viewModelScope, so the caller returns at once, and the save is cancelled if the
        // view model is cleared first.
        viewModelScope.launch { recordCampaignGame(campaign, game, playerVictoryPoints, playerIds) }
    }

    /**
     * This collector lives as long as viewModelScope and receives every UiEvent emitted after it
     * starts, TournamentDisbanded included, which assignCreatedCampaignTroupe also receives.
     */
    init {
        // A troupe made for a campaign player (two screens away) goes to that player of the draft.
        viewModelScope.launch { uiEvent.collect { assignCreatedCampaignTroupe(it) } }
    }

    // --- Online campaigns ---
    /** Client of the online-campaign backend; its requests run in CharacterViewModelOnline.kt. */
    val api by lazy { LunaChronApi(getApplication<Application>()) }
    /**
     * Reading api here forces the lazy client to be built during construction.
     */
    init { _state.update { it.copy(onlineDeviceId = api.backendDeviceId) } }

    // --- Updates, news, migration ---
    init {
        // Once per start; no answer from the update server just means no dialogs (CharacterViewModelUpdates).
        viewModelScope.launch { checkForUpdates() }
    }

    /**
     * Runs alongside the update check launched above and neither waits for the other; the database
     * lists in state fill in as the import writes them.
     */
    init {
        viewModelScope.launch { repository.importGameDataIfEmpty(application) }
    }

    /**
     * Dispatches each event. Settings are written to prefs with apply, which saves in the
     * background, and then copied into _state; other events go to feature handlers or launch
     * repository calls in viewModelScope. Events with no branch fall to the empty else.
     */
    fun onEvent(event: CharacterEvent) {
        when (event) {
            // --- Core ---
            CharacterEvent.StartTutorial -> _state.update { it.copy(tutorialStepIndex = 0) }
            // A null index counts as -1, so advancing from no step starts at step 0, and from step
            // 2 it goes to 3. No upper bound is checked here.
            CharacterEvent.AdvanceTutorial -> _state.update { it.copy(tutorialStepIndex = (it.tutorialStepIndex ?: -1) + 1) }
            CharacterEvent.SkipTutorial -> {
                // Stored so that the _state seed reads hasSeenGlobalTutorial as true on the next
                // start.
                prefs.edit().putBoolean(KEY_SEEN_TUTORIAL, true).apply()
                _state.update { it.copy(tutorialStepIndex = null, hasSeenGlobalTutorial = true) }
            }
            is CharacterEvent.SetAppTheme -> {
                // Stored by name to match the AppTheme.valueOf read at construction; density is
                // saved the same way below.
                prefs.edit().putString(KEY_THEME, event.theme.name).apply()
                _state.update { it.copy(appTheme = event.theme) }
            }
            is CharacterEvent.SetLayoutDensity -> {
                prefs.edit().putString(KEY_DENSITY, event.density.name).apply()
                _state.update { it.copy(layoutDensity = event.density) }
            }
            is CharacterEvent.SetAnimationsEnabled -> {
                prefs.edit().putBoolean(KEY_ANIMATIONS, event.enabled).apply()
                _state.update { it.copy(animationsEnabled = event.enabled) }
            }
            is CharacterEvent.SetName -> {
                prefs.edit().putString(KEY_NAME, event.name).apply()
                _state.update { it.copy(name = event.name) }
            }

            // --- Compendium ---
            is CharacterEvent.SetCardDisplayMode -> {
                // Read back by the compendium init block above on the next start.
                prefs.edit().putString(KEY_CARD_DISPLAY_MODE, event.mode.name).apply()
                _state.update { it.copy(cardDisplayMode = event.mode) }
            }

            // --- Troupes ---
            is CharacterEvent.EditTroupe -> startEditingTroupe(event.troupe)
            is CharacterEvent.ToggleTroupeFavourite -> toggleTroupeFavourite(event.troupeId)
            is CharacterEvent.SaveTroupe -> saveTroupe(event.troupe, event.slotIndex)
            is CharacterEvent.DeleteTroupe -> viewModelScope.launch { repository.deleteTroupe(event.troupe) }
            is CharacterEvent.ImportTroupe -> importTroupe(event.code)
            CharacterEvent.DismissTroupeImportFailed -> _state.update { it.copy(troupeImportFailed = false) }

            // --- Local game ---
            is CharacterEvent.StartGame -> startGame(event.troupes)
            is CharacterEvent.UpdatePlayState ->
                _state.update { it.copy(characterPlayStates = it.characterPlayStates + (event.key to event.playState)) }
            is CharacterEvent.MoveMoonstone -> moveMoonstone(event.from, event.to)
            is CharacterEvent.MovePoolResource -> movePoolResource(event.playerIndex, event.charIndex, event.resource, event.toCharacter)
            is CharacterEvent.EndGame -> endGame(event.winnerIndex)

            // --- Multi-device play and tournaments ---
            is CharacterEvent.HostTournament -> hostTournament(event.settings)
            // Results arrive in discoveredSessions through the nearby manager's onSessionsFound
            // callback.
            CharacterEvent.DiscoverTournaments -> nearby.discover()
            is CharacterEvent.JoinTournament -> joinTournament(event.session)
            // Leave and disband share leaveTournament. A manual player has no device id of its
            // own, so it gets an id made of "manual-" plus a random UUID.
            CharacterEvent.LeaveTournament, CharacterEvent.DisbandTournament -> leaveTournament()
            is CharacterEvent.AddManualTournamentPlayer -> sendSessionMessage(
                SessionMessage.PlayerUpdate(TournamentPlayer("manual-${java.util.UUID.randomUUID()}", event.name))
            )
            is CharacterEvent.RenameTournamentPlayer -> updateTournamentPlayer(event.deviceId) { it.copy(name = event.name) }
            is CharacterEvent.SetTournamentPlayerTroupe -> updateTournamentPlayer(event.deviceId) { it.copy(troupe = event.troupe) }
            // Reads the combined state. With no session the event does nothing; otherwise the
            // message built by nextRound is sent.
            CharacterEvent.StartTournamentRound -> state.value.gameSession?.let { sendSessionMessage(it.nextRound()) }

            // --- Local campaigns ---
            is CharacterEvent.SaveCampaign -> viewModelScope.launch { repository.upsertCampaign(event.campaign) }
            is CharacterEvent.DeleteCampaign -> viewModelScope.launch { repository.deleteCampaign(event.campaign) }
            is CharacterEvent.SelectCampaign -> _state.update { it.copy(selectedCampaignId = event.campaignId) }

            // --- Online campaigns ---
            is CharacterEvent.Online -> onOnlineEvent(event)
            // Only the detail is cleared; selectedOnlineCampaignId stays.
            CharacterEvent.ClearSelectedOnlineCampaign -> _state.update { it.copy(selectedOnlineCampaign = null) }
            CharacterEvent.DismissCreatedCampaignResult -> _state.update { it.copy(createdCampaign = null) }

            // --- Updates, news, migration ---
            CharacterEvent.DismissAppUpdateRequired -> updateOffers { it.copy(appRequired = false) }
            CharacterEvent.DownloadAppUpdate -> downloadAppUpdate()
            CharacterEvent.DismissAppUpdate -> updateOffers { it.copy(appVersionName = null) }
            CharacterEvent.ApplyGameDataUpdate -> applyGameDataUpdate()
            CharacterEvent.SkipGameDataVersion -> skipGameDataVersion()
            CharacterEvent.DismissGameDataUpdate -> updateOffers { it.copy(gameDataVersion = null) }
            CharacterEvent.DownloadPortraits -> downloadPortraits()
            CharacterEvent.NeverDownloadPortraits -> neverDownloadPortraits()
            CharacterEvent.SkipPortraitVersion -> skipPortraitVersion()
            // Both portrait offers are cleared together, so Not Now in either dialog hides both.
            CharacterEvent.DismissPortraitOffer -> updateOffers { it.copy(portraitDownloadVersion = null, portraitUpdateVersion = null) }
            CharacterEvent.ExportMigrationData -> exportMigrationData()
            is CharacterEvent.ImportMigrationData -> importMigrationData(event.text)
            CharacterEvent.ClearPendingApkInstall -> _state.update { it.copy(pendingApkInstall = null) }

            else -> {}
        }
    }

    /**
     * Closes the HTTP client shared by news and update requests; the nearby manager is stopped
     * through the closeable registered earlier.
     */
    override fun onCleared() {
        client.close()
    }

    /**
     * The card display key is the top-level KEY_CARD_DISPLAY_MODE, declared beside
     * CardDisplayMode.
     */
    private companion object {
        const val SETTINGS_PREFS = "lunachron_settings"
        const val KEY_NAME = "player_name"
        const val KEY_THEME = "app_theme"
        const val KEY_DENSITY = "layout_density"
        const val KEY_ANIMATIONS = "animations_enabled"
        const val KEY_SEEN_TUTORIAL = "has_seen_global_tutorial"
    }
}
