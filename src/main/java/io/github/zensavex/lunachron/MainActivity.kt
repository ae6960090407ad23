/*
 * Hosts the whole Compose interface around one view model's state. Each recomposition reads
 * CharacterState for the theme, the tutorial step and any pending install. The controller's
 * current route picks the top-bar title, the selected drawer item, and whether the bar offers
 * menu, back or refresh. Drawer taps either start the tutorial or navigate so that every drawer
 * screen sits directly on the start screen. The area route builders receive the activity, the
 * controller and a positioning callback, which fills a shared tag-to-bounds map that the tutorial
 * overlay reads. Both databases open lazily, on first access.
 */
package io.github.zensavex.lunachron

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import androidx.room.Room
import io.github.zensavex.lunachron.ui.Screen
import io.github.zensavex.lunachron.ui.SettingsScreen
import io.github.zensavex.lunachron.ui.TutorialOverlay
import io.github.zensavex.lunachron.ui.UpdateDialogs
import io.github.zensavex.lunachron.ui.campaignRoutes
import io.github.zensavex.lunachron.ui.compendiumRoutes
import io.github.zensavex.lunachron.ui.gameRoutes
import io.github.zensavex.lunachron.ui.onlineCampaignRoutes
import io.github.zensavex.lunachron.ui.theme.LocalAppThemeProperties
import io.github.zensavex.lunachron.ui.theme.LunaChronTheme
import io.github.zensavex.lunachron.ui.tournamentRoutes
import io.github.zensavex.lunachron.ui.troupeRoutes
import io.github.zensavex.lunachron.ui.updateRoutes
import kotlinx.coroutines.launch

/**
 * A short alias for the shared lambdas, so the drawer and top bar pass the same instances on every
 * recomposition.
 */
private val singletons = MainActivitySingletons.MainActivityKt

/** A drawer item; a null route is Help, which starts the tutorial. */
private class DrawerEntry(val label: String, val route: String?, val icon: (@Composable () -> Unit)? = null)

/**
 * Order here is the drawer's order. Each entry's route also keys its top-bar title and its
 * tutorial target tag ("drawer_" plus the route). Help's null route yields the tag "drawer_null".
 */
private val drawerEntries = listOf(
    DrawerEntry("Compendium", Screen.Characters.route, singletons.menuBookIcon),
    DrawerEntry("Upgrades", Screen.Upgrades.route),
    DrawerEntry("Troupes", Screen.TroupeList.route),
    DrawerEntry("Game Setup", Screen.GameSetup.route),
    DrawerEntry("Stats", Screen.Stats.route, singletons.barChartIcon),
    DrawerEntry("Campaigns", Screen.Campaigns.route),
    DrawerEntry("Online Campaigns", Screen.OnlineCampaigns.route),
    DrawerEntry("News", Screen.News.route),
    DrawerEntry("Settings", Screen.Settings.route, singletons.settingsIcon),
    DrawerEntry("Help", null, singletons.helpIcon),
    DrawerEntry("Migration", Screen.Migration.route),
)

/** Top bar titles by route: the drawer's labels, then the inner screens; others show the app name. */
private val screenTitles = drawerEntries.filter { it.route != null }.associate { it.route to it.label } + mapOf(
    Screen.AddEditCharacter.route to "Character",
    Screen.AddEditTroupe.route to "Troupe",
    Screen.Game.route to "Game",
    Screen.TournamentWaitingRoom.route to "Tournament",
    Screen.TournamentRound.route to "Tournament Round",
    Screen.AddEditCampaign.route to "Campaign",
    Screen.CampaignDetails.route to "Campaign",
    Screen.HostOnlineCampaign.route to "Host Online Campaign",
    Screen.JoinOnlineCampaign.route to "Join Online Campaign",
    Screen.OnlineCampaignDetail.route to "Online Campaign",
)

/** Screens whose data comes from a server; Refresh opens them anew, so they load again. */
private val refreshRoutes = listOf(Screen.News.route, Screen.OnlineCampaigns.route, Screen.OnlineCampaignDetail.route)

/** Pops only when a screen lies beneath, so the start screen is never popped. */
fun NavController.safePopBackStack(): Boolean = previousBackStackEntry != null && popBackStack()

/**
 * The app's one activity: the two databases, the view model, and the theme, drawer, top bar,
 * NavHost, update dialogs and tutorial around every screen.
 */
class MainActivity : ComponentActivity() {

    // Built on first access, not in onCreate. It has no destructive fallback, so a schema version
    // Room has no migration for fails when the database opens instead of dropping its data.
    val gameDb: GameDatabase by lazy {
        Room.databaseBuilder(applicationContext, GameDatabase::class.java, "game_data.db").build()
    }

    // When Room finds no migration path to the current version, it recreates every table here, so
    // user rows are lost rather than the open failing.
    val userDb: UserDatabase by lazy {
        Room.databaseBuilder(applicationContext, UserDatabase::class.java, "user_data.db")
            .fallbackToDestructiveMigration(true)
            .build()
    }

