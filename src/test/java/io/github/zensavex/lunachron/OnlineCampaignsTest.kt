/*
 * Exercises the Online Campaigns screens and LunaChronApi against an OnlineBackendStub that is
 * started once for the class and reached through the lunachron.baseUrl system property. This
 * device acts through vm.api, and every other player is a separate LunaChronApi made by device(),
 * each with its own shared preferences so that each registers under its own identity. Helpers such
 * as hosted build server state directly by creating, joining, approving, readying and starting a
 * campaign. The tests then drive the UI and check both the screen and the view model's
 * selectedOnlineCampaign. Every wait idles the main looper, so replies posted there are handled
 * while the rule polls.
 */
package io.github.zensavex.lunachron

import android.content.ClipboardManager
import android.content.ContextWrapper
import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.github.zensavex.lunachron.api.ApiResult
import io.github.zensavex.lunachron.api.LunaChronApi
import io.github.zensavex.lunachron.api.MatchResultRequest
import io.github.zensavex.lunachron.api.VerifyMatchResultCall
import io.github.zensavex.lunachron.api.approveMember
import io.github.zensavex.lunachron.api.overrideMatchResult
import io.github.zensavex.lunachron.api.rejectMember
import io.github.zensavex.lunachron.api.setReady
import io.github.zensavex.lunachron.stubs.OnlineBackendStub
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Online campaigns against the backend stand-in; other devices act through their own LunaChronApi. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w400dp-h800dp")
class OnlineCampaignsTest {
    companion object {
        /**
         * A single backend serves every test in the class; it is started before the first test and
         * stopped after the last.
         */
        private val backend = OnlineBackendStub()

        @JvmStatic @BeforeClass
        fun startBackend() {
            backend.start()
            // The property is set before any activity launches, so every api the tests create
            // points at this backend.
            System.setProperty("lunachron.baseUrl", backend.baseUrl)
            pointServicesAtThisMachine()
        }

        @JvmStatic @AfterClass
        fun stopBackend() {
            // Stopping closes the backend's port, and clearing the property keeps later classes
            // from using its URL.
            backend.stop()
            System.clearProperty("lunachron.baseUrl")
            pointServicesAtThisMachine() // later classes find the closed port
        }
    }

    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val vm get() = rule.activity.viewModel
    /**
     * Read through the view model on each access, so it always reflects the latest state; it stays
     * null until a campaign has been opened.
     */
    private val campaign get() = vm.state.value.selectedOnlineCampaign
    /**
     * backendDeviceId comes from registering, so the !! fails any test that reads it before
     * registerMe or the Register button.
     */
    private val myId get() = vm.api.backendDeviceId!!

