/*
 * Drives MainActivity under Robolectric with the Compose test APIs to check the compendium's
 * character and upgrade lists: search, filter chips, card expansion, compact mode, the letter
 * strip and a deprecated route. Each test starts its own activity through launch, which waits for
 * the tutorial and dismisses it, and closes the scenario through use when the body ends. The small
 * helpers find nodes by text together with a click action, so they hit cards and chips rather than
 * plain labels with the same words. Several checks read layout bounds to prove order or to aim a
 * drag, so they rely on the tall screen configured on the class.
 */
package io.github.zensavex.lunachron

import android.content.Intent
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.navigation.NavController
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.github.zensavex.lunachron.ui.Screen
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The compendium: characters, upgrades, the old add/edit-character route. A tall
 * screen keeps a short filtered list on screen whole; the full list still scrolls.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1600dp")
class CompendiumTest {
    /**
     * This rule starts no activity of its own; each test launches one through ActivityScenario,
     * and the rule only finds nodes and waits on that composition.
     */
    @get:Rule
    val rule = createEmptyComposeRule()

    /**
     * Starts MainActivity past the tutorial; with [route], at that route, as an explicit deep link
     * (a notification's or widget's intent) names it: ids of the root graph (0) and the destination.
     */
    private fun launch(route: String? = null): ActivityScenario<MainActivity> {
        val intent = Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java)
        // With no route, no extra is set and the app opens at its start destination. With a route,
        // the second id is the route's deep-link URI hashed the way Navigation gives ids to
        // destinations built from routes, so the link only resolves if the two match.
        route?.let { intent.putExtra(NavController.KEY_DEEP_LINK_IDS, intArrayOf(0, "android-app://androidx.navigation/$it".hashCode())) }
        // The tutorial shows on every fresh launch; waiting up to ten seconds for its button keeps
        // the click from running before the first composition.
        return ActivityScenario.launch<MainActivity>(intent).also {
            waitFor("Skip tutorial")
            rule.onNodeWithText("Skip tutorial").performClick()
        }
    }

    /**
     * Polls the semantics tree until at least one node shows exactly this text, and fails the test
     * after 10 000 ms.
     */
    private fun waitFor(text: String) = rule.waitUntil(10_000) { rule.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
    /**
     * Requiring a click action tells a card apart from letter-strip labels and plain text that
     * carry the same words.
     */
    private fun card(name: String) = rule.onNode(hasText(name) and hasClickAction())
    private fun chip(label: String) = rule.onNode(hasText(label) and hasClickAction()).performClick()
    /**
     * Assumes a single text field on screen, because onNode fails when more than one node matches.
     */
    private fun search(text: String) = rule.onNode(hasSetTextAction()).performTextInput(text)

    @Test
    fun charactersSearchExpandDisplayModeAndLetterStrip(): Unit = launch().use {
        waitFor("Ashka Vell")
        search("mystic")
        // The names are in alphabetical order, so if their sorted top edges equal the unsorted
        // ones, the filtered cards run down the screen in that order.
        val names = listOf("Elowen Briar", "Hollis Grimsby", "Kestrel Dunmarrow", "Marisol Brine", "Sable Ninefold", "Wren Ashgrove")
        val tops = names.map { card(it).getBoundsInRoot().top }
        assertEquals(tops.sorted(), tops)
        rule.onNodeWithText("Ashka Vell").assertDoesNotExist()
        // Takes the card's first text line that contains Mystic and requires exactly one span
        // style on it, starting at that word, which is how the match is highlighted.
        val line = card("Elowen Briar").fetchSemanticsNode().config[SemanticsProperties.Text].first { "Mystic" in it.text }
        assertEquals(listOf(line.text.indexOf("Mystic")), line.spanStyles.map { it.start })
        // Four cards are opened but only three Collapse buttons remain, so opening a fourth card
        // closes one.
        names.take(4).forEach { card(it).performClick() }
        rule.onAllNodesWithContentDescription("Collapse").assertCountEquals(3)
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Elowen Briar"))
        card("Elowen Briar").assert(hasContentDescription("Expand")) // the first opened closed again
        rule.onNodeWithContentDescription("Clear search").performClick()
        // Compact mode drops the stats from collapsed cards only; the check on Marisol Brine below
        // shows that an expanded card keeps them.
        card("Ashka Vell").assert(hasText("Melee 3", substring = true))
        chip("Compact cards")
        card("Ashka Vell").assert(!hasText("Melee 3", substring = true))
        rule.onNode(hasScrollToIndexAction()).performScrollToNode(hasText("Marisol Brine"))
        card("Marisol Brine").assert(hasText("Melee", substring = true)) // expanded cards keep their stats
        // Leaving the screen collapses every card.
        rule.onNodeWithContentDescription("Menu").performClick()
        card("Upgrades").performClick()
        waitFor("Tempered Blade")
        // Back is sent through the activity's dispatcher on its own thread, so the return to the
        // compendium can show that every card was collapsed on the way.
        it.onActivity { a -> a.onBackPressedDispatcher.onBackPressed() }
        waitFor("Ashka Vell")
        rule.onAllNodesWithContentDescription("Collapse").assertCountEquals(0)
        // A press on A dragged down to Y scrolls the list to Yorick Fenn.
        val letterA = rule.onNode(hasText("A") and !hasClickAction())
        val distance = rule.onNode(hasText("Y") and !hasClickAction()).getBoundsInRoot().top - letterA.getBoundsInRoot().top
        letterA.performTouchInput { down(center); moveBy(Offset(0f, distance.toPx())); up() }
        card("Yorick Fenn").assertIsDisplayed()
        rule.onNodeWithText("Ashka Vell").assertIsNotDisplayed()
    }

    @Test
    fun characterFiltersCombineAndClear(): Unit = launch().use {
        // Scrolls the faction chip into view first, because the click needs the node on screen.
        rule.onNodeWithText("Gloomspire").performScrollTo().performClick()
        card("Juniper Moss").assertDoesNotExist()
        card("Wren Ashgrove").assertIsDisplayed() // one of its two factions
        chip("Beast")
        card("Hollis Grimsby").assertDoesNotExist()
        card("Wren Ashgrove").assertIsDisplayed()
        // Summoned only, added to Gloomspire and Beast, leaves no match, so the empty message
        // shows; Clear all must then reset all three filters.
        chip("Summoned only")
        rule.onNodeWithText("No characters match your search.").assertIsDisplayed()
        rule.onNodeWithText("Clear all").performClick()
        card("Ashka Vell").assertIsDisplayed()
    }

    @Test
    fun upgradesSearchFilterExpandAndClear(): Unit = launch().use {
        rule.onNodeWithContentDescription("Menu").performClick()
        card("Upgrades").performClick()
        search("edge")
        card("Tempered Blade").assertIsDisplayed() // its ability is Keen Edge
        card("Silent Step").assertDoesNotExist()
        rule.onNodeWithContentDescription("Clear search").performClick()
        // Every upgrade named below disappears under Gloomspire plus Rogue, while Silent Step
        // stays.
        rule.onNodeWithText("Gloomspire").performScrollTo().performClick() // cards of no faction stay
        chip("Rogue") // cards for any character stay
        listOf("Tempered Blade", "Runed Focus", "Ember Core", "Briar Mantle").forEach { card(it).assertDoesNotExist() }
        card("Silent Step").assertIsDisplayed()
        card("Grave Lantern").performClick()
        rule.onNodeWithText("Not for: Warrior").assertIsDisplayed()
        // Clearing the filters also closes the expanded Grave Lantern card, so its Not for line is
        // gone.
        rule.onNodeWithText("Clear all").performClick()
        card("Briar Mantle").assertIsDisplayed()
        rule.onNodeWithText("Not for: Warrior").assertDoesNotExist()
    }

    @Test
    fun oldAddEditCharacterRouteShowsItsNotice(): Unit = launch(Screen.AddEditCharacter.route).use {
        rule.onNodeWithText("Deprecated: Characters are now predefined.").assertIsDisplayed()
    }

    companion object {
        /**
         * JUnit calls a BeforeClass method statically, so the companion function needs JvmStatic;
         * it runs once, before any test in the class.
         */
        @JvmStatic
        @BeforeClass
        fun services() = pointServicesAtThisMachine()
    }
}
