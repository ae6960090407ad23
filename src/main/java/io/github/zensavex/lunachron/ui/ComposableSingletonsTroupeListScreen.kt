/*
 * Holds the troupe list screen's fixed composable lambdas: icons for back, add, edit, show QR,
 * share and delete, and texts for a delete confirmation dialog and a failure dialog. Each is built
 * once as a val, so callers pass the same lambda instance on every recomposition instead of making
 * a new one. The RowScope receiver types can only be passed to slots whose content runs in a row
 * scope, such as button content.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.QrCode
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsTroupeListScreen {
    internal val backIcon: @Composable () -> Unit = {
        Icon(Icons.Default.ArrowBack, "Back") }
    internal val addIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Add, "Add troupe") }
    /**
     * Confirm and dismiss labels share the RowScope receiver type, so both fit the same kind of
     * slot.
     */
    internal val deleteConfirmText: @Composable RowScope.() -> Unit = {
        Text(("Delete")) }
    internal val deleteDismissText: @Composable RowScope.() -> Unit = {
        Text(("Cancel")) }
    internal val deleteTroupeTitle: @Composable () -> Unit = {
        Text(("Delete Troupe")) }
    internal val areYouSureText: @Composable () -> Unit = {
        Text(("Are you sure?"))
    }
    internal val okButtonText: @Composable RowScope.() -> Unit = {
        Text(("OK")) }
    internal val failedTitle: @Composable () -> Unit = {
        Text(("Failed"))
    }
    /**
     * These four action icons are fixed at 20.dp, under the default 24.dp icon size.
     */
    internal val editIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Edit, "Edit troupe", Modifier.Companion.size(20.dp)) }
    internal val showQrIcon: @Composable () -> Unit = {
        Icon(Icons.Default.QrCode, "Show QR", Modifier.Companion.size(20.dp)) }
    internal val shareIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Share, "Share troupe", Modifier.Companion.size(20.dp)) }
    /**
     * The tint is read from MaterialTheme when the lambda runs, so it follows the current color
     * scheme.
     */
    internal val deleteIcon: @Composable () -> Unit = {
        Icon(Icons.Default.Delete, "Delete troupe", Modifier.Companion.size(20.dp), MaterialTheme.colorScheme.error) }
}
