/*
 * Checks a remote server for a newer app, game data and portraits, and performs the downloads the
 * update dialogs accept. `check` fetches version.json, keeps it in `manifest` and compares it with
 * this install and with its own SharedPreferences to build `UpdateOffers`. `downloadApk` and
 * `downloadPortraits` use that stored manifest, so `check` must have succeeded first.
 * `applyGameData` fetches the data file on its own. Every download goes through `fetch`, which
 * turns non-2xx answers into IOException, and `save`, which writes through a .part file. Skip and
 * Never choices live in the same prefs and are read at the next check.
 */
package io.github.zensavex.lunachron

import android.content.Context
import androidx.core.content.pm.PackageInfoCompat
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.request.get
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsBytes
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import java.io.File
import java.io.IOException

/**
 * The update server's address. The system property `lunachron.updateUrl` points it elsewhere
 * (the stand-in in stubs/update for runs and tests). Paths are appended as "/...".
 */
val UPDATE_URL: String
    get() = System.getProperty("lunachron.updateUrl") ?: "https://updates.example/lunachron"

/** The news feed (a JSON list of [NewsItem]); `lunachron.newsUrl`, else the update server's news.json. */
val NEWS_URL: String
    get() = System.getProperty("lunachron.newsUrl") ?: "$UPDATE_URL/news.json"

/** The update server's answer to GET version.json: the latest app, game data and portrait set. */
@Serializable
data class UpdateManifest(
    val versionCode: Long = 0,
    val versionName: String = "",
    /** Installs below this version code must update. */
    val minVersionCode: Long = 0,
    val gameDataVersion: Int = 0,
    val portraitsVersion: Int = 0,
    /** Image names of the portrait set, each fetched from portraits/<name>. */
    val portraits: List<String> = emptyList(),
)

/** What an update check offers; each update dialog shows while its part is set. */
data class UpdateOffers(
    /** The newer app's version name. */
    val appVersionName: String? = null,
    /** This install is older than the server's minimum version. */
    val appRequired: Boolean = false,
    val gameDataVersion: Int? = null,
    /** A portrait set, offered when none was ever downloaded here. */
    val portraitDownloadVersion: Int? = null,
    /** A newer portrait set than the one downloaded. */
    val portraitUpdateVersion: Int? = null,
)

/**
 * Talks to the update server: app versions and APKs, game data (applied through [repository]) and
 * character portraits (saved as filesDir/portraits/<imageName>, where CharacterPortrait finds them).
 * Skipped versions, "Never" and what is installed are kept in its own prefs.
 */
class DataUpdateRepository(private val context: Context, private val repository: LocalCharacterRepository) {
    /**
     * Private prefs for installed, skipped and "Never" state, kept apart from the app's other
     * settings.
     */
    private val prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    /**
     * Unknown manifest fields are ignored, so a server that adds fields still decodes here.
     */
    private val json = Json { ignoreUnknownKeys = true }

    // Created on first use, so a view model that never checks opens no connections.
    private val http by lazy {
        // The OkHttp engine with timeouts: 10 s to connect and 30 s of socket silence before a
        // call fails.
        HttpClient(OkHttp) {
            install(HttpTimeout) {
                connectTimeoutMillis = 10_000
                socketTimeoutMillis = 30_000
            }
        }
    }

    /** The manifest of the last [check]; the downloads follow it. */
    var manifest: UpdateManifest? = null
        /**
         * Only a successful `check` sets it; a failed check keeps the previous manifest.
         */
        private set

