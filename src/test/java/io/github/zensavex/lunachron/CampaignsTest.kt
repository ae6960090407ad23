/*
 * Drives the local campaign screens of MainActivity end to end. Data is saved straight through
 * vm.repository, the screens are operated by text and content description, and results are checked
 * both on screen and in vm.state. Many rows repeat the same buttons, so nearest picks the one
 * vertically closest to a player's name or a label, and click takes an index for repeated texts.
 * Any failed lookup first writes the whole semantics tree to target/campaigns-dump.txt. Native
 * graphics lets tier read real pixel colours, and the 1400dp-tall screen keeps more of each list
 * laid out at once.
 */
package io.github.zensavex.lunachron

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties.Text
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.SemanticsNodeInteractionCollection
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.click
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.test.ext.junit.runners.AndroidJUnit4
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Local campaigns: editor, list, rankings, games, history, scheduling, machinations and MP. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "h1400dp")
class CampaignsTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val vm get() = rule.activity.viewModel
    /**
     * Read anew on each use: it is the first campaign in state, and it throws while there is none.
     */
    private val saved get() = vm.state.value.campaigns.first()

    /**
     * Prints every root at unlimited depth, so an open dialog's tree is included.
     */
    private fun dump() = java.io.File("target/campaigns-dump.txt").writeText(rule.onAllNodes(isRoot()).let { r -> r.fetchSemanticsNodes().indices.joinToString { r[it].printToString(Int.MAX_VALUE) } })
    /** Clicks the [i]th node showing [text]; -1: the last (in a dialog over a screen showing it too). */
    private fun click(text: String, i: Int = 0) = try {
        // Index order follows the semantics tree, which is why a dialog over a screen showing the
        // same text is reached with -1.
        rule.onAllNodesWithText(text).run { if (i < 0) onLast() else get(i) }.performClick()
    } catch (e: Throwable) { dump(); throw e }
    private fun shows(text: String, substring: Boolean = false) =
        try { rule.waitForText(text, substring, 5_000) } catch (e: Throwable) { dump(); throw e }
    /**
     * Waits up to 10s for no node to show the text; count, by contrast, does not wait at all.
     */
    private fun gone(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }
    private fun count(text: String) = rule.onAllNodesWithText(text).fetchSemanticsNodes().size
    /**
     * Polls for up to 5s until the first saved campaign passes check; an empty list counts as not
     * yet.
     */
    private fun waitSaved(check: (Campaign) -> Boolean) = rule.waitUntil(5_000) { vm.state.value.campaigns.firstOrNull()?.let(check) == true }
    /**
     * Scrolls the first node with a scroll-to-index action until a node with the text is composed.
     */
    private fun scrollTo(text: String) = rule.onAllNodes(hasScrollToIndexAction())[0].performScrollToNode(hasText(text))
    private fun troupeVp(id: Int) = vm.state.value.troupes.first { it.id == id }.victoryPoints

    /** Of [nodes], the one nearest below the node showing [anchor] (a button in that player's row or panel). */
    private fun nearest(nodes: SemanticsNodeInteractionCollection, anchor: String, below: Boolean = false) = nodes.run {
        // Offsets are tops relative to the anchor's top, and the smallest absolute offset wins.
        // With the anchor at 300 and buttons at 120, 310 and 520, the offsets are -180, 10 and
        // 220, so 310 wins. With below, only positive offsets count, and minBy throws if none
        // remain.
        val top = rule.onNodeWithText(anchor).fetchSemanticsNode().boundsInRoot.top
        val tops = fetchSemanticsNodes().map { it.boundsInRoot.top - top }
        get(tops.indices.filter { !below || tops[it] > 0 }.minBy { kotlin.math.abs(tops[it]) })
    }

    /**
     * Names are fixed per id; getValue throws on any id outside a to e.
     */
    private fun player(id: String, troupeId: Int? = null, mp: Int = 0) =
        CampaignPlayer(id, mapOf("a" to "Ann", "b" to "Bob", "c" to "Cid", "d" to "Dee", "e" to "Eve").getValue(id), troupeId, mp)

    /**
     * Only a played game has a winner: the highest VP, or the first listed on a tie. game("a" to
     * 6, "b" to 4) has winner a and VP map a 6, b 4; an unplayed game has no winner and no VP.
     */
    private fun game(vararg vp: Pair<String, Int>, played: Boolean = true) = CampaignGame(
        vp.map { it.first }, vp.maxBy { it.second }.first.takeIf { played }, played,
        playerVictoryPoints = if (played) vp.toMap() else emptyMap(),
    )

    /** Saves troupes named [names] (three characters each) and returns their ids. */
    private fun troupes(vararg names: String) = runBlocking {
        // Troupe i gets characters 1, 2 and 4 shifted by 3i, so the second troupe holds 4, 5 and
        // 7; the ids come back in the order of the names.
        names.mapIndexed { i, n ->
            vm.repository.upsertTroupe(Troupe(troupeName = n, faction = Faction.EMBERWARD, characterIds = listOf(1, 2, 4).map { it + i * 3 })).toInt()
        }
    }

    /** Saves [campaign] (if any), skips the tutorial, opens Campaigns and, unless [tab] is null, the campaign on that tab. */
    private fun open(campaign: Campaign?, tab: String? = "Rankings") {
        // The campaign is saved before the UI is opened, and the tutorial is skipped so no step is
        // running while the test taps through the menu. Waiting for Rankings makes sure the
        // campaign screen is up before its tab is clicked.
        campaign?.let { runBlocking { vm.repository.upsertCampaign(it) } }
        rule.runOnUiThread { vm.onEvent(CharacterEvent.SkipTutorial) }
        rule.onNodeWithContentDescription("Menu").performClick()
        click("Campaigns")
        if (campaign == null || tab == null) return
        click(campaign.name)
        shows("Rankings")
        click(tab)
    }

    /**
     * currentRound is the number of rounds, but at least 1: none or one round gives 1, and two
     * give 2.
     */
    private fun campaign(vararg players: CampaignPlayer, rounds: List<CampaignRound> = emptyList(), phase: Boolean = false) =
        blankCampaign().copy(name = "Autumn", players = players.toList(), rounds = rounds, currentRound = maxOf(1, rounds.size), machinationPhaseActive = phase)

    private fun systemBack() = rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun createCampaignWithPlayersAndTroupes() {
        val (red) = troupes("Red Band")
        open(null)
        shows("No campaigns yet. Tap + to start one.")
        rule.onNodeWithContentDescription("New campaign").performClick()
        rule.onNodeWithContentDescription("Save Campaign").performClick()
        shows("Please enter a campaign name")
        rule.onNodeWithText("Campaign Name").performTextInput("Autumn")
        rule.onNodeWithText("Description").performTextInput("By the sea")
        // One Increase next to the game-size label; the saved campaign is checked for 7 at the
        // end.
        nearest(rule.onAllNodesWithContentDescription("Increase"), "Game size (characters)").performClick()
        scrollTo("Rounds")
        nearest(rule.onAllNodesWithContentDescription("Increase"), "Rounds").performClick()
        for (name in listOf("Ann", "Bob", "Cid")) {
            scrollTo("Add Player"); click("Add Player")
            shows("Player Name")
            rule.onNodeWithText("Player Name").performTextInput(name)
            click("Add")
            scrollTo(name)
        }
        // Removing the third player leaves two, as the later summary's 2 players confirms.
        nearest(rule.onAllNodesWithContentDescription("Remove player"), "Cid").performClick()
        gone("Cid")
        // An existing troupe is picked on the troupe list, which returns to the editor.
        nearest(rule.onAllNodesWithContentDescription("Select troupe"), "Ann").performClick()
        click("Red Band")
        shows("Bob")
        rule.onNodeWithText("Red Band").assertExists()
        // A troupe made for a player returns two screens back, to the editor.
        nearest(rule.onAllNodesWithContentDescription("Select troupe"), "Bob").performClick()
        rule.onNodeWithContentDescription("Add troupe").performClick()
        rule.onNodeWithText("Troupe Name").performTextInput("Sea Band")
        // Builds a troupe: faction, one character, Continue, Save; the editor then shows it for
        // Bob.
        click("Tidebound")
        click("Marisol Brine")
        scrollTo("Continue"); click("Continue")
        click("Save")
        shows("Sea Band")
        rule.onNodeWithContentDescription("Save Campaign").assertExists()
        // Back with unsaved changes asks first; Cancel keeps the editor and its changes.
        systemBack()
        shows("Discard Changes?")
        click("Cancel")
        rule.onNodeWithContentDescription("Save Campaign").performClick()
        shows("Round 1 of 6  •  2 players")
        val sea = vm.state.value.troupes.first { it.troupeName == "Sea Band" }.id
        with(saved) {
            assertEquals(listOf("Autumn", "By the sea", "7"), listOf(name, description, "$gameSize"))
            assertEquals(listOf("Ann" to red, "Bob" to sea), players.map { it.name to it.troupeId })
        }
    }

    @Test
    fun editorStepperMinimumBlankPlayerAndDiscard() {
        open(campaign(player("a")), tab = null)
        rule.onNodeWithContentDescription("Edit campaign").performClick()
        shows("Campaign Name")
        // The growth steppers stop at 0, shown as "0".
        val decrease = { nearest(rule.onAllNodesWithContentDescription("Decrease"), "New character every … rounds") }
        // Two Decrease taps from the editor's value; the display then reads 0 and goes no lower.
        decrease().performClick(); decrease().performClick()
        rule.onNodeWithText("0").assertExists()
        // A blank name adds no player.
        scrollTo("Add Player"); click("Add Player")
        // A name of only spaces leaves the player count at 1.
        rule.onNodeWithText("Player Name").performTextInput("  ")
        click("Add")
        shows("Players (1)")
        rule.onNodeWithContentDescription("Back").performClick()
        click("Discard")
        shows("Round 1 of 5  •  1 players")
        // After Discard the saved campaign keeps characterGrowthEvery 1, so the taps above never
        // reached the repository.
        assertEquals(1, saved.characterGrowthEvery)
    }

    @Test
    fun listOpensAndDeletesCampaigns() {
        // Winter is saved here and Autumn by open, so the list shows both.
        runBlocking { vm.repository.upsertCampaign(campaign(player("a")).copy(name = "Winter", description = "Cold")) }
        open(campaign(player("a"), player("b")), tab = null)
        shows("Cold")
        shows("Round 1 of 5  •  2 players")
        nearest(rule.onAllNodesWithContentDescription("Delete campaign"), "Winter").performClick()
        shows("Delete Campaign?")
        click("Delete")
        gone("Winter")
        // After the delete, state holds only Autumn, which still opens.
        rule.waitUntil(5_000) { vm.state.value.campaigns.map { it.name } == listOf("Autumn") }
        click("Autumn")
        shows("Rankings")
    }

    /** Which tier colour the node showing [text] is drawn in. */
    private fun tier(text: String): String {
        // Renders the whole window, crops it to the node's window bounds and reports each tier
        // colour found among those pixels by exact ARGB match, joined with commas in gold, silver,
        // bronze order.
        val view = rule.activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { view.draw(Canvas(bitmap)) }
        val b = rule.onAllNodesWithText(text)[0].fetchSemanticsNode().boundsInWindow
        val pixels = IntArray(b.width.toInt() * b.height.toInt())
        bitmap.getPixels(pixels, 0, b.width.toInt(), b.left.toInt(), b.top.toInt(), b.width.toInt(), b.height.toInt())
        // These three values equal the rankingGoldColor, rankingSilverColor and rankingBronzeColor
        // defaults of AppThemeProperties.
        return mapOf(0xFFFFD700.toInt() to "gold", 0xFFC0C0C0.toInt() to "silver", 0xFFCD7F32.toInt() to "bronze")
            .entries.filter { (c, _) -> c in pixels }.joinToString { it.value }
    }

    @Test
    fun rankingsInGoldSilverBronzeTiers() {
        // Round 1: Ann beats Bob 6 to 4, Cid beats Dee 4 to 1, and Eve is skipped; the totals are
        // 6, 4, 4, 1 and 0, and only Cid holds MP.
        open(campaign(player("a"), player("b"), player("c", mp = 2), player("d"), player("e"),
            rounds = listOf(CampaignRound(1, listOf(game("a" to 6, "b" to 4), game("c" to 4, "d" to 1)), listOf("e")))))
        shows("6 VP")
        // Ties share a position; position 1 is gold, 2 silver, the rest bronze.
        val byTop = { regex: Regex ->
            rule.onAllNodes(SemanticsMatcher("text") { n -> n.config.getOrNull(Text)?.any { regex.matches(it.text) } == true })
                .fetchSemanticsNodes().sortedBy { it.boundsInRoot.top }.map { it.config[Text][0].text }
        }
        // Sorted by screen position: Bob and Cid tie on 4 VP and both take #2, so the next
        // position is #4.
        assertEquals(listOf("#1", "#2", "#2", "#4", "#5"), byTop(Regex("#\\d")))
        assertEquals(listOf("Ann", "Bob", "Cid", "Dee", "Eve"), byTop(Regex("[A-Z][a-z]{2}")))
        rule.onNodeWithText("2 MP").assertExists()
        // Checks the first node of each VP text: 6 is gold at #1, 4 is silver at #2, and 1 at #4
        // and 0 at #5 are both bronze.
        assertEquals(listOf("gold", "silver", "bronze", "bronze"), listOf("6 VP", "4 VP", "1 VP", "0 VP").map(::tier))
    }

    /** A campaign of Ann, Bob, Cid and Dee with saved troupes Red, Blue, Green and Gold; round 1 has [games]. */
    private fun fourPlayers(vararg games: CampaignGame, rounds: List<CampaignRound> = listOf(CampaignRound(1, games.toList())), phase: Boolean = false): Campaign {
        val ids = troupes("Red", "Blue", "Green", "Gold")
        // Player i gets the i-th troupe, so Ann has Red and Dee has Gold.
        return campaign(*listOf("a", "b", "c", "d").mapIndexed { i, id -> player(id, ids[i]) }.toTypedArray(), rounds = rounds, phase = phase)
    }

    @Test
    fun recordEditAndDropOutResults() {
        val campaign = fourPlayers(game("a" to 0, "b" to 0, played = false), game("c" to 0, "d" to 0, played = false))
        val (red, blue, green, gold) = campaign.players.map { it.troupeId!! }
        open(campaign, "Games")
        val vpButton = { desc: String, name: String -> nearest(rule.onAllNodesWithContentDescription(desc), name) }
        repeat(6) { vpButton("Increase VP", "Ann").performClick() }
        repeat(2) { vpButton("Increase VP", "Bob").performClick() }
        click("Record Result")
        // Six taps and two taps become troupe VP of 6 and 2.
        rule.waitUntil(5_000) { troupeVp(red) == 6 && troupeVp(blue) == 2 }
        // Editing a result gives the troupes only the difference.
        click("Edit", 1)
        // Ann goes from 6 to 4, and Red's troupe moves by -2 to 4 rather than gaining another 4.
        repeat(2) { vpButton("Decrease VP", "Ann").performClick() }
        click("Record Result")
        rule.waitUntil(5_000) { troupeVp(red) == 4 && troupeVp(blue) == 2 }
        // A drop-out: the survivor wins with 6 VP; with no other open game there is no 3-player game to join.
        click("Drop player")
        click("Dee", 1)
        // The other game is already played, so the 3-player option is absent.
        assertEquals(0, count("Join a 3-player game (+1 VP)"))
        // Cid, the survivor, takes 6 VP, and Dee's Gold troupe gains nothing.
        click("The others win (+6 VP)")
        rule.waitUntil(5_000) { troupeVp(green) == 6 }
        assertEquals(0, troupeVp(gold))
        waitSaved { it.rounds[0].games[1].isPlayed }
        val games = saved.rounds[0].games
        assertEquals(listOf(mapOf("a" to 4, "b" to 2), mapOf("d" to 0, "c" to 6)), games.map { it.playerVictoryPoints })
        assertEquals(listOf("a", "c"), games.map { it.winnerId })
    }

    @Test
    fun droppedPlayerLeavesTheSurvivorToJoinAThreePlayerGame() {
        val campaign = fourPlayers(game("a" to 0, "b" to 0, played = false), game("c" to 0, "d" to 0, played = false))
        open(campaign, "Games")
        click("Drop player")
        // Ann drops from game 1, leaving Bob to join Cid and Dee.
        click("Ann", 1)
        click("Join a 3-player game (+1 VP)")
        shows("Cid vs Dee vs Bob")
        val games = saved.rounds[0].games
        // Game 1 keeps only Ann, and Bob is added at the end of game 2.
        assertEquals(listOf(listOf("a"), listOf("c", "d", "b")), games.map { it.playerIds })
        // Bob's +1 is booked on game 1, and game 2 starts its three players at 1 each, so Bob's
        // troupe ends at 1 VP.
        assertEquals(listOf(mapOf("a" to 0, "b" to 1), mapOf("c" to 1, "d" to 1)), games.map { it.playerVictoryPoints })
        rule.waitUntil(5_000) { troupeVp(campaign.players[1].troupeId!!) == 1 }
        // The first game still shows the player who left, with his VP.
        rule.onNodeWithText("Ann vs Bob").assertExists()
    }

    @Test
    fun historyRoundExpandsToGamesSkipsMachinationsAndAttacks() {
        // Round 1: Ann beat Bob 6 to 2, Cid was skipped as ill, Ann played Support on Bob, and
        // Bob's abduction of Ann failed.
        val round = CampaignRound(
            1, listOf(game("a" to 6, "b" to 2)), listOf("c"), mapOf("c" to "ill"),
            listOf(CampaignMachination("a", "Support", "b")), listOf(CampaignAttack("b", listOf("a"), AttackType.ABDUCTION, successful = false)),
        )
        open(campaign(player("a"), player("b"), player("c"), rounds = listOf(round)), "Games")
        // With every game played, the round summary opens History with the round expanded.
        click("View Round Summary")
        shows("Cid skipped — ill")
        listOf("1 games  •  1 skipped  •  1 machinations  •  1 attacks", "Ann vs Bob", "6 VP", "Ann — Support", "Bob attacked Ann (failed)")
            .forEach { rule.onNodeWithText(it).assertExists() }
        // The round header toggles: the first click collapses it and the second expands it again.
        click("Round 1")
        gone("Ann vs Bob")
        click("Round 1")
        shows("Ann — Support")
    }

    private fun top(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().boundsInRoot.top

    /** Taps game [n]'s card on its header (a tap on a chip there unassigns that player). */
    private fun tapGame(n: Int) = rule.onNodeWithText("Game $n").performTouchInput { click(topCenter + Offset(0f, 12f)) }

    @Test
    fun scheduleRoundWithAutoAndAssignments() {
        // MP: Bob 3, Dee 2, Cid 1, Ann and Eve 0; Auto sorts by these.
        open(campaign(player("a"), player("b", mp = 3), player("c", mp = 1), player("d", mp = 2), player("e")), "Games")
        click("Schedule Round 1")
        click("Auto")
        // By power: Bob and Dee in game 1; Cid, Ann and Eve (the odd player) in game 2.
        shows("3/2")
        // Bob and Dee lie between the two game headers, and the others lie below Game 2.
        assertTrue(listOf("Bob", "Dee").all { top(it) in top("Game 1")..top("Game 2") })
        assertTrue(listOf("Ann", "Cid", "Eve").all { top(it) > top("Game 2") })
        // Tapping an assigned player, then a game, moves the player.
        click("Dee"); tapGame(2)
        // Dee moves to game 2 and Ann to game 1, giving the games Ann and Bob, and Cid, Dee and
        // Eve.
        click("Ann"); tapGame(1)
        click("Confirm Schedule")
        waitSaved { it.rounds.isNotEmpty() }
        val games = saved.rounds[0].games
        assertEquals(listOf(listOf("a", "b"), listOf("c", "d", "e")), games.map { it.playerIds })
        // A game above the game size starts with +1 VP each.
        assertEquals(listOf(emptyMap(), mapOf("c" to 1, "d" to 1, "e" to 1)), games.map { it.playerVictoryPoints })
        shows("Cid vs Dee vs Eve")
        assertEquals(3, count("1 VP"))
    }

    @Test
    fun laterRoundOpensMachinationPhaseAndUnassignedPlayerSkips() {
        open(campaign(player("a"), player("b"), player("c"), rounds = listOf(CampaignRound(1, listOf(game("a" to 6, "b" to 2))))), "Games")
        click("Schedule Round 2")
        // Cid is never assigned, so confirming leaves him skipping round 2.
        click("Ann", -1); tapGame(1)
        click("Bob", -1); tapGame(1)
        click("Confirm Schedule")
        // From round 2 on, the round opens with the machination phase; Cid has a bye, Bob lost round 1.
        shows("Machination Phase — Round 2")
        listOf("Cid  •  Bye", "Bob  •  MP bonus").forEach { rule.onNodeWithText(it).assertExists() }
        val round = saved.rounds[1]
        // Round 2 holds only Ann vs Bob, with Cid as the one skipped player.
        assertEquals(listOf(listOf("a", "b")) to listOf("c"), round.games.map { it.playerIds } to round.skipPlayerIds)
    }

    /** Round 1 played (Ann beat Bob, Cid beat Dee), round 2 [round2] in its machination phase; opens it. */
    private fun openPhase(round2: CampaignRound, vararg round1: CampaignGame) {
        open(fourPlayers(rounds = listOf(CampaignRound(1, round1.toList()), round2), phase = true), tab = null)
        click("Autumn")
        shows("Machination Phase — Round 2")
    }

    @Test
    fun machinationPhasePlansMachinationsAndAttacks() {
        openPhase(
            CampaignRound(2, listOf(game("a" to 0, "b" to 0, played = false), game("c" to 0, "d" to 0, played = false))),
            game("a" to 6, "b" to 2), game("c" to 6, "d" to 0),
        )
        // Ann's panel comes first: three machinations, each with a target.
        click("Support", 0); click("Bob", 0)
        click("Sabotage", 1); click("Cid", 1)
        click("Support", 2); click("Dee", 2)
        assertEquals(0, count("Machination 4"))
        rule.onAllNodes(isToggleable())[0].performClick()
        click("Abduction (2 AP)")
        // Picks the Cid below the Target player label, not one of the Cid nodes in the machination
        // rows above.
        nearest(rule.onAllNodesWithText("Cid"), "Target player", below = true).performClick()
        click("Undertow Wisp")
        // The attack targets leave out Ann's opponent of the round.
        assertTrue(rule.onAllNodesWithText("Bob").fetchSemanticsNodes().none { it.boundsInRoot.top in top("Target player")..top("Target character") })
        // The card draw shows what is aimed at each player.
        scrollTo("Draws second")
        // Ann supports two players and sabotages one, so the draw lists Ann: Support twice and
        // Ann: Sabotage once.
        assertEquals(listOf(2, 1), listOf("Ann: Support", "Ann: Sabotage").map(::count))
        click("Save Draft")
        // The draft is stored per player id; Ann's third machination is Support.
        waitSaved { it.machinationDraft?.get("a")?.type3 == MachinationType.SUPPORT }
        click("Confirm")
        shows("MP Distribution — Round 2")
        waitSaved { it.rounds[1].attacks.isNotEmpty() }
        val round = saved.rounds[1]
        // The machinations target Bob, Cid and Dee, in slot order.
        assertEquals(listOf("b", "c", "d"), round.machinations.map { it.targetPlayerId })
        assertEquals(listOf(CampaignAttack("a", listOf("c"), AttackType.ABDUCTION, 8)), round.attacks)
        // Pending MP: +1 for a lost game, +1 per Support, -1 per Sabotage, minus the attack's AP.
        val mp = listOf("MP 0 → 0   (round -2, adjusted +0)", "MP 0 → 2   (round +2, adjusted +0)", "MP 0 → 0   (round -1, adjusted +0)")
        // Ann won and pays 2 AP, so her -2 is floored at 0; Bob and Dee each lost (+1) and got
        // Ann's Support (+1), so +2; Cid won and was sabotaged, so his -1 is floored at 0.
        assertEquals(listOf(1, 2, 1), mp.map(::count))
    }

    @Test
    fun tabsAddAndRemoveMachinationsAndAttacks() {
        open(campaign(player("a"), player("b"), player("c"), rounds = listOf(CampaignRound(1, listOf(game("a" to 0, "b" to 0, played = false))))), "Machinations")
        rule.onNodeWithContentDescription("Add machination").performClick()
        click("Ann"); click("Sabotage"); click("Bob", 1)
        click("Add")
        shows("Ann: Sabotage → Bob")
        assertEquals(listOf(CampaignMachination("a", "Sabotage", "b")), saved.rounds[0].machinations)
        rule.onNodeWithContentDescription("Remove machination").performClick()
        gone("Ann: Sabotage → Bob")
        click("Attacks")
        rule.onNodeWithContentDescription("Launch attack").performClick()
        click("Bob"); click("Abduction (2 AP)")
        // An attack needs a target, so Launch stays disabled until Cid is chosen.
        rule.onNodeWithText("Launch").assertIsNotEnabled()
        click("Cid", 1)
        click("Launch")
        shows("Bob → Cid")
        assertEquals(listOf(CampaignAttack("b", listOf("c"), AttackType.ABDUCTION)), saved.rounds[0].attacks)
        rule.onNodeWithContentDescription("Remove attack").performClick()
        gone("Bob → Cid")
        waitSaved { it.rounds[0].attacks.isEmpty() && it.rounds[0].machinations.isEmpty() }
    }

    @Test
    fun mpDistributionThenRoundRankings() {
        // Round 1: Ann beat Bob 3 to 2 and Cid beat Dee 6 to 0; round 2 has only Ann vs Bob, with
        // Cid and Dee skipping.
        openPhase(CampaignRound(2, listOf(game("a" to 0, "b" to 0, played = false)), listOf("c", "d")), game("a" to 3, "b" to 2), game("c" to 6, "d" to 0))
        click("Confirm")
        shows("MP Distribution — Round 2")
        nearest(rule.onAllNodesWithContentDescription("Increase"), "Bob").performClick()
        // Bob gets +1 and Dee -2 by hand; for Dee, the round's +1 and the adjustment's -2 sum to
        // -1, which the line shows as 0.
        repeat(2) { nearest(rule.onAllNodesWithContentDescription("Decrease"), "Dee").performClick() }
        // MP never drops below 0.
        rule.onNodeWithText("MP 0 → 0   (round +1, adjusted -2)").assertExists()
        click("Confirm & View Rankings")
        shows("Rankings after Round 2")
        listOf("6 VP  •  PP 6 → 7", "2 VP  •  PP 2 → 4", "3 VP  •  PP 3 → 3", "0 VP  •  PP 0 → 0").forEach { rule.onNodeWithText(it).assertExists() }
        // Between the two rankings, one player rose, one fell and two stayed.
        assertEquals(listOf(1, 1, 2), listOf("▲ 1", "▼ 1", "–").map(::count))
        waitSaved { !it.machinationPhaseActive }
        // Saved MP in player order: Ann 0, Bob 2 (a lost game and one tap), Cid 1, and Dee 0 after
        // the floor.
        assertEquals(listOf(0, 2, 1, 0), saved.players.map { it.machinationPoints })
        click("Done")
        shows("Rankings")
    }

    /**
     * Runs once before any test creates the activity, so the service URLs already point at this
     * machine.
     */
    companion object {
        @JvmStatic
        @BeforeClass
        fun services() = pointServicesAtThisMachine()
    }
}
