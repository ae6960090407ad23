/*
 * Drives the troupe screens of MainActivity through Compose semantics. Each test seeds troupes
 * straight into the repository, opens Troupes from the drawer with openTroupes, acts through the
 * UI, then polls the saved Troupe in the view model state with waitSaved. The tap and scroll
 * helpers work on the unmerged tree and on the last scrollable node, so a dialog's list is reached
 * before the screen behind it. QR scans go through CameraStandIn, which reads a picture named by a
 * system property; forgetPicture clears it after every test. Tests that set view model pick hooks
 * do so before openTroupes, so the screen opens as a pick list.
 */
package io.github.zensavex.lunachron

import android.content.Intent
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeLeft
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.github.zensavex.lunachron.stubs.CameraStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Troupes: the troupe list, the editor, upgrades, campaign cards, sharing and tournament picks. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TroupesTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    /**
     * A getter, not a stored value: the rule's activity is read on every use, after the rule has
     * launched it.
     */
    private val vm get() = rule.activity.viewModel

    /**
     * The defaults give an Emberward troupe holding characters 1 and 4, which the editor shows as
     * 2/10 and which the share import expects back.
     */
    private fun troupe(name: String, ids: List<Int> = listOf(1, 4), faction: Faction = Faction.EMBERWARD) =
        Troupe(troupeName = name, faction = faction, characterIds = ids)

    /** Saves [troupes], skips the tutorial and opens Troupes from the drawer. */
    private fun openTroupes(vararg troupes: Troupe) {
        // The seeding goes through the repository and skips the UI; waitForIdle lets the app
        // settle before the screen is opened.
        runBlocking { troupes.forEach { vm.repository.upsertTroupe(it) } }
        rule.waitForIdle()
        // runOnUiThread returns only after the event has run on the main thread, so the drawer
        // taps that follow see the tutorial already skipped.
        rule.runOnUiThread { vm.onEvent(CharacterEvent.SkipTutorial) }
        rule.onNodeWithContentDescription("Menu").performClick()
        rule.onNodeWithText("Troupes").performClick()
        // The list is awaited by the name that sorts first, taken with minOfOrNull: Alpha for
        // Alpha and Beta. With no troupes the null falls back to the empty-list text.
        shows(troupes.minOfOrNull { it.troupeName } ?: "No troupes yet.")
    }

    /** Taps the text itself (a row's middle may be one of its buttons). */
    private fun click(text: String) = rule.onNodeWithText(text, useUnmergedTree = true).performClick()
    private fun shows(text: String) = rule.waitForText(text, millis = 5_000)
    /**
     * Null until the troupe is saved; if names repeat, the first match wins.
     */
    private fun saved(name: String) = vm.state.value.troupes.firstOrNull { it.troupeName == name }
    /**
     * The safe call turns a troupe that isn't saved yet into false, so the wait keeps polling
     * instead of failing.
     */
    private fun waitSaved(name: String, check: (Troupe) -> Boolean = { true }) =
        rule.waitUntil(5_000) { saved(name)?.let(check) == true }

    /**
     * Waits up to ten seconds for every node with this text to leave the tree, such as a snackbar
     * that hides itself.
     */
    private fun gone(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /** Scrolls the innermost open list (a dialog's, else the screen's last) to [text]. */
    private fun scrollTo(text: String) = rule.onAllNodes(hasScrollToNodeAction()).onLast().performScrollToNode(hasText(text))
    /**
     * The scroll comes first so that the row is composed in its lazy list before the click looks
     * it up.
     */
    private fun scrollAndClick(text: String) = scrollTo(text).also { click(text) }

    @Test
    fun listTapOpensEditorAndStarTogglesFavourite() {
        openTroupes(troupe("Alpha"), troupe("Beta"))
        rule.onAllNodesWithContentDescription("Favourite")[1].performClick() // Beta's: rows go by name
        waitSaved("Beta") { it.isFavourite }
        // Only Beta's star changed, so exactly one Unfavourite node exists, as onNode requires.
        rule.onNodeWithContentDescription("Unfavourite").assertExists()
        // Favourites come first.
        assertTrue(rule.onNodeWithText("Beta").fetchSemanticsNode().boundsInRoot.top < rule.onNodeWithText("Alpha").fetchSemanticsNode().boundsInRoot.top)
        rule.onNodeWithContentDescription("Unfavourite").performClick()
        waitSaved("Beta") { !it.isFavourite }
        click("Alpha")
        // Two of ten: the default troupe holds characters 1 and 4, and Kestrel Dunmarrow is one of
        // them.
        shows("Emberward · 2/10 characters")
        rule.onNodeWithText("Kestrel Dunmarrow").assertExists()
    }

    @Test
    @Config(qualifiers = "h1200dp") // Juniper Moss's row stays on screen through the faction switch
    fun createTroupeWithSnackbarForEmptyNameAndSwipeToRemove() {
        // With no troupes, openTroupes waits for the empty-list text.
        openTroupes()
        rule.onNodeWithContentDescription("Add troupe").performClick()
        // Juniper Moss (Emberward and Thornveil), shown under Emberward, still picks after a switch to Thornveil.
        scrollTo("Juniper Moss")
        scrollTo("Thornveil")
        click("Thornveil")
        scrollAndClick("Juniper Moss")
        // The scroll fails unless the header reads 1/10, so the Juniper Moss pick is shown to
        // count before the faction changes again.
        scrollTo("Characters (1/10)")
        scrollTo("Tidebound")
        click("Tidebound")
        scrollAndClick("Marisol Brine")
        scrollAndClick("Nessa Farrow")
        scrollAndClick("Continue")
        // Continue without a name is refused with a snackbar, and the test waits for it to hide
        // before filling in the name.
        shows("Troupe name can't be empty")
        gone("Troupe name can't be empty")
        // onNode needs exactly one scrollable node here, unlike scrollTo, which takes the last.
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Troupe Name"))
        rule.onNode(hasSetTextAction() and hasText("Troupe Name")).performTextInput("Tide Band")
        scrollAndClick("Continue")
        // Only two picks count under Tidebound, and once Nessa Farrow is removed the one left
        // saves as character 6.
        shows("Tidebound · 2/10 characters")
        // Swiping the row left reveals its remove button, which is labelled with the character's
        // name.
        rule.onNodeWithText("Nessa Farrow").performTouchInput { swipeLeft() }
        rule.onNodeWithContentDescription("Remove Nessa Farrow").performClick()
        shows("Tidebound · 1/10 characters")
        click("Save")
        // The save keeps the switched faction and the single remaining character.
        waitSaved("Tide Band") { it.faction == Faction.TIDEBOUND && it.characterIds == listOf(6) }
        shows("Tide Band")
    }

    @Test
    fun characterLimitsHoldInBothPickers() {
        // The shipped Emberward characters: ten in the troupe, an eleventh refused.
        openTroupes(troupe("Full", listOf(1, 2, 4, 5, 14, 20, 22, 23, 24, 25)))
        click("Full")
        click("Characters")
        // Typing the name filters the picker down to one toggle, which onNode(isToggleable())
        // needs to find exactly one match.
        rule.onNode(hasSetTextAction()).performTextInput("Hobb Kettleward")
        rule.onNode(isToggleable()).performClick()
        // The eleventh pick is refused with a snackbar, and the counter stays at 10/10.
        shows("A troupe holds at most 10 characters")
        rule.onNodeWithText("10/10 selected").assertExists()
        gone("A troupe holds at most 10 characters")
        click("Done")
        click("Details")
        // The details picker is the second way in, and picking there must be refused too.
        scrollAndClick("Hobb Kettleward")
        scrollAndClick("Continue")
        shows("Emberward · 10/10 characters")
        // Character 26, absent from the seeded ten, is also checked to be absent from the view
        // model's selection, not only on screen.
        assertFalse(26 in vm.selectedCharacterIds)
    }

    @Test
    fun editAndResave() {
        openTroupes(troupe("Alpha"))
        // The id is kept so that the resave can be checked as an update of the same row rather
        // than a new one.
        val id = saved("Alpha")!!.id
        rule.onNodeWithContentDescription("Edit troupe").performClick()
        click("Details")
        rule.onNode(hasSetTextAction() and hasText("Troupe Name")).run { performTextClearance(); performTextInput("Omega") }
        scrollAndClick("Continue")
        click("Save")
        // Same id, same characters and still one troupe: renaming overwrites the troupe instead of
        // adding one.
        waitSaved("Omega") { it.id == id && it.characterIds.toSet() == setOf(1, 4) }
        assertEquals(1, vm.state.value.troupes.size)
    }

    @Test
    fun upgradesToggleUpToTheLimitAndIncompatibleOnesSayWhy() {
        openTroupes(troupe("Alpha"))
        click("Alpha")
        click("Ashka Vell")
        click("Manage upgrades")
        // The 0/1 counter means Ashka Vell may carry a single upgrade.
        shows("Upgrades: Ashka Vell (0/1)")
        click("Tempered Blade")
        shows("Upgrades: Ashka Vell (1/1)")
        // At the limit a second upgrade is refused, so the counter holds at 1/1.
        click("Silent Step")
        rule.onNodeWithText("Upgrades: Ashka Vell (1/1)").assertExists()
        scrollAndClick("Runed Focus")
        // The incompatible upgrade stays unequipped and its row carries the reason.
        rule.onNode(hasText("Runed Focus") and hasText("Needs Mystic")).assertExists()
        rule.onNodeWithText("Upgrades: Ashka Vell (1/1)").assertExists()
        click("Close")
        click("Save")
        // The map goes from character id 1 to its upgrade ids; Tempered Blade, the only one
        // equipped, is saved as 1.
        waitSaved("Alpha") { it.equippedUpgrades == mapOf(1 to listOf(1)) }
    }

    @Test
    fun campaignCardsReadyAtMostThreeAndReturnUsed() {
        // Card 2 starts out used in game 7, so no card is ready and the dialog opens at 0/3.
        openTroupes(troupe("Band").copy(isCampaignTroupe = true, campaignCards = listOf(TroupeCampaignCard(2, usedInGame = 7))))
        click("Band")
        shows("● Hidden Cache")
        click("Cards")
        shows("Campaign cards (0/3 ready)")
        // Three taps ready three cards and reach the cap.
        listOf("Forced March", "Smoke and Sparks", "Forge Tithe").forEach(::click)
        shows("Campaign cards (3/3 ready)")
        // A fourth ready card, picked or returned, is refused.
        scrollAndClick("Return")
        rule.onNodeWithText("Campaign cards (3/3 ready)").assertExists()
        // Unreadying Forge Tithe frees a slot, and Return then brings the used card back as ready,
        // reaching 3/3 again.
        scrollAndClick("Forge Tithe")
        shows("Campaign cards (2/3 ready)")
        scrollAndClick("Return")
        shows("Campaign cards (3/3 ready)")
        // Forge Tithe can't come back now that the returned card fills the third slot.
        scrollAndClick("Forge Tithe")
        rule.onNodeWithText("Campaign cards (3/3 ready)").assertExists()
        click("Close")
        shows("● Forced March")
        click("Save")
        // Cards 1, 3 and 2 all end ready and are built with only an id; toSet ignores their order.
        waitSaved("Band") { it.campaignCards.toSet() == setOf(1, 3, 2).map { id -> TroupeCampaignCard(id) }.toSet() }
    }

    @Test
    fun deleteAfterAreYouSure() {
        openTroupes(troupe("Alpha"))
        rule.onNodeWithContentDescription("Delete troupe").performClick()
        shows("Delete Troupe")
        // Both the title and the question show before Cancel is tried. Cancel keeps the troupe, so
        // its delete button is still there.
        rule.onNodeWithText("Are you sure?").assertExists()
        click("Cancel")
        rule.onNodeWithContentDescription("Delete troupe").performClick()
        click("Delete")
        shows("No troupes yet.")
        assertTrue(vm.state.value.troupes.isEmpty())
    }

    @Test
    fun shareShowQrAndImportByCodeAndScan() {
        openTroupes(troupe("Alpha").copy(shareCode = "a1"))
        rule.onNodeWithContentDescription("Share troupe").performClick()
        // Sharing starts a chooser, which Robolectric records instead of showing; the shared text
        // sits in EXTRA_TEXT of the wrapped intent.
        val chooser = shadowOf(rule.activity).nextStartedActivity
        @Suppress("DEPRECATION")
        val code = (chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.getStringExtra(Intent.EXTRA_TEXT)!!
        rule.onNodeWithContentDescription("Show QR").performClick()
        rule.onNodeWithContentDescription("QR code of Alpha").assertExists()
        // The QR dialog also prints the same code as text.
        rule.onNodeWithText(code).assertExists()
        click("Close")
        // The shared code brings the deleted troupe back.
        rule.onNodeWithContentDescription("Delete troupe").performClick()
        click("Delete")
        shows("No troupes yet.")
        // Importing the shared code must restore Alpha with its characters and its share code a1.
        rule.onNode(hasSetTextAction()).performTextInput(code)
        click("Import")
        waitSaved("Alpha") { it.characterIds == listOf(1, 4) && it.shareCode == "a1" }
        // A scanned QR code through the camera stand-in.
        val beta = vm.generateFullShareCode(troupe("Beta", listOf(6), Faction.TIDEBOUND), vm.state.value.characters, emptyList())
        photograph(beta)
        rule.onNodeWithContentDescription("Scan troupe QR code").performClick()
        waitSaved("Beta") { it.faction == Faction.TIDEBOUND && it.characterIds == listOf(6) }
        shows("Beta")
    }

    @Test
    fun badCodesAndNonTroupeScansShowFailed() {
        openTroupes()
        // Neither a bare word nor the right prefix followed by undecodable text imports; each
        // failure dialog is closed before the next round.
        for (code in listOf("hello", "LUNATROUPE1:!!not-base64")) {
            rule.onNode(hasSetTextAction()).performTextInput(code)
            click("Import")
            shows("Failed")
            click("OK")
            // Waiting for the dialog to leave makes sure the next round's Failed is a new dialog.
            rule.waitUntil(5_000) { rule.onAllNodesWithText("Failed").fetchSemanticsNodes().isEmpty() }
        }
        // A QR code that decodes to a link rather than a troupe code must fail as well.
        photograph("https://example.org/not-a-troupe")
        rule.onNodeWithContentDescription("Scan troupe QR code").performClick()
        shows("Failed")
        assertTrue(vm.state.value.troupes.isEmpty())
    }

    @Test
    fun tournamentPickFlagsListsOfTheWrongSize() {
        val ten = troupe("Ten", (1..10).toList()).copy(isTournamentList = true)
        val eight = troupe("Eight", (1..8).toList()).copy(isTournamentList = true)
        var picked: Troupe? = null
        // The handler and criteria are set before the screen opens, so it opens as a pick list
        // rather than the plain list.
        vm.troupePickHandler = { picked = it }
        vm.troupePickCriteria = TournamentSettings(TroupeSizeSetting.V6_10)
        openTroupes(ten, eight, troupe("Casual", (1..8).toList()))
        shows("Select a troupe")
        // Under V6_10 a list of ten passes, while Eight and the non-tournament Casual are flagged.
        assertEquals(listOf(false, true, true), listOf("Ten", "Eight", "Casual").map(::flagged))
        scrollAndClick("Ten")
        rule.waitUntil(5_000) { picked?.troupeName == "Ten" }
        // Under any other size a list holds 8; an invalid one opens the editor instead.
        gone("Select a troupe")
        // A fresh handler and a reset picked make the wait below see only the second pick.
        picked = null
        vm.troupePickHandler = { picked = it }
        vm.troupePickCriteria = TournamentSettings(TroupeSizeSetting.V5_8)
        rule.onNodeWithContentDescription("Menu").performClick()
        click("Troupes")
        shows("Select a troupe")
        assertEquals(listOf(true, false, true), listOf("Ten", "Eight", "Casual").map(::flagged))
        scrollAndClick("Ten")
        // Ten is invalid under V5_8, so tapping it opens the editor with its Save button, and Back
        // returns to the pick list.
        shows("Save")
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        scrollAndClick("Eight")
        rule.waitUntil(5_000) { picked?.troupeName == "Eight" }
    }

    /** Whether the row of troupe [name] in the pick list is flagged as the wrong list. */
    private fun flagged(name: String): Boolean {
        scrollTo(name)
        // The flag must sit in the same merged node as the name, so a flag on another row doesn't
        // count.
        return rule.onAllNodes(hasText(name) and hasText("Not a valid list for this tournament")).fetchSemanticsNodes().isNotEmpty()
    }

    /** Points the camera stand-in at a picture of the QR code of [text]. */
    private fun photograph(text: String) {
        // The file is removed when the JVM exits, and forgetPicture clears the property that names
        // it after each test.
        val file = File.createTempFile("troupe-qr", ".png").apply { deleteOnExit() }
        CameraStandIn.photograph(text, file)
        System.setProperty("lunachron.camera.image", file.path)
        vm.qrScanner = CameraStandIn
    }

    @After
    fun forgetPicture() {
        // Cleared after every test, so a later scan doesn't read this picture.
        System.clearProperty("lunachron.camera.image")
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun services() = pointServicesAtThisMachine()
    }
}
