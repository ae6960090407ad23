/*
 * Plays local games end to end through MainActivity under Robolectric, working both the UI and the
 * activity's view model. Tests write troupes straight into the view model's repository, wait until
 * its state lists them, then navigate by the drawer menu; startTwoPlayerGame builds on setUp,
 * which builds on open. Assertions mix on-screen text with view-model state such as activeTroupes,
 * setupSlots and characterPlayStates, whose keys pair a player's position with a character's
 * position. Scanning is driven by replacing the view model's qrScanner with a lambda that returns
 * a chosen string.
 */
package io.github.zensavex.lunachron

import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipe
import androidx.compose.ui.test.swipeUp
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config

/** Local game: setup, play, the end and the stats, on a tall screen so grids show whole. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "w720dp-h2400dp")
class LocalGameTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so every use reads the current rule.activity instead of capturing it before the
     * activity exists.
     */
    private val vm get() = rule.activity.viewModel
    private val embers = Troupe(troupeName = "Embers", faction = Faction.EMBERWARD, characterIds = listOf(1, 4), shareCode = "emb00001")
    private val tide = Troupe(troupeName = "Tide", faction = Faction.TIDEBOUND, characterIds = listOf(9, 6, 11), shareCode = "tid00001")
    /**
     * Big holds eight characters, more than any slot allows, so choosing it always opens the
     * picker that selects a subset.
     */
    private val big = Troupe(troupeName = "Big", faction = Faction.TIDEBOUND, characterIds = listOf(6, 7, 9, 18, 1, 2, 4, 5), shareCode = "big00001")

    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * Limits the match to nodes inside a dialog, because the same name also shows on the screen
     * behind it.
     */
    private fun inDialog(text: String) = rule.onNode(hasText(text) and hasAnyAncestor(isDialog()))

    private fun open(item: String) {
        rule.onNodeWithContentDescription("Menu").performClick()
        click(item)
        // Waits for navigation to settle before the caller looks for the new screen.
        rule.waitForIdle()
    }

    /** Saves [troupes] and opens Game Setup (tutorial skipped). */
    private fun setUp(vararg troupes: Troupe) {
        // The tutorial is skipped by sending the view model an event on the UI thread rather than
        // by clicking through it.
        rule.runOnUiThread { vm.onEvent(CharacterEvent.SkipTutorial) }
        // runBlocking waits until every upsert finishes, but the view-model state catches up on
        // its own, hence the wait on the troupe count below.
        runBlocking { troupes.forEach { vm.repository.upsertTroupe(it) } }
        // Compares with the number just saved, so this only passes when the repository starts with
        // no troupes.
        rule.waitUntil(5000) { vm.state.value.troupes.size == troupes.size }
        open("Game Setup")
    }

    /** Two players, [embers] against [second], through the setup screens. */
    private fun startTwoPlayerGame(second: Troupe = tide) {
        setUp(embers, second)
        click("Next")
        // Filled slots no longer show Choose Troupe, so clicking the first remaining button each
        // time fills the slots in order.
        listOf("Embers", second.troupeName).forEach { name ->
            rule.onAllNodesWithText("Choose Troupe").onFirst().performClick()
            inDialog(name).performClick()
        }
        click("Next")
        click("Start Game")
        // One zero per player in the moonstone line confirms that play started with two players.
        rule.waitForText("Moonstones: 0 · 0")
    }

    @Test
    fun setupFillsEachSlotThenStarts() {
        setUp(embers, big)
        click("3 players")
        rule.waitForText("Each player fields up to 5 characters.")
        click("Next")
        // Slot 1 from the picker, slot 2 from the browse sheet: 8 characters are too many for 5.
        rule.onAllNodesWithText("Choose Troupe").onFirst().performClick()
        inDialog("Embers").performClick()
        click("Browse Troupes")
        click("Big")
        rule.waitForText("8 characters: choose 5 below.")
        click("Marisol Brine")
        click("Quill Harrowgate")
        click("Nessa Farrow")
        rule.waitForText("Player 2: choose 5 of 8 (3 chosen)")
        click("Done")
        rule.onNodeWithText("Characters in play: 3").assertExists()
        // Slot 3 scanned: unsaved until named and saved.
        vm.qrScanner = { encodeTroupeShareCode(tide.copy(shareCode = "scan0001"), vm.state.value.characters, emptyList()) }
        click("Scan")
        rule.waitForText("Save Troupe")
        rule.onNode(hasSetTextAction()).performTextReplacement("Kept Tide")
        click("Save Troupe")
        rule.waitForText("Kept Tide")
        // The save prompt must be gone before the slot is edited, or the later clicks could land
        // on it.
        rule.waitUntil(5000) { rule.onAllNodesWithText("Save Troupe").fetchSemanticsNodes().isEmpty() }
        // Slot 1's troupe edited for the slot: the slot takes the saved version.
        rule.onAllNodesWithContentDescription("Change troupe").onFirst().performClick()
        rule.onAllNodesWithContentDescription("Edit Troupe")[1].performClick() // Big, Embers, Kept Tide
        click("Details")
        rule.onNode(hasSetTextAction()).performTextReplacement("Embers Two")
        click("Continue")
        click("Save")
        rule.waitForText("Embers Two")
        click("Next")
        rule.onNodeWithText("Marisol Brine  ·  Quill Harrowgate  ·  Nessa Farrow").assertExists()
        click("Start Game")
        rule.waitForText("Moonstones: 0 · 0 · 0")
        // Slot order is kept, and the edited slot carries its troupe's new name.
        assertEquals(listOf("Embers Two", "Big", "Kept Tide"), vm.state.value.activeTroupes.map { it.troupeName })
        // The picks were made as Marisol, Quill, then Nessa, but they come out as 6, 7, 9, the
        // order they have in Big's list.
        assertEquals(listOf(6, 7, 9), vm.state.value.activeTroupes[1].characterIds)
    }

    @Test
    fun playChangesCharactersPoolsAndSummons() {
        // Kestrel Dunmarrow and Pyra Quenchley both summon Cinder Mote, so calling it asks who summons it.
        startTwoPlayerGame(tide.copy(characterIds = listOf(9, 11, 4, 22)))
        // Player 0's list is Embers' own ids 1 and 4, followed by 3, the summoned character added
        // after the troupe.
        assertEquals(listOf(1, 4, 3), vm.playersWithCharacters.value[0].second.map { it.id })
        // Embers: Ashka Vell, Kestrel Dunmarrow, then Cinder Mote, summoned and dormant.
        rule.onAllNodesWithContentDescription("Decrease health").onFirst().performClick()
        rule.waitForText("Health 9/10")
        rule.onAllNodesWithContentDescription("Increase energy").onFirst().performClick()
        rule.waitForText("Energy 1")
        rule.onAllNodesWithContentDescription("Increase moonstones").onFirst().performClick()
        rule.waitForText("Moonstones: 1 · 0")
        rule.onAllNodesWithText("Call to Battle").onFirst().performClick()
        rule.waitForText("Summoned by Kestrel Dunmarrow")
        rule.onNodeWithText("✓ Active").assertExists()
        // Tide: Nessa Farrow transforms, Elowen Briar holds the pool's Seeds, Cinder Mote has two summoners.
        rule.onNodeWithContentDescription("Transform").performClick()
        rule.waitForText("Tidewrath Nessa")
        rule.onNodeWithText("Health 6/6").assertExists()
        // Index 2 is Elowen Briar's control; one Seed leaves 3 of the pool's 4.
        rule.onAllNodesWithContentDescription("Increase Seed")[2].performClick()
        rule.waitForText("Seed: 3 of 4 in the pool (2 per character)")
        rule.onNodeWithText("Seed 1").assertExists()
        rule.onAllNodesWithText("Call to Battle").onFirst().performClick()
        rule.waitForText("Who summons Cinder Mote?")
        inDialog("Pyra Quenchley").performClick()
        inDialog("Call to Battle").performClick()
        rule.waitForText("Summoned by Pyra Quenchley")
        // A swipe up on the header collapses the pool bar.
        rule.onNodeWithText("Tide").performTouchInput { swipeUp() }
        // The pool bar is gone once no text beginning with Seed: 3 is left in the tree.
        rule.waitUntil(5000) { rule.onAllNodesWithText("Seed: 3", substring = true).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun endingNamesTheWinnerOrADrawAndSavesIt() {
        startTwoPlayerGame()
        // Index 2 is the first moonstone control on player 2's side, as the 0 · 1 total below
        // confirms.
        rule.onAllNodesWithContentDescription("Increase moonstones")[2].performClick()
        rule.waitForText("Moonstones: 0 · 1")
        rule.onNodeWithContentDescription("End game").performClick()
        rule.waitForText("End Game?")
        inDialog("End Game").performClick()
        rule.waitForText("Player 2 wins with 1 Moonstones!")
        // Waits for the first non-empty emission of saved results; single then requires exactly
        // one saved game.
        val saved = runBlocking { vm.repository.getGameResults().first { it.isNotEmpty() } }.single()
        assertEquals(1, saved.winnerIndex)
        assertEquals(listOf("Embers" to 0, "Tide" to 1), saved.playerStats.map { it.troupeName to it.moonstones })
        // New Game returns to setup; the same troupes start again and end level.
        click("New Game")
        click("Start Game")
        rule.waitForText("Moonstones: 0 · 0")
        rule.onNodeWithContentDescription("End game").performClick()
        inDialog("End Game").performClick()
        rule.waitForText("No single player collected more Moonstones than the others. The game ends in a draw!")
        // The draw is saved after the first result, so waiting for a count of two comes before
        // checking that the first listed result has no winner.
        rule.waitUntil(5000) { runBlocking { vm.repository.getGameResults().first() }.size == 2 }
        assertEquals(null, runBlocking { vm.repository.getGameResults().first() }.first().winnerIndex)
    }

    @Test
    fun setupKeepsSlotsWithinTheLimits() {
        setUp(embers, big)
        click("Next")
        rule.onAllNodesWithText("Choose Troupe").onFirst().performClick()
        inDialog("Embers").performClick()
        // The count stepper stays within 1..the troupe's size.
        repeat(2) { rule.onNodeWithContentDescription("Fewer characters").performClick() }
        rule.onNodeWithContentDescription("More characters").performClick()
        repeat(2) { rule.onNodeWithContentDescription("Fewer characters").performClick() }
        rule.waitForText("Characters in play: 1")
        // Six picks of eight fill the picker and close it; a seventh is locked out.
        click("Browse Troupes")
        click("Big")
        listOf("Marisol Brine", "Quill Harrowgate", "Nessa Farrow", "Sable Ninefold", "Ashka Vell", "Brannoch Coil").forEach(::click)
        rule.waitForText("Player 2: choose 6 of 8 (6 chosen)")
        // After six picks the picker has closed; reopening it with Choose and tapping a seventh
        // name leaves the count at six.
        click("Choose")
        click("Kestrel Dunmarrow")
        rule.onNodeWithText("Player 2: choose 6 of 8 (6 chosen)").assertExists()
        // Four players: four slots, and the picked six are cut to four.
        click("Back")
        click("4 players")
        click("Next")
        // With four players each slot allows four characters, so the six picks are over the limit
        // and Choose Troupe remains on the two empty slots.
        rule.waitForText("Player 2: choose 4 of 8 (6 chosen)")
        assertEquals(2, rule.onAllNodesWithText("Choose Troupe").fetchSemanticsNodes().size)
        rule.onNodeWithText("Characters in play: 4").assertExists()
    }

    @Test
    fun setupSlotsSurviveAFailedScanAndAnUnrelatedNewTroupe() {
        setUp(embers)
        click("Next")
        rule.onAllNodesWithText("Choose Troupe").onFirst().performClick()
        inDialog("Embers").performClick()
        // A picture that is no troupe code says so here, not later on the troupe list.
        vm.qrScanner = { "not a troupe" }
        click("Scan")
        rule.waitForText("That is not a troupe code.")
        click("OK")
        // Nor is a New Troupe for the second slot left unsaved.
        rule.onAllNodesWithText("Choose Troupe").onFirst().performClick()
        inDialog("New Troupe").performClick()
        rule.waitForIdle()
        // Backing out of the new-troupe editor without saving must leave the second slot empty.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        rule.waitForText("Choose Troupe")
        // A troupe made later from the troupe list is not this setup's.
        open("Troupes")
        rule.onNodeWithContentDescription("Add troupe").performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement("Other")
        click("Continue")
        click("Save")
        rule.waitUntil(5000) { vm.state.value.troupes.size == 2 }
        rule.waitForIdle()
        // The troupe saved from the troupe list does not fill the empty second slot.
        assertEquals(listOf("Embers", null), vm.setupSlots.map { it.troupe?.troupeName })
    }

    @Test
    fun playStepsStayWithinTheirLimits() {
        startTwoPlayerGame()
        // Full health goes no higher; no moonstone to give back.
        rule.onAllNodesWithContentDescription("Increase health").onFirst().performClick()
        rule.onAllNodesWithContentDescription("Decrease moonstones").onFirst().performClick()
        rule.onNodeWithText("Moonstones: 0 · 0").assertExists()
        // Key 0_0 is Embers' first character, still at 10 health after the refused increase.
        assertEquals(10, vm.state.value.characterPlayStates["0_0"]!!.currentHealth)
        // Tide's pool holds 4 Seeds, 2 per character at most: Elowen takes 2, Marisol 2, Nessa none.
        val seedPlus = { i: Int -> rule.onAllNodesWithContentDescription("Increase Seed")[i].performClick() }
        // Index 2 gives 1_2 two Seeds and the third click is refused; index 0 then gives 1_0 two,
        // which empties the 4-Seed pool, so index 1 gets none.
        repeat(3) { seedPlus(2) }
        repeat(3) { seedPlus(0) }
        seedPlus(1)
        rule.waitForText("Seed: 0 of 4 in the pool (2 per character)")
        assertEquals(listOf(2, 0, 2), listOf("1_0", "1_1", "1_2").map { vm.state.value.characterPlayStates[it]!!.resources["Seed"] ?: 0 })
        // A moonstone dragged from Ashka Vell onto Kestrel Dunmarrow moves to him.
        rule.onAllNodesWithContentDescription("Increase moonstones").onFirst().performClick()
        // The swipe moves the badge by the vector from its own center to the center of the
        // target's name, over 600 ms.
        val to = rule.onNodeWithText("Kestrel Dunmarrow").fetchSemanticsNode().boundsInRoot.center
        val from = rule.onNodeWithText("◆ 1").fetchSemanticsNode().boundsInRoot.center
        rule.onNodeWithText("◆ 1").performTouchInput { swipe(center, center + (to - from), 600) }
        // The move is applied asynchronously, so this waits for the target to hold the moonstone
        // before checking that the source is back to 0.
        rule.waitUntil(5000) { vm.state.value.characterPlayStates["0_1"]?.moonstones == 1 }
        assertEquals(0, vm.state.value.characterPlayStates["0_0"]!!.moonstones)
    }

    @Test
    fun statsListsResultsNewestFirst() {
        // Builds a two-player result with set names and zero moonstones, so only the timestamp and
        // winner differ between the saved games.
        fun result(time: Long, winner: Int?) = GameResult(
            timestamp = time, winnerIndex = winner,
            playerStats = listOf("Ann", "Bo").map { PlayerStat(it, "Troupe of $it", Faction.EMBERWARD, 0, emptyList()) },
        )
        rule.runOnUiThread { vm.onEvent(CharacterEvent.SkipTutorial) }
        open("Stats")
        rule.waitForText("No games played yet.")
        // The newer game is saved first, so only the timestamps order them.
        runBlocking { vm.repository.upsertGameResult(result(2_000_000, null)); vm.repository.upsertGameResult(result(1_000_000, 0)) }
        rule.waitForText("Ann won")
        // Orders the two titles by their top edge on screen, then reads the first text value of
        // each.
        val titles = rule.onAllNodes(hasText("Draw") or hasText("Ann won")).fetchSemanticsNodes()
            .sortedBy { it.boundsInRoot.top }.map { it.config[androidx.compose.ui.semantics.SemanticsProperties.Text].first().text }
        assertEquals(listOf("Draw", "Ann won"), titles)
    }

    companion object {
        /**
         * JUnit calls a BeforeClass method statically, so the companion function needs JvmStatic;
         * it runs once, before any test in this class.
         */
        @JvmStatic
        @BeforeClass
        fun services() = pointServicesAtThisMachine()
    }
}
