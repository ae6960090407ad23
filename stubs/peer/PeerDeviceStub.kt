/*
 * PeerDeviceStub: a STAND-IN for a second phone running LunaChron on the same Wi-Fi (none can be
 * had here). Plain Kotlin on JDK sockets, on 127.0.0.1, speaking the app's own protocol: one
 * MessageParser-encoded SessionMessage per line over TCP port 8766. It keeps its session with the
 * app's GameSession.after, as a real device would.
 *
 *   The app hosts, the peer joins:   val peer = PeerDeviceStub("Bob").join()     // sends Join
 *   The app joins, the peer hosts:   val peer = PeerDeviceStub("Alice").host()   // listens on 8766
 *   Then: peer.session (what it knows), peer.await { it.tournamentPlayers.size == 2 },
 *         peer.rename("Bobby"), peer.setTroupe(troupe), peer.addManual("Carol"), peer.leave();
 *         as host also peer.startRound(), peer.removePlayer(deviceId), peer.disband();
 *         peer.disbanded (a client told Disband), peer.received (every message), peer.close().
 *
 * Discovery (NsdManager) is not part of it. Under Robolectric the app's NsdManager is
 * ShadowNsdManager: after the app's Join button (DiscoverTournaments), a test announces a host with
 *   val nsd = context.getSystemService(NsdManager::class.java)
 *   val info = NsdServiceInfo().apply { serviceName = "Alice"; serviceType = "_moonstone._tcp." }
 *   shadowOf(nsd).getDiscoveryListeners("_moonstone._tcp.")!!.forEach { it.onServiceFound(info) }
 *   info.host = InetAddress.getByName("127.0.0.1"); info.port = 8766
 *   shadowOf(nsd).getResolveListeners(info)!!.forEach { it.onServiceResolved(info) }
 * and "Available Games" lists "Alice" (or the test sends
 * CharacterEvent.JoinTournament(DiscoveredSession("Alice", "127.0.0.1"))). When the app hosts (its
 * service is named after the player), shadowOf(nsd).getRegistrationListener(NsdServiceInfo().apply
 * { serviceName = <player name>; serviceType = "_moonstone._tcp." }) is its registration.
 */
package io.github.zensavex.lunachron.stubs

import io.github.zensavex.lunachron.GamePlayer
import io.github.zensavex.lunachron.GameSession
import io.github.zensavex.lunachron.MessageParser
import io.github.zensavex.lunachron.SessionMessage
import io.github.zensavex.lunachron.TournamentPlayer
import io.github.zensavex.lunachron.Troupe
import io.github.zensavex.lunachron.after
import io.github.zensavex.lunachron.nextRound
import java.io.IOException
import java.io.PrintWriter
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

class PeerDeviceStub(val name: String = "Peer", val deviceId: String = "peer-$name") {
    /** The session as this peer knows it: kept (host) or last told (client). */
    @Volatile
    var session: GameSession = GameSession(name, deviceId)
        private set

    /** Every message this peer received, in order. */
    val received = CopyOnWriteArrayList<SessionMessage>()

    /** True once the host disbanded (or dropped) the session. */
    @Volatile
    var disbanded = false
        private set

    private var server: ServerSocket? = null
    private val connections = CopyOnWriteArrayList<Pair<Socket, PrintWriter>>()
    private val isHost get() = server != null

    /** Joins the session hosted at [host]:[port] (the app's NearbyManager), as a client. */
    fun join(host: String = "127.0.0.1", port: Int = 8766): PeerDeviceStub {
        open(Socket().apply { connect(InetSocketAddress(host, port), 5000) })
        send(SessionMessage.Join(GamePlayer(name, deviceId = deviceId)))
        return this
    }

    /** Hosts a session on [port]: accepts devices, applies their messages and relays the session. */
    fun host(port: Int = 8766): PeerDeviceStub {
        // Binding only the loopback address means, unlike a phone hosting on Wi-Fi, only processes
        // on this same machine can connect.
        val socket = ServerSocket().apply { reuseAddress = true; bind(InetSocketAddress("127.0.0.1", port)) }
        server = socket
        session = session.after(SessionMessage.Join(GamePlayer(name, deviceId = deviceId)))
        thread(isDaemon = true, name = "PeerDeviceStub-accept") {
            while (true) open(try { socket.accept() } catch (e: IOException) { break })
        }
        return this
    }

    fun rename(newName: String, playerId: String = deviceId) = update(playerId) { it.copy(name = newName) }
    fun setTroupe(troupe: Troupe, playerId: String = deviceId) = update(playerId) { it.copy(troupe = troupe) }
    fun addManual(playerName: String) = send(SessionMessage.PlayerUpdate(TournamentPlayer("manual-$playerName", playerName)))

    /** Host: removes a player. */
    fun removePlayer(playerId: String) = send(SessionMessage.Leave(playerId))

    /** Host: pairs the players for the next round and tells everyone. */
    fun startRound() = send(session.nextRound())

    /** Client: leaves and hangs up. */
    fun leave() {
        send(SessionMessage.Leave(deviceId))
        close()
    }

    /** Host: ends the session for everyone and hangs up. */
    fun disband() {
        broadcast(SessionMessage.Disband)
        close()
    }

    /** Waits up to [timeoutMs] until [condition] holds for the session; fails otherwise. */
    fun await(timeoutMs: Long = 5000, condition: (GameSession) -> Boolean): GameSession {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition(session)) {
            if (System.currentTimeMillis() > end) throw AssertionError("$name: no such session in ${timeoutMs}ms: $session")
            Thread.sleep(20)
        }
        return session
    }

    fun close() {
        runCatching { server?.close() }
        val open = connections.toList()
        connections.clear()
        open.forEach { runCatching { it.first.close() } }
    }

    // A host applies its own change and relays it; a client sends it to the host.
    private fun send(message: SessionMessage) = if (isHost) handle(message) else broadcast(message)

    private fun update(playerId: String, change: (TournamentPlayer) -> TournamentPlayer) {
        val player = session.tournamentPlayers.first { it.deviceId == playerId }
        send(SessionMessage.PlayerUpdate(change(player)))
    }

    @Synchronized
    private fun handle(message: SessionMessage) {
        if (isHost) {
            if (message is SessionMessage.State || message is SessionMessage.Disband) return
            session = session.after(message)
            broadcast(if (message is SessionMessage.Pairings) message else SessionMessage.State(session))
        } else if (message == SessionMessage.Disband) {
            disbanded = true
        } else {
            session = session.after(message)
        }
    }

    private fun broadcast(message: SessionMessage) {
        val line = MessageParser.encode(message)
        connections.forEach { (_, out) -> synchronized(out) { out.println(line); out.flush() } }
    }

    // Reads one connection's lines until it closes; a client whose host hangs up counts it as disbanded.
    private fun open(socket: Socket) {
        connections += socket to PrintWriter(socket.getOutputStream().bufferedWriter())
        thread(isDaemon = true, name = "PeerDeviceStub-read") {
            try {
                socket.getInputStream().bufferedReader().forEachLine { line ->
                    val message = MessageParser.decode(line)
                    received += message
                    handle(message)
                }
            } catch (e: IOException) {
                // Closed.
            }
            if (!isHost && connections.removeIf { it.first === socket }) disbanded = true
        }
    }
}
