/*
 * Runs a multi-device tournament session over NearbyManager, with one device as host. The host
 * applies every change to its GameSession with after() and broadcasts the whole session as State.
 * Clients send their changes to the host and apply only what comes back. onNearbyMessage takes
 * incoming traffic and onNearbyClosed takes closed connections. Hosting or joining first leaves
 * any current session, and every exit goes through endSession, which stops NearbyManager and
 * clears the session from state.
 */
package io.github.zensavex.lunachron

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Preferences key under which the generated device id is stored.
 */
private const val KEY_DEVICE_ID = "nearby_device_id"

/** This install's id in multi-device sessions, made once and kept in prefs. */
internal fun CharacterViewModel.nearbyDeviceId(): String =
    prefs.getString(KEY_DEVICE_ID, null)
        ?: UUID.randomUUID().toString().also { prefs.edit().putString(KEY_DEVICE_ID, it).apply() }

// This device's player as it enters a session.
private fun CharacterViewModel.me() =
    GamePlayer(name = state.value.name.ifEmpty { "Player" }, deviceId = state.value.deviceId)

/** Hosts a session (NearbyManager listens and registers it); the host is its first player. */
internal fun CharacterViewModel.hostTournament(settings: TournamentSettings) {
    leaveTournament()
    val me = me()
    // If NearbyManager cannot start hosting, nothing changes and no session is set.
    if (!nearby.host(me.name)) return
    // The host enters its own session through the same Join a client would send.
    val session = GameSession(me.name, me.deviceId, settings = settings).after(SessionMessage.Join(me))
    _state.update { it.copy(gameSession = session, isTournamentHost = true) }
}

/** Connects to a hosted session and joins it; the host's State fills the session. */
internal fun CharacterViewModel.joinTournament(session: DiscoveredSession) {
    leaveTournament()
    nearby.connect(session) { host ->
        if (host == null) return@connect
        // The host peer is kept so later messages and leaveTournament can reach it, and so
        // onNearbyClosed can tell the host's connection from the others.
        nearbyHost = host
        // Only the session name is known here; the host's State reply fills in the rest.
        _state.update { it.copy(gameSession = GameSession(session.name, ""), isTournamentHost = false) }
        host.send(SessionMessage.Join(me()))
    }
}

/** A client leaves; a host disbands the session (its clients go back to Game Setup). */
internal fun CharacterViewModel.leaveTournament() {
    val current = state.value
    // Disband is broadcast before endSession stops NearbyManager.
    if (current.isTournamentHost) nearby.broadcast(SessionMessage.Disband)
    else if (current.gameSession != null) nearbyHost?.send(SessionMessage.Leave(current.deviceId))
    endSession()
}

/** On the host, applies [message] and tells everyone; on a client, sends it to the host. */
internal fun CharacterViewModel.sendSessionMessage(message: SessionMessage) {
    if (state.value.isTournamentHost) onNearbyMessage(message, null) else nearbyHost?.send(message)
}

/** Changes the tournament player with [deviceId] (rename, troupe). */
internal fun CharacterViewModel.updateTournamentPlayer(deviceId: String, change: (TournamentPlayer) -> TournamentPlayer) {
    state.value.gameSession?.tournamentPlayers?.firstOrNull { it.deviceId == deviceId }
        ?.let { sendSessionMessage(SessionMessage.PlayerUpdate(change(it))) }
}

/**
 * A message from a peer ([from]), or the host's own change (null). The host applies Join, Leave,
 * PlayerUpdate and its own Pairings and relays the result to all; a client takes what the host sends.
 */
internal fun CharacterViewModel.onNearbyMessage(message: SessionMessage, from: NearbyManager.Peer?): Unit = synchronized(nearby) {
    if (state.value.isTournamentHost) {
        // Only a host sends State and Disband, so a host ignores them; Pairings is accepted only
        // as the host's own change.
        if (message is SessionMessage.State || message is SessionMessage.Disband) return
        if (message is SessionMessage.Pairings && from != null) return
        // The peer is tagged with the joining device id so that, when its connection closes,
        // onNearbyClosed can send a Leave for that player.
        if (message is SessionMessage.Join) from?.deviceId = message.player.deviceId
        val session = _state.value.gameSession?.after(message) ?: return
        _state.update { it.copy(gameSession = session) }
        // Pairings are relayed as sent; every other change goes out as the whole updated session.
        nearby.broadcast(if (message is SessionMessage.Pairings) message else SessionMessage.State(session))
    } else if (message == SessionMessage.Disband) {
        disbanded()
    } else {
        // A client with no session keeps none, whatever the message.
        _state.update { it.copy(gameSession = it.gameSession?.after(message)) }
    }
}

/**
 * A connection closed from the other end: for a client, losing the host ends the session; on the
 * host, the player of that device leaves.
 */
internal fun CharacterViewModel.onNearbyClosed(peer: NearbyManager.Peer) {
    // Only the stored host connection, compared by identity, ends the session; a peer that never
    // sent Join has no deviceId and is ignored.
    if (peer === nearbyHost) disbanded()
    else peer.deviceId?.let { onNearbyMessage(SessionMessage.Leave(it), null) }
}

private fun CharacterViewModel.disbanded() {
    endSession()
    // emit suspends, so the event is sent from a coroutine after the session has already been
    // cleared.
    viewModelScope.launch { _uiEvent.emit(CharacterViewModel.UiEvent.TournamentDisbanded) }
}

private fun CharacterViewModel.endSession() {
    nearbyHost = null
    nearby.stop()
    _state.update { it.copy(gameSession = null, isTournamentHost = false) }
}
