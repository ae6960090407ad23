/*
 * UpdateServerStub: a STAND-IN for the LunaChron update and news server (the real one behind
 * https://updates.example/lunachron can't be had here). Plain Kotlin on the JDK's
 * com.sun.net.httpserver, listening on 127.0.0.1. It serves what its data folder holds, read anew
 * on every request, so a test can publish a newer release, game data or portrait set by adding files:
 *
 *   releases.json           [{"versionCode": 2, "versionName": "1.1.0", "minVersionCode": 0, "notes": "..."}]
 *   apk/<versionCode>.apk   the APK of a release (the shipped one is a text placeholder, not installable)
 *   game-data/<any>.json    game-data files in the app's GameData format, each with its "version"
 *   portraits/<set>/<name>  portrait sets; the highest numbered folder is the current set
 *   news.json               [{"title": ..., "date": "2025-03-01", "summary": ..., "url": ...}]
 *
 * Paths (GET, below baseUrl):
 *   /version.json           the latest release (highest versionCode), its minVersionCode, the highest
 *                           game-data version, the current portrait set's number and file names
 *   /apk/<code>.apk, /game-data.json (the highest version's file), /portraits/<name> (current set),
 *   /news.json (newest first), /releases/<versionName> (an HTML page with the release notes);
 *   anything else is 404.
 *
 * Tests:  val stub = UpdateServerStub(File("stubs/update/data")).start()   // port 0: any free port
 *         System.setProperty("lunachron.updateUrl", stub.baseUrl)          // news: baseUrl/news.json
 *         ...; stub.stop()
 * A run:  main below takes the data folder and the port (defaults: stubs/update/data, 8081).
 */
package io.github.zensavex.lunachron.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import java.io.File
import java.net.InetSocketAddress

class UpdateServerStub(private val dataDir: File, port: Int = 0) {
    private class Reply(val status: Int, val type: String, val bytes: ByteArray)

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
        createContext("/") { handle(it) }
    }
    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    fun start() = apply { server.start() }
    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path.trim('/')
        val reply = try {
            if (ex.requestMethod == "GET") route(path.split('/')) else null
        } catch (e: Exception) {
            Reply(500, "text/plain", (e.message ?: "Bad data").toByteArray())
        } ?: Reply(404, "text/plain", "Not found: /$path".toByteArray())
        ex.responseHeaders.add("Content-Type", reply.type)
        ex.sendResponseHeaders(reply.status, reply.bytes.size.toLong())
        ex.responseBody.use { it.write(reply.bytes) }
    }

    private fun route(p: List<String>): Reply? = when {
        p == listOf("version.json") -> json(version().toString())
        p == listOf("game-data.json") -> latestGameData()?.let { json(it.readText()) }
        p == listOf("news.json") -> json(news().toString())
        p.size == 2 && p[0] == "apk" -> file(File(dataDir, "apk/${p[1]}"), "application/vnd.android.package-archive")
        p.size == 2 && p[0] == "portraits" -> latestPortraitSet()?.let { file(File(it, p[1]), "image/png") }
        p.size == 2 && p[0] == "releases" -> releases().find { it.str("versionName") == p[1] }?.let { release ->
            val html = "<html><body><h1>LunaChron ${p[1]}</h1><p>${release.str("notes")}</p></body></html>"
            Reply(200, "text/html", html.toByteArray())
        }
        else -> null
    }

    private fun json(text: String) = Reply(200, "application/json", text.toByteArray())

    private fun file(f: File, type: String) = f.takeIf { it.isFile }?.let { Reply(200, type, it.readBytes()) }

    private fun JsonObject.str(key: String) = get(key)?.jsonPrimitive?.contentOrNull ?: ""

    private fun releases(): List<JsonObject> = File(dataDir, "releases.json").takeIf { it.isFile }
        ?.let { f -> Json.parseToJsonElement(f.readText()).jsonArray.map { it.jsonObject } }.orEmpty()

    /** Game-data files by the version inside them. */
    private fun gameDataFiles(): Map<Int, File> = File(dataDir, "game-data").listFiles { f -> f.extension == "json" }.orEmpty()
        .associateBy { Json.parseToJsonElement(it.readText()).jsonObject.getValue("version").jsonPrimitive.int }

    private fun latestGameData(): File? = gameDataFiles().maxByOrNull { it.key }?.value

    private fun latestPortraitSet(): File? = File(dataDir, "portraits").listFiles { f -> f.isDirectory && f.name.toIntOrNull() != null }
        .orEmpty().maxByOrNull { it.name.toInt() }

    private fun version(): JsonObject {
        val latest = releases().maxByOrNull { it.getValue("versionCode").jsonPrimitive.long }
        val portraits = latestPortraitSet()
        return buildJsonObject {
            put("versionCode", latest?.getValue("versionCode")?.jsonPrimitive?.long ?: 0)
            put("versionName", latest?.str("versionName") ?: "")
            put("minVersionCode", latest?.get("minVersionCode")?.jsonPrimitive?.long ?: 0)
            put("gameDataVersion", gameDataFiles().keys.maxOrNull() ?: 0)
            put("portraitsVersion", portraits?.name?.toInt() ?: 0)
            putJsonArray("portraits") { portraits?.list()?.sorted()?.forEach { add(it) } }
        }
    }

    /** The news items, newest first (ISO dates sort as text). */
    private fun news() = File(dataDir, "news.json").takeIf { it.isFile }
        ?.let { f -> JsonArray(Json.parseToJsonElement(f.readText()).jsonArray.sortedByDescending { it.jsonObject.str("date") }) }
        ?: JsonArray(emptyList())

    companion object {
        /** Runs the stand-in until killed: args = [data folder] [port]. */
        @JvmStatic
        fun main(args: Array<String>) {
            val stub = UpdateServerStub(File(args.getOrNull(0) ?: "stubs/update/data"), args.getOrNull(1)?.toInt() ?: 8081).start()
            println("LunaChron update server stand-in at ${stub.baseUrl} (serving ${stub.dataDir})")
        }
    }
}