    /** This install's version code. */
    val appVersionCode: Long
        get() = PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(context.packageName, 0))

    /** Asks the server what it has and returns what to offer. Throws when the server can't be reached. */
    suspend fun check(): UpdateOffers {
        // Decoding or a network error throws here, before `manifest` changes.
        val m = json.decodeFromString(UpdateManifest.serializer(), fetch("version.json").bodyAsText())
        manifest = m
        val app = appVersionCode
        // 0 means no portrait set was ever downloaded on this install.
        val portraits = prefs.getInt(KEY_PORTRAITS_VERSION, 0)
        // A set counts only with a positive version and at least one image name.
        val hasPortraits = m.portraitsVersion > 0 && m.portraits.isNotEmpty()
        return UpdateOffers(
            appVersionName = m.versionName.takeIf { m.versionCode > app },
            appRequired = m.minVersionCode > app,
            gameDataVersion = m.gameDataVersion.takeIf {
                // Offered when newer than installed and not the skipped version. With installed 3
                // and skipped 4, server 5 is offered; if 5 was skipped it is not, but a later 6
                // is.
                it > installedGameDataVersion() && it != prefs.getInt(KEY_SKIPPED_DATA_VERSION, 0)
            },
            portraitDownloadVersion = m.portraitsVersion.takeIf {
                // The first download is offered only while nothing is stored and "Never" was not
                // chosen.
                hasPortraits && portraits == 0 && !prefs.getBoolean(KEY_PORTRAITS_NEVER, false)
            },
            portraitUpdateVersion = m.portraitsVersion.takeIf {
                // An update needs a stored set older than the server's. With stored 2 and server 3
                // it is offered; with stored 0 the first-download offer applies instead.
                hasPortraits && portraits in 1 until it && it != prefs.getInt(KEY_SKIPPED_PORTRAITS_VERSION, 0)
            },
        )
    }

    /** The game data in the database: the last applied update's version, else the shipped asset's. */
    suspend fun installedGameDataVersion(): Int = prefs.getInt(KEY_DATA_VERSION, 0).takeIf { it > 0 }
        ?: withContext(Dispatchers.IO) {
            // With no applied update recorded, the version is read from the shipped asset on the
            // IO dispatcher by decoding the whole file.
            GameData.decode(context.assets.open(GAME_DATA_ASSET).bufferedReader().use { it.readText() }).version
        }

    /** Downloads the manifest's APK into the cache (shared by the FileProvider) and returns the file. */
    suspend fun downloadApk(): File {
        // Throws IllegalStateException until a check has succeeded.
        val m = checkNotNull(manifest) { "No update check yet" }
        // The file is named by version code, so each version downloads to its own path.
        val bytes = fetch("apk/${m.versionCode}.apk").bodyAsBytes()
        return save(File(context.cacheDir, "updates/lunachron-${m.versionCode}.apk"), bytes)
    }

    /** Downloads the newest game data and upserts it into the game database; returns its version. */
    suspend fun applyGameData(): Int {
        // Decode and upserts run before the version is stored, so a failure leaves the old version
        // and the next check offers the data again.
        val data = repository.importGameData(fetch("game-data.json").bodyAsText())
        prefs.edit().putInt(KEY_DATA_VERSION, data.version).apply()
        return data.version
    }

    /** Downloads every portrait of the manifest's set; returns how many were saved. */
    suspend fun downloadPortraits(): Int {
        val m = checkNotNull(manifest) { "No update check yet" }
        // Portraits download one by one. A failure part-way keeps the files already saved but
        // skips the version write, so the set is offered again.
        m.portraits.forEach { name ->
            // Only the file name counts, so a name can't point outside the portraits folder.
            val file = File(context.filesDir, "portraits/${File(name).name}")
            save(file, fetch("portraits/${file.name}").bodyAsBytes())
        }
        // Written only after every file is saved; `check` compares against it.
        prefs.edit().putInt(KEY_PORTRAITS_VERSION, m.portraitsVersion).apply()
        return m.portraits.size
    }

    /**
     * Holds one skipped version; a new skip overwrites the old one.
     */
    fun skipGameDataVersion(version: Int) = prefs.edit().putInt(KEY_SKIPPED_DATA_VERSION, version).apply()

    /**
     * Same single-value rule as the game-data skip.
     */
    fun skipPortraitVersion(version: Int) = prefs.edit().putInt(KEY_SKIPPED_PORTRAITS_VERSION, version).apply()

    /** "Never": the first portrait download is not offered again. */
    fun neverDownloadPortraits() = prefs.edit().putBoolean(KEY_PORTRAITS_NEVER, true).apply()

    /** GET [path] on the update server; any status but 2xx is an IOException. */
    private suspend fun fetch(path: String): HttpResponse {
        // Requests are built by joining the path to `UPDATE_URL` with a slash.
        val response = http.get("$UPDATE_URL/$path")
        if (!response.status.isSuccess()) throw IOException("${response.status.value} for $path")
        return response
    }

    /** Writes through a temporary file, so a broken download never leaves half a file behind. */
    private suspend fun save(file: File, bytes: ByteArray): File = withContext(Dispatchers.IO) {
        // Creates portraits/ or updates/ on first use.
        file.parentFile?.mkdirs()
        // The temporary file sits next to the target so the rename stays in one directory.
        val tmp = File(file.path + ".part")
        tmp.writeBytes(bytes)
        // Only a finished file gets the real name; a failed rename throws IOException.
        if (!tmp.renameTo(file)) throw IOException("Can't write $file")
        file
    }

    /**
     * These keys name stored values; renaming one loses what was saved under it.
     */
    private companion object {
        const val PREFS_NAME = "lunachron_updates"
        const val KEY_DATA_VERSION = "game_data_version"
        const val KEY_SKIPPED_DATA_VERSION = "skipped_game_data_version"
        const val KEY_PORTRAITS_VERSION = "portraits_version"
        const val KEY_SKIPPED_PORTRAITS_VERSION = "skipped_portraits_version"
        const val KEY_PORTRAITS_NEVER = "portraits_never"
    }
}
