package io.github.zensavex.lunachron

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.util.Log
import java.io.IOException
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlin.concurrent.thread

/**
 * DNS-SD service type; peers must advertise and discover using this exact string.
 */
private const val NSD_SERVICE_TYPE = "_moonstone._tcp."

private const val TAG = "NearbyManager"

private const val SESSION_PORT = 8766

/** A hosted session: found by discovery, or named by hand (a host address, e.g. in a test). */
data class DiscoveredSession(val name: String, val host: String, val port: Int = SESSION_PORT)

/**
 * Local multi-device play. A host registers [NSD_SERVICE_TYPE] with NsdManager and accepts peers
 * on a TCP ServerSocket at [SESSION_PORT]; clients discover and resolve the service, then
 * connect. Each frame is one MessageParser-encoded SessionMessage per line. The callbacks run on
 * the manager's own threads; sends go out in order on one background thread.
 */
class NearbyManager(
    context: Context,
    private val onMessage: (SessionMessage, Peer) -> Unit,
    /** A connection closed from the other end (or broke). */
    private val onClosed: (Peer) -> Unit,
    private val onSessionsFound: (List<DiscoveredSession>) -> Unit,
) {
    private val nsd = context.getSystemService(Context.NSD_SERVICE) as NsdManager?
    private val sender = Executors.newSingleThreadExecutor { Thread(it, TAG).apply { isDaemon = true } }
    private val peers = CopyOnWriteArrayList<Peer>()
    private val found = CopyOnWriteArrayList<DiscoveredSession>()
    private var server: ServerSocket? = null
    private var registration: NsdManager.RegistrationListener? = null
    private var discovery: NsdManager.DiscoveryListener? = null

    /** One open connection: to a client on the host, to the host on a client. */
    inner class Peer internal constructor(private val socket: Socket) {
        /** The device that joined through this connection (set by the host). */
        @Volatile
        var deviceId: String? = null

        fun send(message: SessionMessage) {
            val line = MessageParser.encode(message) + "\n"
            sender.execute {
                try {
                    socket.getOutputStream().run { write(line.toByteArray()); flush() }
                } catch (e: IOException) {
                    Log.w(TAG, "Send failed", e)
                }
            }
        }

        /** Closes after what was sent so far; onClosed is not called for it. */
        fun close() {
            peers.remove(this)
            sender.execute { runCatching { socket.close() } }
        }
    }

    /** The connection a device joined through (on the host). */
    fun peerOf(deviceId: String): Peer? = peers.firstOrNull { it.deviceId == deviceId }

    /** Hosts a session named [name]: listens on [port] and registers it for discovery. False if the port is taken. */
    fun host(name: String, port: Int = SESSION_PORT): Boolean {
        stop()
        val socket = try {
            ServerSocket().apply { reuseAddress = true; bind(InetSocketAddress(port)) }
        } catch (e: IOException) {
            Log.w(TAG, "Cannot listen on $port", e)
            return false
        }
        server = socket
        thread(isDaemon = true, name = "$TAG-accept") {
            while (true) serve(try { socket.accept() } catch (e: IOException) { break })
        }
        val info = NsdServiceInfo().apply { serviceName = name; serviceType = NSD_SERVICE_TYPE; this.port = port }
        registration = object : NsdManager.RegistrationListener {
            override fun onServiceRegistered(info: NsdServiceInfo) {
                Log.d(TAG, "Registered ${info.serviceName}")
            }
            override fun onRegistrationFailed(info: NsdServiceInfo, code: Int) {
                Log.w(TAG, "Registration failed: $code")
            }
            override fun onServiceUnregistered(info: NsdServiceInfo) {}
            override fun onUnregistrationFailed(info: NsdServiceInfo, code: Int) {}
        }.also { runCatching { nsd?.registerService(info, NsdManager.PROTOCOL_DNS_SD, it) } }
        return true
    }

    /** Looks for hosted sessions; each resolved one is handed to onSessionsFound with the others. */
    fun discover() {
        stopDiscovery()
        found.clear()
        onSessionsFound(emptyList())
        discovery = object : NsdManager.DiscoveryListener {
            override fun onServiceFound(info: NsdServiceInfo) {
                runCatching { nsd?.resolveService(info, resolver()) }
            }
            override fun onServiceLost(info: NsdServiceInfo) {
                found.removeAll { it.name == info.serviceName }
                onSessionsFound(found.toList())
            }
            override fun onDiscoveryStarted(serviceType: String) {}
            override fun onDiscoveryStopped(serviceType: String) {}
            override fun onStartDiscoveryFailed(serviceType: String, code: Int) {
                Log.w(TAG, "Discovery failed: $code")
            }
            override fun onStopDiscoveryFailed(serviceType: String, code: Int) {}
        }.also { runCatching { nsd?.discoverServices(NSD_SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, it) } }
    }

    // A listener per resolve: NsdManager refuses one that is still in use.
    private fun resolver() = object : NsdManager.ResolveListener {
        @Suppress("DEPRECATION")
        override fun onServiceResolved(info: NsdServiceInfo) {
            val address = info.host?.hostAddress ?: return
            found.removeAll { it.name == info.serviceName }
            found += DiscoveredSession(info.serviceName, address, info.port)
            onSessionsFound(found.toList())
        }
        override fun onResolveFailed(info: NsdServiceInfo, code: Int) {
            Log.w(TAG, "Resolve failed: $code")
        }
    }

    /** Connects to a host off the main thread; [onConnected] gets the connection, or null when it failed. */
    fun connect(session: DiscoveredSession, onConnected: (Peer?) -> Unit) {
        stopDiscovery()
        thread(isDaemon = true, name = "$TAG-connect") {
            onConnected(
                try {
                    serve(Socket().apply { connect(InetSocketAddress(session.host, session.port), 5000) })
                } catch (e: IOException) {
                    Log.w(TAG, "Cannot connect to ${session.host}:${session.port}", e)
                    null
                }
            )
        }
    }

    /** Sends [message] to every connected peer. */
    fun broadcast(message: SessionMessage) = peers.forEach { it.send(message) }

    /** Ends hosting, discovery and every connection. */
    fun stop() {
        stopDiscovery()
        registration?.let { runCatching { nsd?.unregisterService(it) } }
        registration = null
        runCatching { server?.close() }
        server = null
        peers.forEach { it.close() }
    }

    private fun stopDiscovery() {
        discovery?.let { runCatching { nsd?.stopServiceDiscovery(it) } }
        discovery = null
    }

    // Reads the socket's lines on a thread of their own until it closes.
    private fun serve(socket: Socket): Peer {
        val peer = Peer(socket).also { peers += it }
        thread(isDaemon = true, name = "$TAG-read") {
            try {
                socket.getInputStream().bufferedReader().forEachLine { line ->
                    try {
                        onMessage(MessageParser.decode(line), peer)
                    } catch (e: Exception) {
                        Log.w(TAG, "Bad message: $line", e)
                    }
                }
            } catch (e: IOException) {
                Log.d(TAG, "Connection ended", e)
            }
            if (peers.remove(peer)) onClosed(peer)
            runCatching { socket.close() }
        }
        return peer
    }
}
