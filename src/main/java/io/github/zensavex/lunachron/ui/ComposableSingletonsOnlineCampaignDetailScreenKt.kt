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
    internal val `lambda$-1153141068`: @Composable RowScope.() -> Unit = { Text("OK") }
    /** Same body as the previous "OK" entry, a separate instance. */
    internal val `lambda$1039372725`: @Composable RowScope.() -> Unit = { Text("OK") }
    /**
     * A null description marks the icon as decorative, so screen readers skip it. The tint is read
     * from MaterialTheme while composing, so it follows theme changes.
     */
    internal val `lambda$1023711471` = composableLambdaInstance(
        1023711471,
        false,
        @Composable fun() {
            Icon(
                imageVector = Icons.Default.CheckCircle,
                contentDescription = null,
                tint = MaterialTheme.colorScheme.primary
            )
        }
    ) as @Composable () -> Unit
    internal val `lambda$-2089023090` = composableLambdaInstance(
        -2089023090,
        false,
        @Composable fun() { Text("Result Submitted") }
    ) as @Composable () -> Unit
    internal val `lambda$-906790355` = composableLambdaInstance(
        -906790355,
        false,
        @Composable fun() { Text("Your result has been submitted. Waiting for your opponent to verify it.") }
    ) as @Composable () -> Unit
    /**
     * The 4.dp spacer sits above the header inside the same list item, so the gap scrolls with the
     * header instead of belonging to the previous item.
     */
    internal val `lambda$-1220923898`: @Composable LazyItemScope.() -> Unit = {
        Spacer(Modifier.height(4.dp))
        Text(
            "Pending Requests",
            color = MaterialTheme.colorScheme.tertiary,
            style = MaterialTheme.typography.labelMedium
        )
    }
    /**
     * The RowScope receiver must match the content type of the slot this is passed to; a plain ()
     * -> Unit would not type-check there.
     */
    internal val `lambda$-617971739`: @Composable RowScope.() -> Unit = { Text("Cancel") }
    internal val `lambda$1316022764` = composableLambdaInstance(
        1316022764,
        false,
        @Composable fun() { Text("Select Your Troupe") }
    ) as @Composable () -> Unit
    internal val `lambda$-2080072806`: @Composable RowScope.() -> Unit = { Text("Close") }
    internal val `lambda$1889161656`: @Composable RowScope.() -> Unit = { Text("Force verify", style = MaterialTheme.typography.labelSmall) }
    /**
     * The 14.dp icons here and below are sized to sit beside labelSmall text. Dropping the size
     * modifier falls back to the 24.dp icon default.
     */
    internal val `lambda$890848905` = composableLambdaInstance(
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
    internal val `lambda$-1939279744` = composableLambdaInstance(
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
     * The icon and spacer take 16 + 6 = 22.dp before the label starts. The receiver is RowScope,
     * so the three children lay out horizontally.
     */
    internal val `lambda$1058136420`: @Composable RowScope.() -> Unit = {
        Icon(
            imageVector = Icons.Default.Refresh,
            contentDescription = null,
            modifier = Modifier.size(16.dp)
        )
        Spacer(Modifier.width(6.dp))
        Text("Check for Update")
    }
    internal val `lambda$-986922986`: @Composable RowScope.() -> Unit = { Text("Close") }
    internal val `lambda$39358140` = composableLambdaInstance(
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
    internal val `lambda$-999975181` = composableLambdaInstance(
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
     * Without a size modifier these icons render at the 24.dp default, larger than the 14.dp
     * Remove/Add pairs above.
     */
    internal val `lambda$1447465920` = composableLambdaInstance(
        1447465920,
        false,
        @Composable fun() { Icon(imageVector = Icons.Default.Remove, contentDescription = null) }
    ) as @Composable () -> Unit
    internal val `lambda$-959090569` = composableLambdaInstance(
        -959090569,
        false,
        @Composable fun() { Icon(imageVector = Icons.Default.Add, contentDescription = null) }
    ) as @Composable () -> Unit
    /**
     * Unlike most icons here, this one carries a description, so screen readers announce "Move
     * bye". It is also tinted primary at 16.dp.
     */
    internal val `lambda$-1168880205` = composableLambdaInstance(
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
     * The header sits in its own Row, so its 8.dp spacedBy gap applies only between the admin icon
     * and the title.
     */
    internal val `lambda$1282692850`: @Composable LazyItemScope.() -> Unit = {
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
     * The divider entries below have identical bodies, but each keeps its own instance and key, so
     * every divider is a separate group.
     */
    internal val `lambda$2043478697`: @Composable LazyItemScope.() -> Unit = { HorizontalDivider() }
    internal val `lambda$1912897950` = composableLambdaInstance(
        1912897950,
        false,
        @Composable fun() { Text("Player name") }
    ) as @Composable () -> Unit
    internal val `lambda$1636199117`: @Composable LazyItemScope.() -> Unit = { HorizontalDivider() }
    internal val `lambda$-205447740`: @Composable LazyItemScope.() -> Unit = { Text("Manage Local Players", style = MaterialTheme.typography.labelMedium) }
    internal val `lambda$1615703839`: @Composable LazyItemScope.() -> Unit = { HorizontalDivider() }
    internal val `lambda$-1386266811`: @Composable LazyItemScope.() -> Unit = { HorizontalDivider() }
    internal val `lambda$-938151226`: @Composable LazyItemScope.() -> Unit = { HorizontalDivider() }
    internal val `lambda$-490035641`: @Composable LazyItemScope.() -> Unit = { HorizontalDivider() }
    internal val `lambda$-41920056`: @Composable LazyItemScope.() -> Unit = { HorizontalDivider() }
    /**
     * An 8.dp vertical gap as its own list item adds one more item to the list.
     */
    internal val `lambda$-1355257429`: @Composable LazyItemScope.() -> Unit = { Spacer(Modifier.height(8.dp)) }
    internal val `lambda$-1289049088` = composableLambdaInstance(
        -1289049088,
        false,
        @Composable fun() { Text("Player") }
    ) as @Composable () -> Unit
    internal val `lambda$2139302161` = composableLambdaInstance(
        2139302161,
        false,
        @Composable fun() { Icon(imageVector = Icons.Default.Remove, contentDescription = null) }
    ) as @Composable () -> Unit
    internal val `lambda$121773576` = composableLambdaInstance(
        121773576,
        false,
        @Composable fun() { Icon(imageVector = Icons.Default.Add, contentDescription = null) }
    ) as @Composable () -> Unit
    internal val `lambda$1956482376` = composableLambdaInstance(
        1956482376,
        false,
        @Composable fun() { Icon(imageVector = Icons.Default.Remove, contentDescription = null) }
    ) as @Composable () -> Unit
    internal val `lambda$141762687` = composableLambdaInstance(
        141762687,
        false,
        @Composable fun() { Icon(imageVector = Icons.Default.Add, contentDescription = null) }
    ) as @Composable () -> Unit
    internal val `lambda$889233514` = composableLambdaInstance(
        889233514,
        false,
        @Composable fun() { Text("Note (optional)") }
    ) as @Composable () -> Unit
    /**
     * "None", Favorite/"Support" and Dangerous/"Sabotage" appear as three identical sets, each
     * with distinct keys. Editing the wording of one set leaves the other two unchanged.
     */
    internal val `lambda$1357385221` = composableLambdaInstance(
        1357385221,
        false,
        @Composable fun() { Text("None", style = MaterialTheme.typography.labelSmall) }
    ) as @Composable () -> Unit
    internal val `lambda$-144938233` = composableLambdaInstance(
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
    internal val `lambda$-2052660961` = composableLambdaInstance(
        -2052660961,
        false,
        @Composable fun() { Text("Support", style = MaterialTheme.typography.labelSmall) }
    ) as @Composable () -> Unit
    internal val `lambda$184676107` = composableLambdaInstance(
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
    internal val `lambda$1000751446` = composableLambdaInstance(
        1000751446,
        false,
        @Composable fun() { Text("Sabotage", style = MaterialTheme.typography.labelSmall) }
    ) as @Composable () -> Unit
    internal val `lambda$1838805792` = composableLambdaInstance(
        1838805792,
        false,
        @Composable fun() { Text("None", style = MaterialTheme.typography.labelSmall) }
    ) as @Composable () -> Unit
    internal val `lambda$-775457374` = composableLambdaInstance(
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
    internal val `lambda$-345559622` = composableLambdaInstance(
        -345559622,
        false,
        @Composable fun() { Text("Support", style = MaterialTheme.typography.labelSmall) }
    ) as @Composable () -> Unit
    internal val `lambda$-1695890266` = composableLambdaInstance(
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
    internal val `lambda$785446193` = composableLambdaInstance(
        785446193,
        false,
        @Composable fun() { Text("Sabotage", style = MaterialTheme.typography.labelSmall) }
    ) as @Composable () -> Unit
    internal val `lambda$1795144726` = composableLambdaInstance(
        1795144726,
        false,
        @Composable fun() { Text("None", style = MaterialTheme.typography.labelSmall) }
    ) as @Composable () -> Unit
    internal val `lambda$151316888` = composableLambdaInstance(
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
    internal val `lambda$1005561264` = composableLambdaInstance(
        1005561264,
        false,
        @Composable fun() { Text("Support", style = MaterialTheme.typography.labelSmall) }
    ) as @Composable () -> Unit
    internal val `lambda$1221496476` = composableLambdaInstance(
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
    internal val `lambda$1925843879` = composableLambdaInstance(
        1925843879,
        false,
        @Composable fun() { Text("Sabotage", style = MaterialTheme.typography.labelSmall) }
    ) as @Composable () -> Unit
    internal val `lambda$-337768787`: @Composable RowScope.() -> Unit = { Text("Cancel") }
    /**
     * An error tint with a null description; any accessible meaning has to come from the "Delete
     * Campaign" text nearby.
     */
    internal val `lambda$-368251087` = composableLambdaInstance(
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
    internal val `lambda$-1070846926` = composableLambdaInstance(
        -1070846926,
        false,
        @Composable fun() { Text("Delete Campaign") }
    ) as @Composable () -> Unit
    /**
     * This icon has a description ("Approve"), so it is announced even with no text label beside
     * it. The primary tint sets it apart from the error-tinted reject icon that follows.
     */
    internal val `lambda$-237472869` = composableLambdaInstance(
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
     * "Reject" is announced by screen readers. The error tint matches the delete icon's colour for
     * destructive actions.
     */
    internal val `lambda$963712644` = composableLambdaInstance(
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
