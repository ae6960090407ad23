package io.github.zensavex.lunachron

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.lifecycle.Lifecycle
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.github.zensavex.lunachron.api.LunaChronApi
import io.github.zensavex.lunachron.api.importSession
import io.github.zensavex.lunachron.stubs.UpdateServerStub
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Updates, news and data migration against the update server stand-in. */
@RunWith(AndroidJUnit4::class)
class UpdatesTest {
    /**
     * Not annotated as a rule: the chain below wraps it so that it starts inside server.
     */
    private val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var stub: UpdateServerStub

    /** A fresh copy of the stand-in's data for each test, under target/. */
    private lateinit var data: File

    /** Starts the stand-in before the activity (whose view model checks for updates at once) and stops it after. */
    private val server = TestRule { base, description ->
        object : Statement() {
            override fun evaluate() {
                // A directory per test method, wiped and refilled from stubs/update/data so that
                // one test's edits never reach another.
                data = File("target/update-stub/${description.methodName}")
                data.deleteRecursively()
                File("stubs/update/data").copyRecursively(data)
                when {
                    // The newest release drops support for this install (version 0: the manifest has no versionCode).
                    description.methodName.startsWith("appUpdateRequired") -> File(data, "releases.json").run {
                        writeText(readText().replace("\"minVersionCode\": 0", "\"minVersionCode\": 1"))
                    }
                    // Tests whose names start with updates keep the full data, so the app, game
                    // data and portrait offers all appear.
                    description.methodName.startsWith("updates") -> {}
                    // News and migration: nothing to update, so no dialogs.
                    else -> listOf("releases.json", "game-data", "portraits").forEach { File(data, it).deleteRecursively() }
                }
                // start returns the stub itself, so stub holds the running server and its baseUrl.
                stub = UpdateServerStub(data).start()
                // The previous value is kept so the finally block can put it back.
                val closed = System.getProperty("lunachron.updateUrl")
                System.setProperty("lunachron.updateUrl", stub.baseUrl)
                try {
                    base.evaluate()
                } finally {
                    stub.stop()
                    System.setProperty("lunachron.updateUrl", closed)
                    // The news URL is set only by a test and is cleared here so that no later test
                    // inherits it.
                    System.clearProperty("lunachron.newsUrl")
                }
            }
        }
    }

    @get:Rule
    val chain: RuleChain = RuleChain.outerRule(server).around(rule)

    private val vm get() = rule.activity.viewModel

    @Before
    fun skipTutorial() = rule.runOnUiThread { vm.onEvent(CharacterEvent.SkipTutorial) }

    /**
     * Matching only clickable nodes keeps a dialog title out of the match when a button shares its
     * text, as with the Copy dialog.
     */
    private fun tap(text: String) = rule.onNode(hasText(text) and hasClickAction()).performClick()

    private fun openDrawerItem(label: String) {
        rule.onNodeWithContentDescription("Menu").performClick()
        rule.onNode(hasText(label) and hasClickAction()).performScrollTo().performClick()
    }

    /** Waits for [title] (a dialog's) and taps [button]. */
    private fun answer(title: String, button: String) {
        rule.waitForText(title)
        tap(button)
    }

    /** The next activity the app started (an installer, a settings screen, a browser). */
    private fun nextIntent(): Intent {
        var intent: Intent? = null
        // Each read consumes one recorded start, so every intent is returned at most once.
        rule.waitUntil(10_000) { shadowOf(rule.activity).nextStartedActivity.also { intent = it } != null }
        return intent!!
    }

