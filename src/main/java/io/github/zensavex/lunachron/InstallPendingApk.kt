package io.github.zensavex.lunachron

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.flow.first
import java.io.File

// If an APK is pending install and Android requires the user to grant "install unknown apps"
// permission first, route them to Settings now and install on their way back if they granted it. On all
// other paths (already granted, API < 26) open the FileProvider-shared APK so the system package installer appears.
internal suspend fun MainActivity.installPendingApk(pendingApk: String?, context: Context) {
    // With nothing pending, return without clearing anything.
    pendingApk ?: return
    val apkFile = File(pendingApk)
    // canRequestPackageInstalls only exists from API 26, so the SDK check must come first.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !context.packageManager.canRequestPackageInstalls()) {
        context.startActivity(
            Intent(
                Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:${context.packageName}"),
            ),
        )
        // Back from Settings (paused, then resumed): granted, the install runs now; else the APK is dropped below.
        lifecycle.currentStateFlow.first { it != Lifecycle.State.RESUMED }
        lifecycle.currentStateFlow.first { it == Lifecycle.State.RESUMED }
        if (context.packageManager.canRequestPackageInstalls()) return installPendingApk(pendingApk, context)
    } else {
        // The authority must match the FileProvider declared as "<package>.fileprovider".
        val apkUri = FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", apkFile)
        context.startActivity(
            Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(apkUri, "application/vnd.android.package-archive")
                // Without the read grant the installer cannot open the content URI.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // Needed because the context may not be an Activity.
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            },
        )
    }
    // The pending install is cleared once handed to the installer, or when Settings gave no permission.
    viewModel.onEvent(CharacterEvent.ClearPendingApkInstall)
}
