/*
 * OnlineBackendStub: a STAND-IN for the LunaChron online-campaign backend (the real server behind
 * https://db.backend.example/ords/lunachron can't be had here). Plain Kotlin on the JDK's
 * com.sun.net.httpserver, listening on 127.0.0.1, keeping devices, campaigns, members, match results
 * and machinations in memory. It serves every path the app's api/ package calls, with the same JSON
 * bodies; only status 200 is a success, every error is {"code": ..., "message": ...}.
 *
 * Paths below baseUrl; all but the first need "Authorization: Bearer <token from /auth/register>":
 *   POST /auth/register, GET /campaigns (mine), POST /campaigns (create), POST /campaigns/join,
 *   GET / DELETE /campaigns/{id}, POST /campaigns/{id}/ approve-member, reject-member, ready, start,
 *   troupe, results, verify-result, override-result, machinations, local-members, adjust-points,
 *   move-bye, unlock.
 *
 * Tests:  val stub = OnlineBackendStub().start()            // port 0: any free port
 *         System.setProperty("lunachron.baseUrl", stub.baseUrl)
 *         ...; stub.stop()
 * A run:  OnlineBackendStub.main([port]) (default 8080), then start the app with
 *         -Dlunachron.baseUrl=http://127.0.0.1:<port>/ords/lunachron.
 *
 * Rules it plays by (the real backend's are not known): a win gives 2 VP, a draw 1, a bye 2 VP and
 * 2 bonus MP; a player's moonstones and campaign-card MP add to MP, campaign-card VP to VP.
 * Support gives its target 1 MP, Sabotage takes 1; an attack costs the attacker its AP in MP and
 * the defender as many VP. Pairings: approved members by VP, then MP, then joining order; an odd
 * one out gets the bye.
 */
package io.github.zensavex.lunachron.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.net.InetSocketAddress
import java.time.Instant
import java.time.temporal.ChronoUnit
import java.util.UUID

private const val PREFIX = "/ords/lunachron"

class OnlineBackendStub(port: Int = 0) {
    private class ApiError(val status: Int, val code: String, override val message: String) : Exception(message)
    private class Device(val id: String, var username: String, var token: String, var expires: Instant)
    private class Member(val id: String, val deviceId: String, var username: String, var status: String, val isLocal: Boolean = false) {
        var isReady = isLocal
        var mp = 0
        var vp = 0
        var bonusMp = 0
        var troupeData: String? = null
    }
    private class Result(val id: String, val round: Int, val game: Int, val submittedBy: String, val data: JsonObject) {
        var status = "PENDING"
    }
    private class Campaign(
        val id: String, val name: String, val description: String?, val hostDeviceId: String,
        val joinCode: String, val totalRounds: Int, val maxPlayers: Int,
    ) {
        var status = "PRE_GAME"
        var phase = "GAMES"
        var currentRound = 0
        var isLocked = false
        val members = mutableListOf<Member>()
        /** Round number to "gameN" to device ids. */
        val schedule = sortedMapOf<Int, MutableMap<String, List<String>>>()
        val results = mutableListOf<Result>()
        /** Device id to its machination entry for the current round. */
        val machinations = linkedMapOf<String, JsonObject>()
        fun member(deviceId: String?) = members.find { it.deviceId == deviceId }
        val approved get() = members.filter { it.status == "APPROVED" }
    }

    /** Devices by the persistent id they register with. */
    private val devices = mutableMapOf<String, Device>()
    private val campaigns = linkedMapOf<String, Campaign>()
    private var nextId = 1
    private fun newId(prefix: String) = "$prefix${nextId++}"

