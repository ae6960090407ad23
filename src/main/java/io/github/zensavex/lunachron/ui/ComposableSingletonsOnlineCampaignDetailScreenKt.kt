/*
 * Holds composable lambdas that capture nothing, as fields of one internal object: fixed texts,
 * small icons, dividers and spacers for dialogs, buttons, list headers and point or slot controls.
 * Each field is built once, when the object is first touched, and every later read returns that
 * same instance, so passing a field as a slot argument gives Compose an equal value on each
 * recomposition. Entries with no receiver go through composableLambdaInstance with an integer key
 * and are cast to @Composable () -> Unit, while entries with a RowScope or LazyItemScope receiver
 * are ordinary lambda literals. What they read while composing comes only from the theme and
 * composition locals.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AdminPanelSettings
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Dangerous
import androidx.compose.material.icons.filled.DeleteForever
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

// Shared composable lambdas used by the online campaign detail screen, keyed for composition.
// Not named ComposableSingletons$OnlineCampaignDetailScreenKt: the Compose compiler makes that
// class for OnlineCampaignDetailScreen.kt. The RowScope and LazyItemScope entries are plain typed
// lambdas: a composableLambdaInstance(...) cast to those types throws ClassCastException at run time
// (the cast checks the function's arity, and the instance reports that of () -> Unit).
internal object ComposableSingletonsOnlineCampaignDetailScreenKt {
    /**
     * A plain typed lambda with one body; it captures no values. Callers receive the same instance
     * on every call, so a slot given this lambda sees an unchanged argument.
     */
    internal val resultSubmittedOkButtonText: @Composable RowScope.() -> Unit = { Text("OK") }
    /** Same body as the previous "OK" entry, a separate instance. */
    internal val onlineErrorOkButtonText: @Composable RowScope.() -> Unit = { Text("OK") }
    /**
     * The first argument is the integer key that identifies this lambda to the runtime. The second
     * argument is the tracked flag, set to false, so the instance records no calling scopes for
     * later invalidation; that costs nothing here, since the body never changes. Every keyed entry
     * below follows this same pattern with its own key.
     */
    internal val resultSubmittedIcon = composableLambdaInstance(
        1023711471,
        false,
        @Composable fun() {
            // contentDescription is null, so accessibility services announce nothing for this
            // icon. The primary tint is read from MaterialTheme at composition time, so it follows
            // theme changes.
            Icon(
                imageVector = Icons.Default.CheckCircle,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary
            )
        }
    ) as @Composable () -> Unit
    /**
     * Text with no style given, so it takes the local text style and content color of whatever
     * slot renders it.
     */
    internal val resultSubmittedTitleText = composableLambdaInstance(
        -2089023090,
        false,
        @Composable fun() { Text("Result Submitted") }
    ) as @Composable () -> Unit
    /**
     * One fixed sentence with no maxLines, so Text wraps it across lines when the slot is narrow.
     */
    internal val resultSubmittedMessageText = composableLambdaInstance(
        -906790355,
        false,
        @Composable fun() { Text("Your result has been submitted. Waiting for your opponent to verify it.") }
    ) as @Composable () -> Unit
    /**
     * Used as lazy-list item content. The 4.dp spacer comes first so the gap sits above the label,
     * and the tertiary color with labelMedium sets this header apart from the plain-styled texts
     * here.
     */
    internal val pendingRequestsHeader: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(4.dp))
        Text(
            "Pending Requests",
            color = MaterialTheme.colorScheme.tertiary,
            style = MaterialTheme.typography.labelMedium
        )
    }
    /**
     * The body never uses the RowScope receiver, but the lambda's type must still match the
     * parameter it is passed to.
     */
    internal val pickTroupeCancelButtonText: @Composable RowScope.() -> Unit = { Text("Cancel") }
    /**
     * Same keyed pattern as the result dialog title, with its style inherited from the slot.
     */
    internal val pickTroupeTitleText = composableLambdaInstance(
        1316022764,
        false,
        @Composable fun() { Text("Select Your Troupe") }
    ) as @Composable () -> Unit
    /**
     * Same body as viewedTroupeCloseButtonText further down, yet a separate instance, so editing
     * one leaves the other unchanged.
     */
    internal val memberSheetCloseButtonText: @Composable RowScope.() -> Unit = { Text("Close") }
    /**
     * labelSmall overrides the inherited style, so this label is smaller than the other button
     * texts in this object, which all use the default style.
     */
    internal val forceVerifyButtonText: @Composable RowScope.() -> Unit = { Text("Force verify", style = MaterialTheme.typography.labelSmall) }
    /**
     * Paired with moonstonesPlusIcon below. Both fix the glyph at 14.dp instead of Icon's default
     * 24.dp and leave the description null, so any spoken label must come from the control that
     * hosts them.
     */
    internal val moonstonesMinusIcon = composableLambdaInstance(
        890848905,
        false,
        @Composable fun() {
            Icon(
                imageVector = Icons.Default.Remove,
                contentDescription = null,
                modifier = Modifier.size(14.dp)
            )
        }
    ) as @Composable () -> Unit
    /**
     * Mirror of the minus icon above, differing only in glyph and key; keep the 14.dp size in step
     * so the pair stays even.
     */
    internal val moonstonesPlusIcon = composableLambdaInstance(
        -1939279744,
        false,
        @Composable fun() {
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = null,
                modifier = Modifier.size(14.dp)
            )
        }
    ) as @Composable () -> Unit
    /**
     * Content laid out along the Row receiver in this order: a 16.dp icon, a 6.dp spacer, then the
     * label. Without the spacer the text would sit flush against the icon.
     */
    internal val checkForUpdateButtonContent: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(Modifier.width(6.dp))
        Text("Check for Update")
    }
    internal val viewedTroupeCloseButtonText: @Composable RowScope.() -> Unit = { Text("Close") }
    /**
     * The cardVp pair and the moonstones pair have identical 14.dp Remove/Add bodies under
     * different keys, so resizing one pair does not resize the other.
     */
    internal val cardVpMinusIcon = composableLambdaInstance(
        39358140,
        false,
        @Composable fun() {
            Icon(
                imageVector = Icons.Default.Remove,
                contentDescription = null,
                modifier = Modifier.size(14.dp)
            )
        }
    ) as @Composable () -> Unit
    internal val cardVpPlusIcon = composableLambdaInstance(
        -999975181,
        false,
        @Composable fun() {
            Icon(
                imageVector = Icons.Default.Add,
                contentDescription = null,
                modifier = Modifier.size(14.dp)
            )
        }
    ) as @Composable () -> Unit
    /**
     * Unlike the cardVp pair, the cardMp icons have no size modifier and draw at Icon's default
     * 24.dp. The same holds for the adjustMp and adjustVp pairs further down.
     */
    internal val cardMpMinusIcon = composableLambdaInstance(
        1447465920,
        false,
        @Composable fun() { Icon(imageVector = Icons.Default.Remove, contentDescription = null) }
    ) as @Composable () -> Unit
    internal val cardMpPlusIcon = composableLambdaInstance(
        -959090569,
        false,
        @Composable fun() { Icon(imageVector = Icons.Default.Add, contentDescription = null) }
    ) as @Composable () -> Unit
    /**
     * This is the only small icon here with a non-null description, so accessibility services read
     * "Move bye" for it. Its 16.dp size and primary tint are fixed in this lambda.
     */
    internal val moveByeIcon = composableLambdaInstance(
        -1168880205,
        false,
        @Composable fun() {
            Icon(
                imageVector = Icons.Default.SwapHoriz,
                contentDescription = "Move bye",
                modifier = Modifier.size(16.dp),
                tint = MaterialTheme.colorScheme.primary
            )
        }
    ) as @Composable () -> Unit
    /**
     * The Row centers the icon and the title vertically, and spacedBy puts 8.dp between them. The
     * tertiary tint and the bold titleMedium text are fixed here rather than taken from the list.
     */
    internal val chamberlainAdminHeader: @Composable LazyItemScope.() -> Unit = {
        Row(
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Icon(
                imageVector = Icons.Default.AdminPanelSettings,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.tertiary
            )
            Text(
                "Chamberlain Admin",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleMedium
            )
        }
    }
    /**
     * This entry and the six other HorizontalDivider entries below have identical bodies but
     * remain distinct instances. Being LazyItemScope lambdas, each can be passed directly as one
     * lazy-list item's content.
     */
    internal val adminHeaderDivider: @Composable LazyItemScope.() -> Unit = { HorizontalDivider() }
    /**
     * Default-styled text, so the slot that shows it decides its size and color.
     */
    internal val localPlayerNameLabelText = composableLambdaInstance(
        1912897950,
        false,
        @Composable fun() { Text("Player name") }
    ) as @Composable () -> Unit
    internal val localPlayersDivider: @Composable LazyItemScope.() -> Unit = { HorizontalDivider() }
    internal val manageLocalPlayersText: @Composable LazyItemScope.() -> Unit = { Text("Manage Local Players", style = MaterialTheme.typography.labelMedium) }
    internal val localGamesDivider: @Composable LazyItemScope.() -> Unit = { HorizontalDivider() }
    internal val localMachinationsDivider: @Composable LazyItemScope.() -> Unit = { HorizontalDivider() }
    internal val adjustPointsDivider: @Composable LazyItemScope.() -> Unit = { HorizontalDivider() }
    internal val joiningDivider: @Composable LazyItemScope.() -> Unit = { HorizontalDivider() }
    internal val deleteCampaignDivider: @Composable LazyItemScope.() -> Unit = { HorizontalDivider() }
    /**
     * Adds 8.dp of height at the end of the admin items; as a LazyItemScope lambda it forms a list
     * item of its own.
     */
    internal val adminBottomSpacer: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(8.dp)) }
    /**
     * Label text with the default style, like localPlayerNameLabelText.
     */
    internal val adjustPointsPlayerLabelText = composableLambdaInstance(
        -1289049088,
        false,
        @Composable fun() { Text("Player") }
    ) as @Composable () -> Unit
    /**
     * The four adjust icons (MP minus and plus, VP minus and plus) reuse the two bodies of the
     * cardMp pair at default size, each under its own key.
     */
    internal val adjustMpMinusIcon = composableLambdaInstance(
        2139302161,
        false,
        @Composable fun() { Icon(imageVector = Icons.Default.Remove, contentDescription = null) }
    ) as @Composable () -> Unit
    internal val adjustMpPlusIcon = composableLambdaInstance(
        121773576,
        false,
        @Composable fun() { Icon(imageVector = Icons.Default.Add, contentDescription = null) }
    ) as @Composable () -> Unit
    internal val adjustVpMinusIcon = composableLambdaInstance(
        1956482376,
        false,
        @Composable fun() { Icon(imageVector = Icons.Default.Remove, contentDescription = null) }
    ) as @Composable () -> Unit
    internal val adjustVpPlusIcon = composableLambdaInstance(
        141762687,
        false,
        @Composable fun() { Icon(imageVector = Icons.Default.Add, contentDescription = null) }
    ) as @Composable () -> Unit
    /**
     * The word optional appears only in this string; nothing in this object decides whether the
     * note must be filled in.
     */
    internal val adjustPointsNoteLabelText = composableLambdaInstance(
        889233514,
        false,
        @Composable fun() { Text("Note (optional)") }
    ) as @Composable () -> Unit
    /**
     * The three slot groups repeat the same five entries: None text, Support icon and text, and
     * Sabotage icon and text. Their bodies are identical and only the keys differ, so a visual
     * change to one group must be copied to the other two to keep them alike.
     */
    internal val firstSlotNoneText = composableLambdaInstance(
        1357385221,
        false,
        @Composable fun() { Text("None", style = MaterialTheme.typography.labelSmall) }
    ) as @Composable () -> Unit
    /**
     * Favorite glyph at 14.dp with no description, matching the Support icons of the other two
     * groups.
     */
    internal val firstSlotSupportIcon = composableLambdaInstance(
        -144938233,
        false,
        @Composable fun() {
            Icon(
                imageVector = Icons.Default.Favorite,
                contentDescription = null,
                modifier = Modifier.size(14.dp)
            )
        }
    ) as @Composable () -> Unit
    internal val firstSlotSupportText = composableLambdaInstance(
        -2052660961,
        false,
        @Composable fun() { Text("Support", style = MaterialTheme.typography.labelSmall) }
    ) as @Composable () -> Unit
    /**
     * Dangerous glyph at 14.dp, sized like the Support icon above.
     */
    internal val firstSlotSabotageIcon = composableLambdaInstance(
        184676107,
        false,
        @Composable fun() {
            Icon(
                imageVector = Icons.Default.Dangerous,
                contentDescription = null,
                modifier = Modifier.size(14.dp)
            )
        }
    ) as @Composable () -> Unit
    internal val firstSlotSabotageText = composableLambdaInstance(
        1000751446,
        false,
        @Composable fun() { Text("Sabotage", style = MaterialTheme.typography.labelSmall) }
    ) as @Composable () -> Unit
    /**
     * Start of the second group, with the same body as firstSlotNoneText.
     */
    internal val secondSlotNoneText = composableLambdaInstance(
        1838805792,
        false,
        @Composable fun() { Text("None", style = MaterialTheme.typography.labelSmall) }
    ) as @Composable () -> Unit
    internal val secondSlotSupportIcon = composableLambdaInstance(
        -775457374,
        false,
        @Composable fun() {
            Icon(
                imageVector = Icons.Default.Favorite,
                contentDescription = null,
                modifier = Modifier.size(14.dp)
            )
        }
    ) as @Composable () -> Unit
    internal val secondSlotSupportText = composableLambdaInstance(
        -345559622,
        false,
        @Composable fun() { Text("Support", style = MaterialTheme.typography.labelSmall) }
    ) as @Composable () -> Unit
    internal val secondSlotSabotageIcon = composableLambdaInstance(
        -1695890266,
        false,
        @Composable fun() {
            Icon(
                imageVector = Icons.Default.Dangerous,
                contentDescription = null,
                modifier = Modifier.size(14.dp)
            )
        }
    ) as @Composable () -> Unit
    internal val secondSlotSabotageText = composableLambdaInstance(
        785446193,
        false,
        @Composable fun() { Text("Sabotage", style = MaterialTheme.typography.labelSmall) }
    ) as @Composable () -> Unit
    /**
     * Start of the third group, again mirroring the first.
     */
    internal val thirdSlotNoneText = composableLambdaInstance(
        1795144726,
        false,
        @Composable fun() { Text("None", style = MaterialTheme.typography.labelSmall) }
    ) as @Composable () -> Unit
    internal val thirdSlotSupportIcon = composableLambdaInstance(
        151316888,
        false,
        @Composable fun() {
            Icon(
                imageVector = Icons.Default.Favorite,
                contentDescription = null,
                modifier = Modifier.size(14.dp)
            )
        }
    ) as @Composable () -> Unit
    internal val thirdSlotSupportText = composableLambdaInstance(
        1005561264,
        false,
        @Composable fun() { Text("Support", style = MaterialTheme.typography.labelSmall) }
    ) as @Composable () -> Unit
    internal val thirdSlotSabotageIcon = composableLambdaInstance(
        1221496476,
        false,
        @Composable fun() {
            Icon(
                imageVector = Icons.Default.Dangerous,
                contentDescription = null,
                modifier = Modifier.size(14.dp)
            )
        }
    ) as @Composable () -> Unit
    internal val thirdSlotSabotageText = composableLambdaInstance(
        1925843879,
        false,
        @Composable fun() { Text("Sabotage", style = MaterialTheme.typography.labelSmall) }
    ) as @Composable () -> Unit
    /**
     * Default-styled Cancel. It is a separate instance from pickTroupeCancelButtonText, though the
     * body is the same.
     */
    internal val deleteCampaignCancelButtonText: @Composable RowScope.() -> Unit = { Text("Cancel") }
    /**
     * The error tint comes from the theme's error color and follows theme changes. The description
     * is null, like the title icon of the result dialog.
     */
    internal val deleteCampaignIcon = composableLambdaInstance(
        -368251087,
        false,
        @Composable fun() {
            Icon(
                imageVector = Icons.Default.DeleteForever,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.error
            )
        }
    ) as @Composable () -> Unit
    internal val deleteCampaignTitleText = composableLambdaInstance(
        -1070846926,
        false,
        @Composable fun() { Text("Delete Campaign") }
    ) as @Composable () -> Unit
    /**
     * Approve and Reject each carry a description, which accessibility services read aloud. Their
     * tints come from the theme, primary here and error for Reject, so the two choices differ in
     * color.
     */
    internal val approveMemberIcon = composableLambdaInstance(
        -237472869,
        false,
        @Composable fun() {
            Icon(
                imageVector = Icons.Default.Check,
                contentDescription = "Approve",
                tint = MaterialTheme.colorScheme.primary
            )
        }
    ) as @Composable () -> Unit
    /**
     * Pairs with approveMemberIcon; keep the two descriptions different so the icons can be told
     * apart when read aloud.
     */
    internal val rejectMemberIcon = composableLambdaInstance(
        963712644,
        false,
        @Composable fun() {
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "Reject",
                tint = MaterialTheme.colorScheme.error
            )
        }
    ) as @Composable () -> Unit
}