    /** Bounded wait that lets network replies reach the main looper. */
    private fun until(condition: () -> Boolean) = rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); condition() }
    /**
     * Polls until at least one node carries the text, or contains it when substring is set; like
     * until, it gives up after ten seconds.
     */
    private fun shows(text: String, substring: Boolean = false) =
        until { rule.onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }
    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * Among the clickable nodes with this text, takes the last in tree order, which passes over
     * non-clickable labels with the same words.
     */
    private fun clickable(text: String) = rule.onAllNodes(hasText(text) and hasClickAction()).onLast()
    /**
     * Scrolls the first scrollable container until a node matching matcher comes into view.
     */
    private fun scrollTo(matcher: SemanticsMatcher) = rule.onAllNodes(hasScrollToNodeAction()).onFirst().performScrollToNode(matcher)
    /** Scrolls the screen's list to [text], then taps the first such node. */
    private fun scrollClick(text: String) {
        scrollTo(hasText(text))
        rule.onAllNodesWithText(text)[0].performClick()
    }
    /**
     * Unwraps a successful ApiResult, or fails the test with the whole result in the message so
     * the error code appears in the report.
     */
    private fun <T> ApiResult<T>.ok(): T = (this as? ApiResult.Success)?.data ?: throw AssertionError("expected success: $this")

    /** Another device with its own prefs, registered as [name]. */
    private fun device(name: String): LunaChronApi {
        val app = rule.activity.application
        // Only getSharedPreferences is overridden: every preference file is redirected to
        // device_<name>, so each device keeps its own registration while sharing the application
        // for everything else.
        return LunaChronApi(object : ContextWrapper(app) {
            override fun getSharedPreferences(file: String?, mode: Int) = app.getSharedPreferences("device_$name", mode)
        }).also { runBlocking { it.register(name).ok() } }
    }

    /**
     * Registers this device's own api as Me without going through the register screen.
     */
    private fun registerMe() = runBlocking { vm.api.register("Me").ok() }

    /** "Moon League" (3 rounds) hosted by this device; [guests] join, then are approved, all ready and started as asked. */
    private fun hosted(vararg guests: LunaChronApi, approve: Boolean = true, start: Boolean = true): String = runBlocking {
        // Three rounds and eight players; for example, hosted(a, b) ends with the host, a and b
        // approved, all ready, and the campaign started.
        val created = vm.api.createCampaign("Moon League", null, OnlineCampaignSettings(3, 8)).ok()
        guests.forEach { it.joinCampaign(created.joinCode).ok() }
        // Only PENDING members are approved, so the host, already a member, is left alone.
        if (approve) vm.api.campaignDetail(created.id).ok().members.filter { it.status == "PENDING" }.forEach { vm.api.approveMember(it.id, created.id).ok() }
        if (start) {
            (guests.toList() + vm.api).forEach { it.setReady(null, true, created.id).ok() }
            vm.api.startCampaign(created.id).ok()
        }
        // Returns the campaign id so tests can make further direct calls on it.
        created.id
    }

    private fun openOnline() {
        // Lets the activity settle before the tutorial is skipped on the UI thread.
        rule.waitForIdle()
        rule.runOnUiThread { vm.onEvent(CharacterEvent.SkipTutorial) }
        rule.onNodeWithContentDescription("Menu").performClick()
        // On this 400x800 dp screen the entry may lie below the visible part of the drawer, so it
        // is scrolled to before the tap.
        rule.onNodeWithText("Online Campaigns").performScrollTo().performClick()
    }

    private fun openCampaign() {
        openOnline()
        shows("Moon League")
        click("Moon League")
        // The detail loads asynchronously; campaign turns non-null once it has arrived.
        until { campaign != null }
    }

    /**
     * Two Emberward characters; the picker lists this troupe as Ember Host (Emberward).
     */
    private fun saveTroupe() = runBlocking { vm.repository.upsertTroupe(Troupe(troupeName = "Ember Host", faction = Faction.EMBERWARD, characterIds = listOf(1, 2))) }

    @Test
    fun registerThenListMyCampaignsWithPendingApart() {
        openOnline()
        rule.onNodeWithText("Your name").performTextInput("Mia")
        click("Register")
        // A newly registered device has no campaigns, so the empty-state text proves Register
        // worked.
        shows("No online campaigns yet: host one, or join one with its code.")
        val host = device("Hal")
        runBlocking {
            // Hal hosts Alpha and Beta, and Mia asks to join both; only Alpha approves her, so
            // Beta stays pending.
            val alpha = host.createCampaign("Alpha", "First league", OnlineCampaignSettings()).ok()
            vm.api.joinCampaign(alpha.joinCode).ok()
            vm.api.joinCampaign(host.createCampaign("Beta", null, OnlineCampaignSettings()).ok().joinCode).ok()
            host.approveMember(host.campaignDetail(alpha.id).ok().members.first { it.username == "Mia" }.id, alpha.id).ok()
        }
        // Refresh pulls in the changes made through the other device's api.
        rule.onNodeWithContentDescription("Refresh").performClick()
        shows("Waiting for the host to approve you")
        // Alpha now has Hal and Mia, so it reads 2 players while still gathering.
        rule.onNodeWithText("Gathering players  •  2 players").assertExists()
        fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top
        // Approved campaigns come first, then the Waiting for approval heading, then pending ones,
        // so Alpha sits above the heading and Beta below it.
        assertTrue(top("Alpha") < top("Waiting for approval") && top("Waiting for approval") < top("Beta"))
    }

    @Test
    fun hostCampaignGivesJoinCode() {
        registerMe()
        openOnline()
        shows("Host Campaign")
        click("Host Campaign")
        // Create Campaign is disabled while the name is empty.
        rule.onNodeWithText("Create Campaign").assertIsNotEnabled()
        rule.onNodeWithText("Campaign name").performTextInput("Moon League")
        rule.onNodeWithText("Description (optional)").performTextInput("Full moons only")
        // One tap on each control, after which the server must hold 4 rounds and 9 max players
        // together with the description, as asserted below.
        rule.onNodeWithContentDescription("Fewer Rounds").performClick()
        rule.onNodeWithContentDescription("More Max players").performClick()
        click("Create Campaign")
        shows("Campaign created")
        // single() also checks that the new campaign is this device's only one.
        val detail = runBlocking { vm.api.campaignDetail(vm.api.myCampaigns().ok().single().id).ok() }
        assertEquals(OnlineCampaignSettings(4, 9) to "Full moons only", detail.settings to detail.description)
        rule.onNodeWithText(detail.joinCode!!).assertExists()
        // Copy code must put exactly the join code into the clipboard's first item.
        click("Copy code")
        val clipboard = rule.activity.getSystemService(ClipboardManager::class.java)
        assertEquals(detail.joinCode, clipboard!!.primaryClip!!.getItemAt(0).text.toString())
        click("Done")
        // Done returns to the list, where the new campaign shows its description.
        shows("Full moons only")
        click("Host Campaign")
        rule.onNodeWithText("Campaign name").assertExists() // the code screen is not shown again
    }

    @Test
    fun joinByCodeAwaitsApprovalThenJoinAnother() {
        val host = device("Hal")
        // Hal creates two campaigns and keeps their codes; this device then asks to join both
        // through the screen.
        val codes = runBlocking { listOf("Alpha", "Beta").map { host.createCampaign(it, null, OnlineCampaignSettings()).ok().joinCode } }
        registerMe()
        openOnline()
        shows("Join Campaign")
        click("Join Campaign")
        rule.onNodeWithText("Join code").performTextInput(codes[0])
        click("Join")
        shows("Request sent")
        // Join another clears the form for a second code without leaving the dialog.
        click("Join another")
        rule.onNodeWithText("Join code").performTextInput(codes[1])
        click("Join")
        shows("Request sent")
        click("OK")
        // Both requests show as pending, and the view model lists them as Alpha then Beta.
        until { rule.onAllNodesWithText("Waiting for the host to approve you").fetchSemanticsNodes().size == 2 }
        assertEquals(listOf("Alpha", "Beta"), vm.state.value.onlineCampaigns.map { it.name })
    }

    @Test
    fun hostApprovesAndRejectsRequests() {
        registerMe()
        // Ann and Bob join, but nobody approves them or starts the campaign, so both appear under
        // Pending Requests.
        hosted(device("Ann"), device("Bob"), approve = false, start = false)
        openCampaign()
        shows("Pending Requests")
        // Approving the first request, Ann's, makes her a member with a ready toggle, which leaves
        // Bob's as the only Reject button.
        rule.onAllNodesWithContentDescription("Approve")[0].performClick()
        until { rule.onAllNodesWithContentDescription("Ann ready").fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithContentDescription("Reject").performClick()
        shows("No join requests.")
        rule.onNodeWithText("Bob").assertDoesNotExist()
        // The members are the host and then Ann; Bob was removed rather than left pending.
        assertEquals(listOf("Me", "Ann"), campaign!!.members.map { it.username })
    }

    @Test
    fun detailRankingsSheetScheduleAndMachinationStatus() {
        registerMe()
        hosted(device("Guesty"))
        openCampaign()
        shows("Rankings")
        // The host and Guesty both have 0 points right after the start, so they share rank #1.
        assertEquals(2, rule.onAllNodesWithText("#1").fetchSemanticsNodes().size) // a tie shares the rank
        // Tapping a ranked name opens a sheet with that member's troupe and points.
        click("Guesty")
        shows("No troupe submitted")
        rule.onNodeWithText("0 VP  •  0 MP").assertExists()
        click("Close")
        // Waits until the sheet's text is gone before the next tap.
        until { rule.onAllNodesWithText("No troupe submitted").fetchSemanticsNodes().isEmpty() }
        click("Schedule")
        shows("Current")
        rule.onNodeWithText("Me vs Guesty").assertExists()
        // The Round 1 header toggles: the first tap hides its games and the second shows them
        // again.
        click("Round 1")
        until { rule.onAllNodesWithText("Me vs Guesty").fetchSemanticsNodes().isEmpty() }
        click("Round 1")
        shows("Me vs Guesty")
        click("Machinations")
        shows("The machination phase opens once every game of the round is verified.")
    }

    @Test
    fun readySelfAndTargetThenSelectTroupe() {
        registerMe()
        saveTroupe()
        hosted(device("Guesty"), start = false)
        openCampaign()
        shows("Players")
        // Start stays disabled while any member is not ready.
        rule.onNodeWithText("Start Campaign").assertIsNotEnabled()
        rule.onNodeWithContentDescription("Me ready").performClick()
        rule.onNodeWithContentDescription("Guesty ready").performClick() // the host readies another member
        // The server has to confirm that both members are ready before Start is checked as
        // enabled.
        until { campaign!!.members.all { it.isReady } }
        rule.onNodeWithText("Start Campaign").assertIsEnabled()
        // Tapping its own toggle again makes this device unready, which disables Start once more.
        rule.onNodeWithContentDescription("Me ready").performClick()
        until { campaign!!.members.first { it.deviceId == myId }.isReady.not() }
        rule.onNodeWithText("Start Campaign").assertIsNotEnabled()
        // The troupe saved earlier is offered by name and faction.
        click("Select Troupe")
        click("Ember Host (Emberward)")
        shows("Your troupe: Ember Host")
    }

    @Test
    fun submitResultThenDisputeAndForceVerify() {
        registerMe()
        val guest = device("Guesty")
        val id = hosted(guest)
        openCampaign()
        click("Schedule")
        click("Submit Result")
        // One extra moonstone for Me, with Me picked as winner, gives moonstones 1 and 0 and a
        // winnerId equal to this device's id.
        rule.onNodeWithContentDescription("More Me moonstones").performClick()
        clickable("Me").performClick()
        click("Submit")
        shows("Result Submitted")
        click("OK")
        val mine = campaign!!.matchResults.single()
        assertEquals(listOf(1, 0), mine.data.playerStats.map { it.moonstones })
        assertEquals(myId, mine.data.winnerId)
        // Guesty rejects the result directly through its own api by passing false.
        runBlocking { VerifyMatchResultCall(mine.id, false, guest, id).invoke().ok() }
        // Check for Update reloads the campaign so Guesty's rejection appears.
        click("Check for Update")
        shows("Guesty disagrees with your result.")
        // The opponent reports otherwise; this device disagrees, then as host forces it.
        runBlocking { guest.submitMatchResult(id, MatchResultRequest(1, 1, emptyList(), guest.backendDeviceId)).ok() }
        click("Check for Update")
        shows("Guesty reports: Guesty won (awaiting verification). Do you agree?")
        // Disagreeing marks Guesty's report as disputed; as host, this device can still force it
        // through.
        click("Disagree")
        shows("Guesty won (disputed)")
        click("Force verify")
        // Forcing verification completes the round's only game, which opens the machination phase,
        // and Guesty as winner ends with 2 VP.
        until { campaign?.phase == "MACHINATIONS" }
        assertEquals(2, campaign!!.members.first { it.username == "Guesty" }.vp)
    }

    @Test
    fun planMachinationsAttackAndSubmit() {
        registerMe()
        val guest = device("Guesty")
        // Three players means round 1 is one game plus a bye for Third.
        val id = hosted(guest, device("Third"))
        val guestId = guest.backendDeviceId!!
        runBlocking {
            // Guesty's troupe holds character 1, which becomes the attack target picked by name
            // below.
            guest.submitTroupe(id, OnlineRoundTroupe(guestId, encodeOnlineTroupe(Troupe(troupeName = "Tide", faction = Faction.TIDEBOUND, characterIds = listOf(1))))).ok()
            guest.submitMatchResult(id, MatchResultRequest(1, 1, emptyList(), null)).ok() // a draw; Third had the bye
        }
        openCampaign()
        click("Schedule")
        // Agreeing verifies Guesty's draw, the round's only game, which moves the phase to
        // MACHINATIONS.
        click("Agree")
        until { campaign?.phase == "MACHINATIONS" }
        click("Machinations")
        shows("Submit Machinations")
        // Nothing has been planned yet, so Submit is disabled.
        rule.onNodeWithText("Submit Machinations").assertIsNotEnabled()
        rule.onAllNodesWithText("Plan")[0].performClick()
        // Third meets this device next round, so it is no target.
        assertEquals(0, rule.onAllNodes(hasText("Third") and hasClickAction()).fetchSemanticsNodes().size)
        click("Sabotage")
        clickable("Guesty").performClick()
        shows("Operation 1: Sabotage on Guesty")
        // The two remaining operations are abstained from, and the Abstain buttons are queried
        // again before each tap.
        repeat(2) { rule.onAllNodesWithText("Abstain from this operation")[0].performClick() }
        click("Plan attack")
        clickable("Guesty").performClick()
        // The character's display name is looked up by id 1 rather than written out.
        val character = vm.state.value.characters.first { it.id == 1 }.name
        click(character)
        shows("assault on Guesty: $character")
        scrollClick("Submit Machinations")
        shows("Your machinations are in. Waiting for the others…")
        // The server holds one entry for this device: only the Sabotage choice, with no
        // abstentions listed, and an ASSAULT on Guesty's character 1.
        val entry = campaign!!.machinations.single()
        assertEquals(listOf(OnlineMachinationChoice(guestId, "SABOTAGE")), entry.choices)
        assertEquals(OnlineMachinationAttack(guestId, 1, "ASSAULT"), entry.attack)
        // Two Waiting… markers remain, one for each of the other two players.
        assertEquals(2, rule.onAllNodesWithText("Waiting…").fetchSemanticsNodes().size)
    }

    @Test
    fun adminLocalPlayersGamesMachinationsPointsByeUnlockDelete() {
        registerMe()
        saveTroupe()
        // No guests join; the host adds the local players Locky and Lola through the screen.
        hosted(start = false)
        openCampaign()
        for (name in listOf("Locky", "Lola")) {
            // The name field is scrolled into view before each entry, and each add is confirmed on
            // the server before the next.
            scrollTo(hasText("Player name"))
            rule.onNodeWithText("Player name").performTextInput(name)
            click("Add")
            until { campaign!!.members.any { it.username == name } }
        }
        // The first Troupe button belongs to Locky, as the check on Locky's troupeData shows.
        scrollClick("Troupe")
        clickable("Ember Host").performClick()
        until { campaign!!.members.first { it.username == "Locky" }.troupeData != null }
        click("Close") // the troupe just given is shown
        scrollTo(hasContentDescription("Me ready"))
        rule.onNodeWithContentDescription("Me ready").performClick()
        // Only the host's toggle is tapped, yet every member, local players included, must end up
        // ready before Start.
        until { campaign!!.members.all { it.isReady } }
        scrollClick("Start Campaign")
        shows("Schedule")
        scrollClick("Schedule")
        // With three players one gets a bye; Move bye gives it to Locky, which leaves Me against
        // Lola as game 1, won here by Lola.
        rule.onNodeWithContentDescription("Move bye").performClick()
        clickable("Locky").performClick()
        shows("Locky: bye")
        scrollClick("Record Result")
        shows("Result of game 1")
        clickable("Lola").performClick()
        click("Submit")
        shows("Result Submitted")
        click("OK")
        until { campaign?.phase == "MACHINATIONS" } // the host's word on a local game stands
        // The host fills in Locky's machinations, Support and then Submit, which are recorded
        // under Locky as a SUPPORT choice on this device.
        scrollClick("Support")
        scrollClick("Submit")
        until { campaign!!.machinations.isNotEmpty() }
        assertEquals("Locky" to listOf(OnlineMachinationChoice(myId, "SUPPORT")), campaign!!.machinations.single().let { it.username to it.choices })
        scrollTo(hasText("Apply"))
        rule.onNodeWithContentDescription("Choose player").performClick()
        clickable("Lola").performClick()
        // Adds one MP to Lola in the points panel, confirmed on the server after Apply.
        rule.onNodeWithContentDescription("More MP").performClick()
        click("Apply")
        until { campaign!!.members.first { it.username == "Lola" }.mp == 1 }
        scrollClick("Unlock joining")
        shows("New players can join with the code", substring = true)
        // Deleting the only campaign brings back the empty-state text.
        scrollClick("Delete Campaign")
        click("Delete")
        shows("No online campaigns yet: host one, or join one with its code.")
    }

    @Test
    fun errorsShowTheServerMessageOrTheNetworkFailure() {
        // Points the app at a local port where the backend is not listening, so Register fails and
        // an error dialog titled Online campaign appears.
        System.setProperty("lunachron.baseUrl", "http://127.0.0.1:9/ords/lunachron")
        try {
            openOnline()
            rule.onNodeWithText("Your name").performTextInput("Mia")
            click("Register")
            shows("Online campaign")
        } finally {
            // Restored in finally, so a failed wait cannot leave later steps or tests pointed at
            // the unreachable URL.
            System.setProperty("lunachron.baseUrl", backend.baseUrl)
        }
        // OK dismisses the error, and tapping Register again now succeeds, as the Join Campaign
        // button shows.
        click("OK")
        click("Register")
        shows("Join Campaign")
        click("Join Campaign")
        rule.onNodeWithText("Join code").performTextInput("NOPE42")
        click("Join")
        // A bad code shows the server's own message, quoting the code back.
        shows("No campaign has the join code \"NOPE42\".")
        click("OK")
        // Dismissing the dialog also clears onlineError in the view model.
        until { vm.state.value.onlineError == null }
    }

    @Test
    fun apiCallsMapStatusAndNetworkFailures(): Unit = runBlocking {
        registerMe()
        val api = vm.api
        // Solo has only this device as a member, so starting it fails, and calls on the made-up
        // ids r0, m0 and nobody fail as well.
        val id = api.createCampaign("Solo", null, OnlineCampaignSettings()).ok().id
        val calls = listOf<suspend () -> ApiResult<*>>(
            { api.startCampaign(id) },
            { VerifyMatchResultCall("r0", true, api, id).invoke() },
            { api.approveMember("m0", id) },
            { api.rejectMember("m0", id) },
            { api.setReady("nobody", true, id) },
            { api.overrideMatchResult("r0", id) },
        )
        // Matched to calls by position: start, verify, approve, reject, ready, override.
        val codes = listOf("NOT_ENOUGH_PLAYERS", "NOT_OPEN", "NOT_FOUND", "NOT_FOUND", "NOT_FOUND", "NOT_OPEN")
        assertEquals(codes, calls.map { (it() as ApiResult.Error).code })
        // The same calls against an unreachable URL must each come back as an ApiResult.Error with
        // code NETWORK_ERROR.
        System.setProperty("lunachron.baseUrl", "http://127.0.0.1:9/ords/lunachron")
        try {
            assertEquals(List(calls.size) { "NETWORK_ERROR" }, calls.map { (it() as ApiResult.Error).code })
        } finally {
            System.setProperty("lunachron.baseUrl", backend.baseUrl)
        }
    }
}