    /** The update check of the next start. */
    private fun recheck(): UpdateOffers {
        // runBlocking waits for the check to finish before the offers are read from state.
        runBlocking { vm.checkForUpdates() }
        return vm.state.value.updateOffers
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // BitmapFactory decodes the downloaded portraits for real
    fun updatesAreDownloadedAndApplied() {
        // Download & Install without the unknown-sources permission leads to its settings screen.
        rule.waitForText("LunaChron 1.1.0 is available.")
        answer("App Update Available", "Download & Install")
        val settings = nextIntent()
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.action)
        assertEquals("package:${rule.activity.packageName}", settings.dataString)
        // Granted there, the APK goes to the installer on the way back.
        shadowOf(rule.activity.packageManager).setCanRequestPackageInstalls(true)
        // Moving to STARTED and then RESUMED replays the return from the settings screen, after
        // which the APK intent is expected.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED).moveToState(Lifecycle.State.RESUMED)
        assertEquals("application/vnd.android.package-archive", nextIntent().type)
        answer("Game Data Update Available", "Update")
        answer("Download Character Portraits?", "Download")
        rule.waitUntil(10_000) { vm.state.value.characters.any { it.name == "Pellam Greave" } }
        assertEquals(11, vm.state.value.characters.first { it.name == "Ashka Vell" }.health)
        // The wait ends once a known portrait file exists under filesDir/portraits.
        rule.waitUntil(10_000) { File(rule.activity.filesDir, "portraits/brannoch_coil.png").isFile }
        // The Compendium shows the portrait once its list is composed anew (the open list keeps the initials).
        openDrawerItem("Upgrades")
        openDrawerItem("Compendium")
        rule.onNodeWithContentDescription("Ashka Vell").assertExists()

        // A newer portrait set: Later offers it again (with the app, not the applied data), Skip Version doesn't.
        File(data, "portraits/1").copyRecursively(File(data, "portraits/2"))
        // Copying set 1 as set 2 makes portrait version 2 on offer. The app offer stays at 1.1.0,
        // and no game data is offered because it was applied.
        assertEquals(UpdateOffers(appVersionName = "1.1.0", portraitUpdateVersion = 2), recheck())
        answer("App Update Available", "Later")
        answer("Character Portrait Update Available", "Later")
        assertEquals(UpdateOffers(appVersionName = "1.1.0", portraitUpdateVersion = 2), recheck())
        answer("App Update Available", "Later")
        // Skip Version drops portrait version 2 from the next check, while the app offer stays.
        answer("Character Portrait Update Available", "Skip Version")
        assertEquals(UpdateOffers(appVersionName = "1.1.0"), recheck())
    }

    @Test
    fun appUpdateRequiredLinksSkipsAndInstaller() {
        // The required notice comes before the regular app offer, and OK only closes it.
        rule.waitForText("This version is no longer supported. Please update to 1.1.0.")
        answer("App Update Required", "OK")
        answer("App Update Available", "Open F-Droid")
        // The store page for this package opens, built from the package name.
        assertEquals("https://f-droid.org/packages/${rule.activity.packageName}/", nextIntent().dataString)
        // Later and Not Now only close the dialogs for now.
        answer("Game Data Update Available", "Later")
        answer("Download Character Portraits?", "Not Now")
        // After Later and Not Now, the next check returns the same offers: the required app, game
        // data, portrait set 2 and first download 1.
        assertEquals(UpdateOffers("1.1.0", true, 2, portraitDownloadVersion = 1), recheck())

        answer("App Update Required", "OK")
        answer("App Update Available", "View Release")
        assertEquals("${stub.baseUrl}/releases/1.1.0", nextIntent().dataString)
        answer("Game Data Update Available", "Skip Version")
        answer("Download Character Portraits?", "Never")
        // Skip Version and Never remove the game data and portrait offers, leaving only the
        // required app offer.
        assertEquals(UpdateOffers("1.1.0", appRequired = true), recheck())

        // With installs from this app allowed, the downloaded APK goes to the package installer.
        shadowOf(rule.activity.packageManager).setCanRequestPackageInstalls(true)
        answer("App Update Required", "OK")
        answer("App Update Available", "Download & Install")
        val install = nextIntent()
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The APK is shared through this app's FileProvider authority, and read permission is
        // granted to the installer.
        assertEquals("${rule.activity.packageName}.fileprovider", install.data!!.authority)
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        // With the install started, no offers remain.
        assertEquals(UpdateOffers(), vm.state.value.updateOffers)
    }

    @Test
    fun newsListLoadsAndOpensAnItem() {
        openDrawerItem("News")
        rule.waitForText("Game data 2 is out")
        tap("Pellam Greave joins the Emberward; Ashka Vell gains 1 health.")
        val link = nextIntent()
        assertEquals(Intent.ACTION_VIEW, link.action)
        assertEquals("https://updates.example/lunachron/releases/1.1.0", link.dataString)
    }

    @Test
    fun newsShowsAnEmptyOrFailedFeed() {
        // An empty array is a valid feed with no items.
        File(data, "news.json").writeText("[]")
        openDrawerItem("News")
        rule.waitForText("No news yet.")
        // An error status comes back as text that isn't a feed.
        System.setProperty("lunachron.newsUrl", "${stub.baseUrl}/missing.json")
        // Refresh reads again from the overriding URL set just before.
        rule.onNodeWithContentDescription("Refresh").performClick()
        rule.waitForText("Couldn't load the news:", substring = true)
    }