    /** Read through DefaultViewModelFactoryProvider when [viewModel] is first created. */
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = CharacterViewModelFactory(this)

    /** What `by viewModels()` expands to, with the store, factory and extras producers spelled out. */
    val viewModel: CharacterViewModel by ViewModelLazy(
        CharacterViewModel::class,
        DefaultViewModelStoreProvider(this),
        DefaultViewModelFactoryProvider(this),
        DefaultCreationExtrasProvider(null, this),
    )

    // TopAppBar is marked experimental in Material 3, hence the opt-in.
    @OptIn(ExperimentalMaterial3Api::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // The State object itself is kept as well as its value, so startTutorialIfUnseen can
            // read the state as it later changes instead of this frame's snapshot.
            val stateDelegate = viewModel.state.collectAsState()
            // Reading the value here subscribes the whole content block, so any change to the view
            // model's state recomposes it.
            val state = stateDelegate.value
            val navController = rememberNavController()
            val drawerState = rememberDrawerState(DrawerValue.Closed)
            val scope = rememberCoroutineScope()
            val context = LocalContext.current
            // A shared flag handed to the compendium routes and to updateAnyCharacterExpanded,
            // which runs after each destination change.
            val anyCharacterExpanded = remember { mutableStateOf(false) }
            // Null until the NavHost has set its graph. The title, the selected item and the
            // top-bar icon all follow this value; for example, a null route shows the menu button
            // and the title LunaChron.
            val currentDestination = navController.currentBackStackEntryAsState().value?.destination
            val currentRoute = currentDestination?.route
            // Tutorial targets by tag, in root coordinates, as the screens report them.
            val targets = remember { mutableStateMapOf<String, Rect>() }
            // Remembered, so screens get one stable callback. A later report for the same tag
            // replaces the earlier rectangle, so targets follow layout changes such as scrolling.
            val onTargetPositioned: (String, LayoutCoordinates) -> Unit = remember {
                { tag, coordinates -> targets[tag] = coordinates.boundsInRoot() }
            }

            // Keyed on the controller, so one collector runs for the composition's lifetime and is
            // cancelled when the composition leaves.
            LaunchedEffect(navController) { collectUiEvents(navController) }
            // Only on a fresh start: a rotation mid-tour keeps the step the view model holds.
            LaunchedEffect(Unit) { if (savedInstanceState == null) startTutorialIfUnseen(stateDelegate) }
            // Restarts on every destination change, cancelling the previous run if it is still
            // going.
            LaunchedEffect(currentDestination) { updateAnyCharacterExpanded(currentDestination, anyCharacterExpanded) }
            // Reruns whenever the pending install changes, including when it changes to null; the
            // null is passed through as well.
            LaunchedEffect(state.pendingApkInstall) { installPendingApk(state.pendingApkInstall, context) }

            // Theme, density and animation settings come straight from state, so a change made in
            // Settings restyles every screen at once.
            LunaChronTheme(state.appTheme, state.layoutDensity, state.animationsEnabled) {
                // The overlay wraps the drawer and all screens. It gets the bounds map, the
                // current route, and the drawer's open flag under the key drawerOpen, and it
                // reports back through the view model's event handler.
                TutorialOverlay(
                    stepIndex = state.tutorialStepIndex,
                    targets = targets,
                    currentRoute = currentRoute,
                    watched = mapOf("drawerOpen" to drawerState.isOpen),
                    onEvent = viewModel.onEventReference(),
                ) {
                    ModalNavigationDrawer(
                        drawerState = drawerState,
                        drawerContent = {
                            Row {
                                // Shape and colour come from the active theme's properties, not
                                // from Material defaults.
                                ModalDrawerSheet(
                                    drawerShape = LocalAppThemeProperties.current.drawerShape,
                                    drawerContainerColor = LocalAppThemeProperties.current.drawerContainerColor,
                                ) {
                                    // Scrolls, so every entry is reachable on a short screen.
                                    Column(Modifier.verticalScroll(rememberScrollState())) {
                                        // Help has no route, so it is never shown as selected.
                                        drawerEntries.forEach { entry ->
                                            NavigationDrawerItem(
                                                label = { Text(entry.label) },
                                                icon = entry.icon,
                                                selected = entry.route != null && entry.route == currentRoute,
                                                onClick = {
                                                    scope.launch {
                                                        // Help is checked first. After that, a tap on the
                                                        // screen already shown only closes the drawer, so
                                                        // that screen keeps its state and no duplicate entry
                                                        // is pushed.
                                                        when (val route = entry.route) {
                                                            null -> {
                                                                // The event is sent before the drawer starts
                                                                // closing.
                                                                viewModel.onEvent(CharacterEvent.StartTutorial)
                                                                drawerState.closeDrawerFromMenuItem()
                                                            }
                                                            currentRoute -> closeDrawer(drawerState)
                                                            else -> {
                                                                // Drawer screens sit right on the start screen.
                                                                navController.navigate(route) {
                                                                    // Everything above the start screen is popped first,
                                                                    // so back from any drawer screen goes to Characters.
                                                                    // For example, Characters then Game Setup, followed
                                                                    // by a tap on Stats, leaves Characters then Stats.
                                                                    popUpTo(Screen.Characters.route)
                                                                    // Prevents a second copy when the target is already
                                                                    // on top. Choosing Compendium from a drawer screen
                                                                    // pops back to the existing Characters entry instead
                                                                    // of adding another.
                                                                    launchSingleTop = true
                                                                }
                                                                drawerState.closeDrawerAfterNav()
                                                            }
                                                        }
                                                    }
                                                },
                                                modifier = Modifier.onGloballyPositioned {
                                                    // Reports on every layout pass, so the bounds stay
                                                    // current while the sheet slides in.
                                                    onTargetPositioned("drawer_${entry.route}", it)
                                                },
                                            )
                                        }
                                    }
                                }
                                // The space beside the sheet lies over the scrim: a tap there closes the drawer.
                                Box(
                                    Modifier.weight(1f).fillMaxHeight().pointerInput(Unit) {
                                        // Closing animates and suspends, which is why it runs in a
                                        // launched coroutine rather than directly in the tap
                                        // callback.
                                        detectTapGestures { scope.launch { drawerState.closeDrawerFromScrim() } }
                                    },
                                )
                            }
                        },
                    ) {
                        Scaffold(
                            topBar = {
                                TopAppBar(
                                    title = { Text(screenTitles[currentRoute] ?: "LunaChron") },
                                    navigationIcon = {
                                        if (currentRoute == null || drawerEntries.any { it.route == currentRoute }) {
                                            // The menu button appears on drawer screens and before
                                            // any route is known; inner screens get back instead.
                                            // Its bounds are reported under MenuButton for the
                                            // tutorial.
                                            IconButton(
                                                onClick = { scope.launch { drawerState.openDrawerFromButton() } },
                                                modifier = Modifier.onGloballyPositioned { onTargetPositioned("MenuButton", it) },
                                                content = singletons.menuIcon,
                                            )
                                        } else {
                                            // Through the back dispatcher, so a screen's own back handler (Discard Changes?) sees it too.
                                            IconButton(onClick = { onBackPressedDispatcher.onBackPressed() }, content = singletons.backIcon)
                                        }
                                    },
                                    actions = {
                                        val refreshRoute = currentRoute?.takeIf { it in refreshRoutes }
                                        if (refreshRoute != null) {
                                            // Navigates to the same route after popping the
                                            // current entry inclusively, so the stack keeps one
                                            // copy and back still leads to what lay beneath it.
                                            IconButton(
                                                onClick = {
                                                    navController.navigate(refreshRoute) { popUpTo(refreshRoute) { inclusive = true } }
                                                },
                                                content = if (refreshRoute == Screen.OnlineCampaignDetail.route) {
                                                    // Same image and description as the plain refresh
                                                    // icon, but taken from a separate stored lambda.
                                                    singletons.onlineCampaignDetailRefreshIcon
                                                } else {
                                                    singletons.refreshIcon
                                                },
                                            )
                                        }
                                    },
                                )
                            },
                        ) { padding ->
                            NavHost(navController, Screen.Characters.route, Modifier.padding(padding)) {
                                // Route builders receive the activity itself, not just a context.
                                val activity = this@MainActivity
                                // Only the compendium routes get the expanded-character flag.
                                compendiumRoutes(activity, navController, onTargetPositioned, anyCharacterExpanded)
                                troupeRoutes(activity, navController, onTargetPositioned)
                                gameRoutes(activity, navController, onTargetPositioned)
                                tournamentRoutes(activity, navController, onTargetPositioned)
                                campaignRoutes(activity, navController, onTargetPositioned)
                                onlineCampaignRoutes(activity, navController, onTargetPositioned)
                                updateRoutes(activity, navController, onTargetPositioned)
                                // Settings is registered here rather than in an area builder. It
                                // collects the state itself, so it recomposes on state changes
                                // independently of the enclosing block.
                                composable(Screen.Settings.route) {
                                    SettingsScreen(viewModel.state.collectAsState().value, viewModel.onEventReference())
                                }
                            }
                            // Composed after the NavHost, so it takes back presses first while the drawer is open.
                            BackHandler(drawerState.isOpen) { scope.launch { drawerState.closeDrawerFromBack() } }
                        }
                    }
                    // Composed inside the tutorial overlay beside the drawer, so the update
                    // dialogs can appear over any screen.
                    UpdateDialogs(this@MainActivity)
                }
            }
        }
    }
}