    // The default executor handles one exchange at a time, so the maps need no locking.
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext(PREFIX) { handle(it) }
    }
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}$PREFIX"
    fun start() = apply { server.start() }
    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val (status, body) = try {
            val path = ex.requestURI.path.removePrefix(PREFIX).trim('/').split('/')
            200 to route(ex.requestMethod, path, ex.requestBody.readBytes().decodeToString(), ex.requestHeaders.getFirst("Authorization"))
        } catch (e: ApiError) {
            e.status to error(e.code, e.message)
        } catch (e: Exception) {
            400 to error("BAD_REQUEST", e.message ?: "Bad request")
        }
        val bytes = body.toString().toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun error(code: String, message: String) = buildJsonObject { put("code", code); put("message", message) }
    private fun fail(status: Int, code: String, message: String): Nothing = throw ApiError(status, code, message)
    private val ok = JsonObject(emptyMap())

    private fun route(method: String, p: List<String>, text: String, auth: String?): JsonElement {
        val body = if (text.isBlank()) ok else Json.parseToJsonElement(text).jsonObject
        if (p == listOf("auth", "register")) return register(body)
        val me = devices.values.find { auth == "Bearer ${it.token}" && it.expires.isAfter(Instant.now()) }
            ?: fail(401, "UNAUTHORIZED", "Session unknown or expired; register again.")
        if (p == listOf("campaigns")) return if (method == "GET") myCampaigns(me) else create(me, body)
        if (p == listOf("campaigns", "join")) return join(me, body)
        val c = campaigns[p.getOrNull(1)]?.takeIf { p[0] == "campaigns" } ?: fail(404, "NOT_FOUND", "Campaign not found.")
        if (c.member(me.id)?.status != "APPROVED") fail(403, "NOT_A_MEMBER", "You are not a member of this campaign.")
        val isHost = me.id == c.hostDeviceId
        fun hostOnly() { if (!isHost) fail(403, "NOT_HOST", "Only the campaign's host can do this.") }
        fun pending(id: String?) = c.members.find { it.id == id && it.status == "PENDING" } ?: fail(404, "NOT_FOUND", "No pending request with this id.")
        fun result(id: String?) = c.results.find { it.id == id }?.takeIf { it.status != "VERIFIED" }
            ?: fail(409, "NOT_OPEN", "This result is unknown or already verified.")
        when (p.getOrNull(2)) {
            null -> if (method == "DELETE") { hostOnly(); campaigns.remove(c.id) } else return detail(c, me)
            "approve-member" -> { hostOnly(); pending(body.str("memberId")).status = "APPROVED" }
            "reject-member" -> { hostOnly(); c.members.remove(pending(body.str("memberId"))) }
            "ready" -> {
                val target = body.str("targetDeviceId") ?: me.id
                if (target != me.id) hostOnly()
                val member = c.member(target)?.takeIf { it.status == "APPROVED" } ?: fail(404, "NOT_FOUND", "No such member.")
                member.isReady = body.bool("isReady") ?: fail(400, "BAD_REQUEST", "isReady is missing.")
            }
            "start" -> {
                hostOnly()
                if (c.status != "PRE_GAME") fail(409, "ALREADY_STARTED", "The campaign has already started.")
                if (c.approved.size < 2) fail(409, "NOT_ENOUGH_PLAYERS", "At least two approved players are needed.")
                val waiting = c.approved.filter { !it.isReady }
                if (waiting.isNotEmpty()) fail(409, "NOT_READY", "Not ready yet: ${waiting.joinToString { it.username }}.")
                c.status = "ACTIVE"; c.currentRound = 1; c.isLocked = true
                c.schedule[1] = pairings(c)
            }
            "troupe" -> localOrSelf(c, me, isHost, body.str("deviceId")).troupeData =
                body.str("troupeData") ?: fail(400, "BAD_REQUEST", "troupeData is missing.")
            "results" -> submitResult(c, me, isHost, body)
            "verify-result" -> {
                val r = result(body.str("resultId"))
                val ids = c.schedule[r.round]?.get("game${r.game}").orEmpty()
                val mayVerify = me.id != r.submittedBy &&
                    (me.id in ids || isHost && ids.any { c.member(it)?.isLocal == true })
                if (!mayVerify) fail(403, "NOT_OPPONENT", "Only the opponent can verify this result.")
                if (body.bool("agree") == true) verify(c, r) else r.status = "DISPUTED"
            }
            "override-result" -> { hostOnly(); verify(c, result(body.str("resultId"))) }
            "machinations" -> submitMachination(c, me, isHost, body)
            "local-members" -> {
                hostOnly()
                val name = body.str("username")?.trim()?.takeIf { it.isNotEmpty() } ?: fail(400, "INVALID_NAME", "The player needs a name.")
                val member = Member(newId("m"), newId("local-"), name, "APPROVED", isLocal = true).also { c.members += it }
                return buildJsonObject { put("id", member.id); put("deviceId", member.deviceId); put("username", name) }
            }
            "adjust-points" -> {
                hostOnly()
                val member = c.member(body.str("targetDeviceId")) ?: fail(404, "NOT_FOUND", "No such member.")
                member.mp += body.int("mpDelta") ?: 0
                member.vp += body.int("vpDelta") ?: 0
            }
            "move-bye" -> {
                hostOnly()
                val round = body.int("roundNumber") ?: fail(400, "BAD_REQUEST", "roundNumber is missing.")
                val games = c.schedule[round] ?: fail(404, "NOT_FOUND", "Round $round has no schedule.")
                if (c.results.any { it.round == round }) fail(409, "ROUND_PLAYED", "Round $round already has results.")
                val byeKey = games.keys.find { games[it]!!.size == 1 } ?: fail(409, "NO_BYE", "Round $round has no bye.")
                val target = body.str("targetDeviceId")
                val targetKey = games.keys.find { target in games[it]!! && it != byeKey } ?: fail(404, "NOT_FOUND", "That player has no game to swap.")
                val byeId = games[byeKey]!!.single()
                games[targetKey] = games[targetKey]!!.map { if (it == target) byeId else it }
                games[byeKey] = listOf(target!!)
            }
            "unlock" -> {
                hostOnly(); c.isLocked = false
                return buildJsonObject { put("status", "UNLOCKED"); put("joinCode", c.joinCode) }
            }
            else -> fail(404, "NOT_FOUND", "Unknown path.")
        }
        return ok
    }

    private fun register(body: JsonObject): JsonElement {
        val key = body.str("deviceId") ?: fail(400, "BAD_REQUEST", "deviceId is missing.")
        val name = body.str("username")?.trim()?.takeIf { it.isNotEmpty() } ?: fail(400, "INVALID_NAME", "Please enter a name.")
        val device = devices.getOrPut(key) { Device(newId("dev-"), name, "", Instant.now()) }
        device.username = name
        device.token = UUID.randomUUID().toString()
        device.expires = Instant.now().plus(30, ChronoUnit.DAYS)
        campaigns.values.forEach { c -> c.member(device.id)?.username = name }
        return buildJsonObject {
            put("token", device.token); put("expiresAt", device.expires.toString())
            put("username", name); put("deviceId", device.id)
        }
    }

    private fun myCampaigns(me: Device) = JsonArray(campaigns.values.mapNotNull { c ->
        val member = c.member(me.id) ?: return@mapNotNull null
        buildJsonObject {
            put("id", c.id); put("name", c.name); put("description", c.description); put("status", c.status)
            put("memberStatus", member.status); put("isHost", me.id == c.hostDeviceId); put("memberCount", c.approved.size)
            put("currentRound", c.currentRound); put("totalRounds", c.totalRounds)
        }
    })

    private fun create(me: Device, body: JsonObject): JsonElement {
        val name = body.str("name")?.trim()?.takeIf { it.isNotEmpty() } ?: fail(400, "INVALID_NAME", "The campaign needs a name.")
        val settings = (body["settings"] as? JsonObject) ?: ok
        var code: String
        do code = (1..6).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".random() }.joinToString("") while (campaigns.values.any { it.joinCode == code })
        val c = Campaign(
            newId("c"), name, body.str("description")?.takeIf { it.isNotBlank() }, me.id, code,
            (settings.int("totalRounds") ?: 5).coerceIn(1, 20), (settings.int("maxPlayers") ?: 8).coerceIn(2, 32),
        )
        c.members += Member(newId("m"), me.id, me.username, "APPROVED")
        campaigns[c.id] = c
        return buildJsonObject { put("id", c.id); put("joinCode", code) }
    }

    private fun join(me: Device, body: JsonObject): JsonElement {
        val code = body.str("joinCode")?.trim()?.uppercase().orEmpty()
        val c = campaigns.values.find { it.joinCode == code } ?: fail(404, "INVALID_CODE", "No campaign has the join code \"$code\".")
        if (c.member(me.id) != null) fail(409, "ALREADY_MEMBER", "You have already joined this campaign.")
        if (c.isLocked) fail(409, "CAMPAIGN_LOCKED", "This campaign is not taking new players.")
        if (c.members.size >= c.maxPlayers) fail(409, "CAMPAIGN_FULL", "This campaign is full.")
        c.members += Member(newId("m"), me.id, me.username, "PENDING")
        return buildJsonObject { put("campaignId", c.id); put("status", "PENDING") }
    }

    /** The member [deviceId] names: this device itself, or a local member when the host asks. */
    private fun localOrSelf(c: Campaign, me: Device, isHost: Boolean, deviceId: String?): Member {
        val member = c.member(deviceId ?: me.id) ?: fail(404, "NOT_FOUND", "No such member.")
        if (member.deviceId != me.id && !(isHost && member.isLocal)) fail(403, "FORBIDDEN", "You can only act for yourself.")
        return member
    }

    private fun submitResult(c: Campaign, me: Device, isHost: Boolean, body: JsonObject) {
        if (c.status != "ACTIVE" || c.phase != "GAMES") fail(409, "WRONG_PHASE", "Results can't be submitted now.")
        val round = c.currentRound
        val game = body.int("gameNumber") ?: fail(400, "BAD_REQUEST", "gameNumber is missing.")
        if (body.int("roundNumber") != round) fail(409, "WRONG_ROUND", "Only results of round ${c.currentRound} can be submitted.")
        val ids = c.schedule[round]?.get("game$game")?.takeIf { it.size == 2 } ?: fail(404, "NOT_FOUND", "No such game.")
        val forLocal = isHost && ids.any { c.member(it)?.isLocal == true }
        if (me.id !in ids && !forLocal) fail(403, "NOT_YOUR_GAME", "You are not playing in this game.")
        if (c.results.any { it.round == round && it.game == game && it.status == "VERIFIED" }) fail(409, "ALREADY_VERIFIED", "This game's result is already verified.")
        val stats = body["playerStats"]?.jsonArray ?: fail(400, "BAD_REQUEST", "playerStats is missing.")
        val winner = body.str("winnerId")
        if (stats.any { it.jsonObject.str("deviceId") !in ids } || winner != null && winner !in ids) fail(400, "BAD_REQUEST", "Unknown player in the result.")
        c.results.removeAll { it.round == round && it.game == game }
        val r = Result(newId("r"), round, game, me.id, buildJsonObject { put("playerStats", stats); put("winnerId", winner) })
        c.results += r
        // Nobody but the host could verify a game of local players, so the host's word stands.
        if (isHost && ids.all { it == me.id || c.member(it)?.isLocal == true }) verify(c, r)
    }

    /** Marks [r] verified, scores it, and closes the round once every game is done. */
    private fun verify(c: Campaign, r: Result) {
        r.status = "VERIFIED"
        val winner = r.data.str("winnerId")
        c.schedule[r.round]?.get("game${r.game}").orEmpty().forEach { id ->
            c.member(id)?.let { it.vp += if (winner == id) 2 else if (winner == null) 1 else 0 }
        }
        r.data["playerStats"]!!.jsonArray.map { it.jsonObject }.forEach { s ->
            c.member(s.str("deviceId"))?.let {
                it.mp += (s.int("moonstones") ?: 0) + (s.int("campaignCardMp") ?: 0)
                it.vp += s.int("campaignCardVp") ?: 0
            }
        }
        val games = c.schedule[c.currentRound] ?: return
        val done = games.all { (key, ids) ->
            ids.size == 1 || c.results.any { it.round == c.currentRound && "game${it.game}" == key && it.status == "VERIFIED" }
        }
        if (!done) return
        c.members.forEach { it.bonusMp = 0 }
        games.values.filter { it.size == 1 }.mapNotNull { c.member(it.single()) }.forEach { it.vp += 2; it.mp += 2; it.bonusMp = 2 }
        if (c.currentRound < c.totalRounds) {
            c.phase = "MACHINATIONS"
            c.schedule[c.currentRound + 1] = pairings(c)
        } else {
            c.status = "COMPLETED"
        }
    }

    private fun pairings(c: Campaign): MutableMap<String, List<String>> =
        c.approved.sortedWith(compareByDescending<Member> { it.vp }.thenByDescending { it.mp })
            .chunked(2).withIndex().associate { (i, pair) -> "game${i + 1}" to pair.map { it.deviceId } }.toMutableMap()

    private fun submitMachination(c: Campaign, me: Device, isHost: Boolean, body: JsonObject) {
        if (c.phase != "MACHINATIONS") fail(409, "WRONG_PHASE", "It is not the machination phase.")
        val member = localOrSelf(c, me, isHost, body.str("deviceId"))
        if (body.int("roundNumber") != c.currentRound) fail(409, "WRONG_ROUND", "Machinations are for round ${c.currentRound}.")
        val choices = body["choices"]?.jsonArray.orEmpty().map { it.jsonObject }
        val attack = body["attack"] as? JsonObject
        val targets = choices.map { it.str("targetDeviceId") } + listOfNotNull(attack?.let { it.str("targetDeviceId") })
        if (choices.size > 3 || choices.any { it.str("type") !in listOf("SUPPORT", "SABOTAGE") } ||
            attack != null && attack.str("type") !in listOf("ASSAULT", "ABDUCTION") ||
            targets.any { t -> t == member.deviceId || c.approved.none { it.deviceId == t } }
        ) fail(400, "INVALID_MACHINATION", "A machination has an unknown type or target.")
        c.machinations[member.deviceId] = body
        if (c.approved.any { it.deviceId !in c.machinations }) return
        c.machinations.forEach { (deviceId, entry) ->
            entry["choices"]?.jsonArray.orEmpty().map { it.jsonObject }.forEach { choice ->
                c.member(choice.str("targetDeviceId"))?.let { it.mp = (it.mp + if (choice.str("type") == "SUPPORT") 1 else -1).coerceAtLeast(0) }
            }
            (entry["attack"] as? JsonObject)?.let { a ->
                val ap = if (a.str("type") == "ABDUCTION") 2 else 1
                c.member(deviceId)?.let { it.mp = (it.mp - ap).coerceAtLeast(0) }
                c.member(a.str("targetDeviceId"))?.let { it.vp = (it.vp - ap).coerceAtLeast(0) }
            }
        }
        c.machinations.clear()
        c.currentRound++
        c.phase = "GAMES"
    }

    private fun detail(c: Campaign, me: Device) = buildJsonObject {
        put("id", c.id); put("name", c.name); put("description", c.description); put("hostDeviceId", c.hostDeviceId)
        put("joinCode", c.joinCode.takeIf { me.id == c.hostDeviceId }); put("isLocked", c.isLocked)
        put("status", c.status); put("phase", c.phase); put("currentRound", c.currentRound)
        putJsonObject("settings") { put("totalRounds", c.totalRounds); put("maxPlayers", c.maxPlayers) }
        putJsonArray("members") {
            c.members.forEach { m ->
                addJsonObject {
                    put("id", m.id); put("deviceId", m.deviceId); put("username", m.username); put("status", m.status)
                    put("isReady", m.isReady); put("isHost", m.deviceId == c.hostDeviceId); put("isLocal", m.isLocal)
                    put("mp", m.mp); put("vp", m.vp); put("bonusMp", m.bonusMp); put("troupeData", m.troupeData)
                }
            }
        }
        if (c.schedule.isEmpty()) put("schedule", JsonNull) else putJsonObject("schedule") {
            c.schedule.forEach { (round, games) ->
                putJsonObject("round$round") { games.forEach { (key, ids) -> putJsonArray(key) { ids.forEach { add(it) } } } }
            }
        }
        putJsonArray("matchResults") {
            c.results.forEach { r ->
                addJsonObject {
                    put("id", r.id); put("roundNumber", r.round); put("gameNumber", r.game)
                    put("submittedBy", r.submittedBy); put("status", r.status); put("data", r.data)
                }
            }
        }
        putJsonArray("machinations") { c.machinations.values.forEach { add(it) } }
    }

    private fun JsonObject.str(key: String) = this[key]?.jsonPrimitive?.contentOrNull
    private fun JsonObject.int(key: String) = this[key]?.jsonPrimitive?.intOrNull
    private fun JsonObject.bool(key: String) = this[key]?.jsonPrimitive?.booleanOrNull

    companion object {
        /** Runs the stand-in until killed: args = [port], default 8080. */
        @JvmStatic
        fun main(args: Array<String>) {
            val stub = OnlineBackendStub(args.firstOrNull()?.toInt() ?: 8080).start()
            println("LunaChron online backend stand-in at ${stub.baseUrl}")
        }
    }
}
