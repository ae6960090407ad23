/*
 * Drives Game Setup through Compose test rules while a PeerDeviceStub acts as the other device
 * over a local socket, and checks that both sides agree on the session. Each test first calls
 * openSetup, which skips the tutorial and names this player. It then either hosts and lets the
 * peer join, or joins a peer that hosts. Joining works by feeding found and resolved callbacks to
 * Robolectric's NsdManager shadow. The peer field holds the stub a test made, so the @After step
 * can close it and stop the app's nearby service before the next test reuses the fixed port.
 */
package io.github.zensavex.lunachron

import android.graphics.BitmapFactory
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.ext.junit.runners.AndroidJUnit4
import io.github.zensavex.lunachron.stubs.PeerDeviceStub
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.net.InetAddress
import java.net.Socket

/**
 * Multi-device play against a second device (stubs/peer) on 127.0.0.1:8766. The app fixes the
 * port, so the tests stay in this one class (JUnit runs them in turn) and close every socket after each.
 */
@RunWith(AndroidJUnit4::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MultiDeviceTest {
    /**
     * Launches MainActivity for each test; vm and nsd are getters, so every access reads through
     * the current activity.
     */
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val vm get() = rule.activity.viewModel
    /**
     * Set only through peer(); a stub made without it, such as Cid below, is not closed here and
     * must be closed by its test.
     */
    private var peer: PeerDeviceStub? = null
    private val nsd get() = rule.activity.getSystemService(NsdManager::class.java)

    @After
    fun closeSockets() {
        // peer is null in tests that never call peer(), so the safe call skips it there.
        peer?.close()
        vm.nearby.stop()
    }

    private fun click(text: String) = rule.onNodeWithText(text).performClick()
    /**
     * Limits the match to text inside a dialog, so a dialog button such as Leave, or a troupe
     * named Three, is not confused with the same text on the screen behind it.
     */
    private fun inDialog(text: String) = rule.onNode(hasText(text) and hasAnyAncestor(isDialog()))
    /**
     * Records the stub for cleanup and returns it, so a test can write
     * peer(PeerDeviceStub(...).join()) as one expression.
     */
    private fun peer(p: PeerDeviceStub) = p.also { peer = it }

    /** This device's player is "Hosty"; Game Setup is open. */
    private fun openSetup() {
        // Both events run on the UI thread before any taps; the name Hosty is what the peer later
        // sees and what the "(You)" label is checked against.
        rule.runOnUiThread { vm.onEvent(CharacterEvent.SkipTutorial); vm.onEvent(CharacterEvent.SetName("Hosty")) }
        rule.onNodeWithContentDescription("Menu").performClick()
        click("Game Setup")
        rule.waitForText("How many players?")
    }

    /** Join: the peer "Alice" is found on 127.0.0.1:8766 and tapped in "Available Games". */
    private fun joinAlice() {
        click("Join")
        rule.waitForText("Available Games")
        // The service is first reported found with only a name and type; host and port are filled
        // in afterwards, so the app learns the address only from the resolve callback.
        val info = NsdServiceInfo().apply { serviceName = "Alice"; serviceType = "_moonstone._tcp." }
        // The !! fails the test if the app has no discovery listener for this type by the time
        // Join has been tapped.
        shadowOf(nsd).getDiscoveryListeners("_moonstone._tcp.")!!.forEach { it.onServiceFound(info) }
        info.host = InetAddress.getByName("127.0.0.1")
        info.port = 8766
        // Resolve listeners are looked up for the same info object that was passed to
        // onServiceFound.
        shadowOf(nsd).getResolveListeners(info)!!.forEach { it.onServiceResolved(info) }
        rule.waitForText("Tap to join session")
        click("Alice")
        rule.waitForText("Hosty (You)")
    }

    /**
     * Taps the Edit Name button at index in screen order, replaces the text of the single text
     * field then shown, and confirms with the given button; for example, index 2 is the third
     * player row.
     */
    private fun editName(index: Int, name: String, confirm: String) {
        rule.onAllNodesWithContentDescription("Edit Name")[index].performClick()
        rule.onNode(hasSetTextAction()).performTextReplacement(name)
        click(confirm)
    }

    @Test
    fun hostKeepsTheWaitingRoom() {
        openSetup()
        runBlocking {
            // Eight has 8 characters and is flagged as a tournament list, while Three has 3, so
            // only Eight fits the 8-character tournament chosen below.
            vm.repository.upsertTroupe(Troupe(troupeName = "Eight", faction = Faction.EMBERWARD, characterIds = (1..8).toList(), isTournamentList = true))
            vm.repository.upsertTroupe(Troupe(troupeName = "Three", faction = Faction.EMBERWARD, characterIds = listOf(1, 2, 4)))
        }
        // A tournament of 8-character lists.
        click("8 characters")
        click("Host")
        rule.waitForText("Hosty (You)")
        // Hosting must register an NSD service named after this player, with the same type that
        // the join path discovers.
        assertNotNull(shadowOf(nsd).getRegistrationListener(NsdServiceInfo().apply { serviceName = "Hosty"; serviceType = "_moonstone._tcp." }))
        val bob = peer(PeerDeviceStub("Bob").join())
        rule.waitForText("Bob")
        // A manual player, renamed, then given a troupe: 3 characters is no tournament list, 8 is.
        click("Add Manual")
        rule.onNode(hasSetTextAction()).performTextReplacement("Carol")
        click("Add")
        rule.waitForText("Carol")
        // Carol is the third row (index 2) after Hosty and Bob; the peer must then see the names
        // in the order Hosty, Bob, Carla.
        editName(2, "Carla", "Save")
        bob.await { s -> s.tournamentPlayers.map { it.name } == listOf("Hosty", "Bob", "Carla") }
        rule.onAllNodesWithText("Set Troupe")[2].performClick()
        inDialog("Three").performClick()
        // Giving Three to an 8-character tournament is refused with a dialog, and OK dismisses it
        // before Eight is tried.
        rule.waitForText("Invalid Troupe")
        click("OK")
        rule.onAllNodesWithText("Set Troupe")[2].performClick()
        inDialog("Eight").performClick()
        bob.await { s -> s.tournamentPlayers.last().troupe?.troupeName == "Eight" }
        // My own troupe comes from the troupe list, which flags the lists of the wrong size.
        rule.onAllNodesWithText("Set Troupe")[0].performClick()
        // Index 0 is this device's own row; its choice is made on the troupe list rather than in a
        // dialog, so Eight is tapped by text instead of through inDialog.
        rule.waitForText("Not a valid list for this tournament")
        rule.onAllNodesWithText("Eight")[0].performClick()
        bob.await { s -> s.tournamentPlayers.first().troupe?.troupeName == "Eight" }
        // Seeing Hosty (You) again confirms the app is back in the waiting room after the pick.
        rule.waitForText("Hosty (You)")
        // The host removes players other than itself.
        assertEquals(2, rule.onAllNodesWithContentDescription("Remove Player").fetchSemanticsNodes().size)
        // The buttons belong to Bob (0) and Carla (1), so this removes Carla.
        rule.onAllNodesWithContentDescription("Remove Player")[1].performClick()
        bob.await { s -> s.tournamentPlayers.map { it.name } == listOf("Hosty", "Bob") }
        // The host's Leave disbands the session.
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        click("Leave")
        inDialog("Leave").performClick()
        // The disbanding is checked from the peer's side, with a five-second limit.
        rule.waitUntil(5000) { bob.disbanded }
    }

    @Test
    fun joinsADiscoveredGameAndTalksToTheHost() {
        // The peer starts as host before this device goes looking for games.
        val alice = peer(PeerDeviceStub("Alice").host())
        openSetup()
        joinAlice()
        // The host lists itself first and the joiner after it.
        alice.await { s -> s.tournamentPlayers.map { it.name } == listOf("Alice", "Hosty") }
        // A rename on the host must reach this screen, and this device's rename of its own row
        // (index 1) must reach the host.
        alice.rename("Ally")
        rule.waitForText("Ally")
        editName(1, "Hostess", "Save")
        alice.await { s -> s.tournamentPlayers.map { it.name } == listOf("Ally", "Hostess") }
        rule.waitForText("Hostess (You)")
        // Only the host removes players.
        rule.onNodeWithContentDescription("Remove Player").assertDoesNotExist()
    }

    @Test
    fun roundListsPairingsWithMineHighlighted() {
        openSetup()
        click("Host")
        rule.waitForText("Hosty (You)")
        val bob = peer(PeerDeviceStub("Bob").join())
        // Two manual players bring the count to four, so Start Round makes two pairings and no
        // bye.
        listOf("Carol", "Dan").forEach { name ->
            click("Add Manual")
            rule.onNode(hasSetTextAction()).performTextReplacement(name)
            click("Add")
            // Each add is awaited on the peer before the next, so the peer knows both names before
            // the round starts.
            bob.await { s -> s.tournamentPlayers.any { it.name == name } }
        }
        click("Start Round")
        rule.waitForText("Round 1")
        bob.await { it.round == 1 && it.pairings.size == 2 }
        // Host and peer must hold identical pairings, not just the same number of them.
        assertEquals(vm.state.value.gameSession!!.pairings, bob.session.pairings)
        // My pairing's card is coloured apart from the other one.
        val other = bob.session.pairings.first { vm.state.value.deviceId !in listOf(it.player1DeviceId, it.player2DeviceId) }
        val otherName = bob.session.tournamentPlayers.first { it.deviceId == other.player1DeviceId }.name
        // The PNG bytes are decoded to a Bitmap so pixel colours can be read; the class's NATIVE
        // graphics mode makes Robolectric draw real pixels.
        val shot = rule.screenshot("round").readBytes().let { BitmapFactory.decodeByteArray(it, 0, it.size) }
        // Samples the pixel 2 px left of a name's bounds, at its vertical centre, to read the card
        // colour behind the text.
        val cardColour = { name: String ->
            rule.onNodeWithText(name).fetchSemanticsNode().boundsInWindow.let { shot.getPixel(it.left.toInt() - 2, it.center.y.toInt()) }
        }
        // Hosty's card is this device's pairing, so it must differ in colour from the card of the
        // other pairing's first player.
        assertNotEquals(cardColour(otherName), cardColour("Hosty"))
    }

    @Test
    fun leavingAndDisbandingEndTheSession() {
        val alice = peer(PeerDeviceStub("Alice").host())
        openSetup()
        joinAlice()
        // Two players on the host means the join has arrived.
        alice.await { it.tournamentPlayers.size == 2 }
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }
        click("Leave")
        rule.waitForText("Leave Tournament?")
        inDialog("Leave").performClick()
        // Leaving drops this device from the host's list, which shrinks back to one.
        alice.await { it.tournamentPlayers.size == 1 }
        rule.waitForText("Host")
        // Back in; the host disbands and the app returns to Game Setup.
        joinAlice()
        // A disband from the host ends the session here: the setup prompt comes back and the view
        // model holds no session.
        alice.disband()
        rule.waitForText("How many players?")
        assertEquals(null, vm.state.value.gameSession)
    }

    @Test
    fun droppedAndRemovedDevicesLeaveTheSession() {
        openSetup()
        click("Host")
        rule.waitForText("Hosty (You)")
        val bob = peer(PeerDeviceStub("Bob").join())
        // Cid is not passed to peer(), so closeSockets never touches it; the test closes it itself
        // below.
        val cid = PeerDeviceStub("Cid").join()
        rule.waitForText("Cid")
        // A device whose connection drops leaves; one the host removes is let go.
        cid.close()
        // Closing Cid's socket alone must make the host drop it, leaving Hosty and Bob in join
        // order.
        rule.waitUntil(5000) { vm.state.value.gameSession!!.tournamentPlayers.map { it.name } == listOf("Hosty", "Bob") }
        // With Cid gone, Bob's is the only Remove Player button, so onNode finds exactly one.
        rule.onNodeWithContentDescription("Remove Player").performClick()
        // The removed device sees the session as disbanded, not just a shorter player list.
        rule.waitUntil(5000) { bob.disbanded }
    }

    @Test
    fun hostSkipsBadLinesAndExtraFields() {
        openSetup()
        click("Host")
        rule.waitForText("Hosty (You)")
        // Writes raw newline-ended lines to the host's port: first a line that is not JSON, then a
        // join carrying an extra colour field; Eve appearing shows the first was skipped and the
        // second accepted.
        Socket("127.0.0.1", 8766).use { socket ->
            socket.getOutputStream().bufferedWriter().apply {
                write("not a message\n")
                write("{\"type\":\"join\",\"player\":{\"name\":\"Eve\",\"deviceId\":\"eve\",\"colour\":\"red\"},\"sentAt\":1}\n")
                // flush sends both lines before the wait; use keeps the socket open until Eve
                // shows and then closes it.
                flush()
            }
            rule.waitForText("Eve")
        }
    }

    companion object {
        /**
         * Runs pointServicesAtThisMachine once, before any test in the class.
         */
        @JvmStatic
        @BeforeClass
        fun services() = pointServicesAtThisMachine()
    }
}
