/*
 * Checks the drawer, back handling, settings that survive a restart, and the tutorial on a 411x891
 * dp screen, with native graphics so that drawn pixels can be compared. A drawer entry is found as
 * clickable text and a screen title as non-clickable text with the same label, so one label shows
 * both that the drawer closed and that the right screen opened. Most tests skip the tutorial
 * first, while the tutorial test walks through its steps by taking the actions they ask for.
 */
package io.github.zensavex.lunachron

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.assertIsOff
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.click
import androidx.compose.ui.test.getBoundsInRoot
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The app shell: drawer and navigation, settings, tutorial. A phone-sized screen leaves scrim beside the drawer. */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class ShellTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Every drawer destination except Help, in the order they are opened; Help is checked in the
     * tutorial test.
     */
    private val screens = listOf("Upgrades", "Troupes", "Game Setup", "Stats", "Campaigns", "Online Campaigns", "News", "Settings", "Migration", "Compendium")

    private fun entry(label: String) = rule.onNode(hasText(label) and hasClickAction())
    /**
     * Takes the first non-clickable node with the label, so the drawer entry with the same name is
     * not taken for the title.
     */
    private fun title(label: String) = rule.onAllNodes(hasText(label) and !hasClickAction()).onFirst()
    private fun back() {
        // Lets pending taps and animations settle, then dispatches back on the UI thread.
        rule.waitForIdle()
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
    }

    private fun open(label: String) {
        rule.onNodeWithContentDescription("Menu").performClick()
        entry(label).performClick()
        rule.waitForIdle()
    }

    private fun skipTutorial() {
        rule.waitForText("Skip tutorial")
        rule.onNodeWithText("Skip tutorial").performClick()
    }

    @Test
    fun drawerOpensClosesAndReachesEveryScreen() {
        skipTutorial()
        val menu = rule.onNodeWithContentDescription("Menu")
        menu.performClick()
        entry("Migration").assertIsDisplayed()
        // A tap 10 px in from the right edge lands on the scrim beside the drawer, which closes
        // it.
        rule.onRoot().performTouchInput { click(centerRight.copy(x = right - 10f)) }
        entry("Migration").assertIsNotDisplayed()
        menu.performClick()
        // Back closes the open drawer and leaves the start screen, Compendium, showing.
        back()
        entry("Migration").assertIsNotDisplayed()
        title("Compendium").assertIsDisplayed()
        // Each entry must close the drawer and show its screen's title.
        for (label in screens) {
            open(label)
            entry("Migration").assertIsNotDisplayed()
            title(label).assertIsDisplayed()
        }
        open("Troupes")
        menu.performClick()
        back() // the open drawer takes the first back
        title("Troupes").assertIsDisplayed()
        // A second back leaves Troupes for Compendium.
        back()
        title("Compendium").assertIsDisplayed()
    }

    @Test
    fun settingsAreKeptAcrossRestartsAndApplied() {
        skipTutorial()
        open("Settings")
        rule.onNodeWithText("Moonstone").performClick()
        rule.onNodeWithText("Spacious").performClick()
        // The screen's only toggle is tapped; because it reads off after the restart, it must have
        // been on before.
        rule.onNode(isToggleable()).performClick()
        // A restart: a fresh view model reads the preferences.
        rule.runOnUiThread { rule.activity.viewModelStore.clear() }
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("Moonstone").assertIsSelected()
        rule.onNodeWithText("Spacious").assertIsSelected()
        rule.onNode(isToggleable()).assertIsOff()
        // Spacious places the text field's left edge 16 dp from the root.
        assertEquals(16.dp, rule.onNode(hasSetTextAction()).getBoundsInRoot().left)
        back()
        // MOONSTONE's square cards: the corner has the card's colour.
        val card = rule.onNode(hasText("Ashka Vell") and hasClickAction()).fetchSemanticsNode().boundsInWindow
        val view = rule.activity.window.decorView
        // The decor view is drawn into a bitmap on the UI thread so its pixels can be read.
        val shot = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        rule.runOnUiThread { view.draw(Canvas(shot)) }
        val top = card.top.toInt() + 1
        // One pixel in from the card's left edge, just below its top, must match the centre pixel
        // at the same height; a rounded corner would show the background colour there instead.
        assertEquals(shot.getPixel(card.center.x.toInt(), top), shot.getPixel(card.left.toInt() + 1, top))
        // Without animations an expanded card jumps to the top at once.
        rule.mainClock.autoAdvance = false
        rule.onNode(hasText("Cinder Mote") and hasClickAction()).performClick()
        // Two frames are enough for the expanded card to reach the top and push Ashka Vell off
        // screen.
        rule.mainClock.advanceTimeByFrame()
        rule.mainClock.advanceTimeByFrame()
        rule.onNodeWithText("Ashka Vell").assertIsNotDisplayed()
    }

    @Test
    fun tutorialRunsThroughItsStepsAndHelpStartsItAgain() {
        rule.waitForText("Welcome to LunaChron", substring = true)
        // Start begins the steps, and each later step waits for the action it names.
        rule.onNodeWithText("Start").performClick()
        rule.onNodeWithContentDescription("Menu").performClick() // tap on the spotlight
        entry("Compendium").performClick()
        rule.waitForText("Search by name", substring = true)
        // Got it acknowledges the Compendium hint, and tapping a character moves on to the next
        // step.
        rule.onNodeWithText("Got it").performClick()
        rule.onNode(hasText("Ashka Vell") and hasClickAction()).performClick()
        rule.waitForText("Open the menu again.")
        rule.onNodeWithContentDescription("Menu").performClick() // drawer state changes
        entry("Troupes").performClick() // route reached
        rule.waitForText("Create a troupe here", substring = true)
        rule.onNodeWithText("Got it").performClick()
        // The last step comes on Game Setup, and Finish ends the tutorial, so Skip tutorial no
        // longer exists.
        open("Game Setup")
        rule.onNodeWithText("Finish").performClick()
        rule.waitForIdle()
        rule.onNodeWithText("Skip tutorial").assertDoesNotExist()
        // Help starts the tutorial again from its welcome step, which can then be skipped.
        open("Help")
        rule.waitForText("Welcome to LunaChron", substring = true)
        rule.onNodeWithText("Skip tutorial").performClick()
        rule.onNodeWithText("Welcome to LunaChron", substring = true).assertDoesNotExist()
    }

    companion object {
        /**
         * Runs pointServicesAtThisMachine once, before the class's tests.
         */
        @JvmStatic
        @BeforeClass
        fun services() = pointServicesAtThisMachine()
    }
}
