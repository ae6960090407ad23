/*
 * Launches MainActivity under Robolectric with native graphics and checks that the drawer's Menu
 * button and a character from the shipped game data appear. It then checks that at least 20
 * characters reached the view model state and that the screenshot file is not empty.
 */
package io.github.zensavex.lunachron

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.GraphicsMode

/** Starts the app as a user would and writes target/screenshots/start.png (the README's start command). */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartAppTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun opensOnTheCompendiumWithTheShippedGameData() {
        rule.onNodeWithContentDescription("Menu").assertExists()
        rule.waitForText("Ashka Vell")
        assertTrue(rule.activity.viewModel.state.value.characters.size >= 20)
        assertTrue(rule.screenshot("start").length() > 0)
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun services() = pointServicesAtThisMachine()
    }
}