    /**
     * Fixed ids let the reimported rows be compared to the originals by equality.
     */
    private val troupe = Troupe(id = 7, troupeName = "Ember Guard", faction = Faction.EMBERWARD, characterIds = listOf(1, 2))

    private fun importButton() = rule.onNode(hasText("Import") and hasClickAction()).performScrollTo()

    /**
     * The text is replaced rather than appended, so each import sees only the given text.
     */
    private fun importText(text: String) = rule.onNode(hasSetTextAction() and hasText("Exported text"))
        .performScrollTo().performTextReplacement(text)

    @Test
    fun migrationMovesDataToAnotherInstall() {
        val campaign = Campaign(
            id = 3, name = "Winter League", totalRounds = 3, gameSize = 4,
            startingCharacters = 4, characterGrowthEvery = 1, upgradeGrowthEvery = 1,
        )
        val result = GameResult(id = 5, timestamp = 1_700_000_000_000, playerStats = emptyList())
        runBlocking {
            vm.repository.upsertTroupe(troupe)
            vm.repository.upsertCampaign(campaign)
            vm.repository.upsertGameResult(result)
        }
        // An online session is stored so the export carries it and the reimport can be checked
        // through LunaChronApi.
        importSession(rule.activity, "Ada", "token-1", "device-1", "android-1", "2099-01-01T00:00:00Z")
        openDrawerItem("Migration")
        tap("Export")
        // Export opens a dialog titled Copy, whose Copy button puts the text on the clipboard.
        answer("Copy", "Copy")
        val clipboard = rule.activity.getSystemService(ClipboardManager::class.java)!!
        val export = clipboard.primaryClip!!.getItemAt(0).text.toString()

        // Another install: no user data, no online session.
        val userDb = rule.activity.userDb
        // Room's clearAllTables refuses the main thread, so it runs on Dispatchers.IO.
        runBlocking(Dispatchers.IO) { userDb.clearAllTables() }
        // commit writes at once, so the session is gone before the import starts.
        rule.activity.getSharedPreferences("lunachron_prefs", Context.MODE_PRIVATE).edit().clear().commit()
        importText(export)
        // The status goes Loading, then Success (an unconfined watcher sees every change).
        val statuses = mutableListOf<MigrationImportStatus?>()
        val watch = CoroutineScope(Dispatchers.Unconfined).launch { vm._state.collect { statuses += it.migrationImportStatus } }
        importButton().performClick()
        rule.waitForText("Import complete.")
        watch.cancel()
        // distinct folds repeated states, leaving null before the import, then Loading, then
        // Success.
        assertEquals(listOf(null, MigrationImportStatus.Loading, MigrationImportStatus.Success), statuses.distinct())
        runBlocking {
            assertEquals(listOf(troupe), vm.repository.getTroupes().first())
            assertEquals(listOf(campaign), vm.repository.getCampaigns().first())
            assertEquals(listOf(result), vm.repository.getGameResults().first())
        }
        // A new LunaChronApi reads back the restored session.
        val api = LunaChronApi(rule.activity)
        assertEquals(listOf("Ada", "token-1", "device-1", "android-1", "2099-01-01T00:00:00Z"),
            listOf(api.username, api.sessionToken, api.backendDeviceId, api.persistentDeviceId, api.sessionExpiresAt))
    }

    @Test
    fun migrationRejectsBrokenExpiredAndNewerExports() {
        openDrawerItem("Migration")
        // An expiresAt of 1 lies in the past, so this export counts as expired.
        val expired = MigrationPayload(username = "Ada", troupes = listOf(troupe), campaigns = emptyList(), gameResults = emptyList(), expiresAt = 1)
        // encodeDefaults also writes the default version field, so the payload carries it.
        val json = Json { encodeDefaults = true }
        // Version 2 with expiresAt 0 must be refused for its version, and text that isn't JSON is
        // refused as a failed import.
        listOf(
            "not an export" to "Import failed:",
            json.encodeToString(MigrationPayload.serializer(), expired) to "This export has expired.",
            json.encodeToString(MigrationPayload.serializer(), expired.copy(version = 2, expiresAt = 0)) to "Unsupported export version 2",
        ).forEach { (text, message) ->
            importText(text)
            importButton().performClick()
            rule.waitForText(message, substring = true)
        }
        // None of the three attempts saved a troupe.
        runBlocking { assertTrue(vm.repository.getTroupes().first().isEmpty()) }
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun services() = pointServicesAtThisMachine()
    }
}
