/*
 * Supplies the fixed pieces of the machinations-phase screen as shared composable lambdas: section
 * headers, an empty-target notice, slot and attack button labels, and small icons. The receiver
 * type shows where each one fits. LazyItemScope lambdas are list item content, RowScope lambdas
 * fill a Row-based content slot, and receiver-less ones suit icon or tag slots. Most of them read
 * colours and type styles from MaterialTheme when they compose, so one shared instance still
 * follows the theme at each call site. Nothing here holds state, and no call order is required.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * Holds composable lambdas that capture no state. Each val is built once when the object
 * initializes, and every caller shares that one instance. Not named
 * ComposableSingletons$MachinationsPhaseUIKt: the Compose compiler makes that class for
 * MachinationsPhaseUI.kt.
 */
object ComposableSingletonsMachinationsPhaseUIKt {

        /**
         * The 4.dp top padding separates this header from the item above. Its styling matches
         * attackHeaderText so the two sections read as peers.
         */
        internal val machinationsHeaderText: @Composable LazyItemScope.() -> Unit = { 
            Text(
                text = "MACHINATIONS",
                modifier = Modifier.padding(top = 4.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelSmall
            )
        }
        /**
         * Keep this styling in step with machinationsHeaderText, since only the label differs.
         */
        internal val attackHeaderText: @Composable LazyItemScope.() -> Unit = { 
            Text(
                text = "ATTACK",
                modifier = Modifier.padding(top = 4.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelSmall
            )
        }
        /**
         * Unlike the headers, it has no top padding and uses bodySmall instead of labelSmall, so
         * it reads as body text under a header.
         */
        internal val noMachinationTargetsText: @Composable LazyItemScope.() -> Unit = { 
            Text(
                text = "No valid machination targets this round.",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall
            )
        }
        /**
         * Emits a divider and then a bold title. The divider's vertical 4.dp padding gives the
         * rule space above and below.
         */
        internal val submissionStatusHeader: @Composable LazyItemScope.() -> Unit = { 
            HorizontalDivider(modifier = Modifier.padding(vertical = 4.dp))
            Text(
                text = "Submission Status",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelMedium
            )
        }
        /**
         * The error tint marks clearing as a destructive choice. The size of 14.dp matches the
         * other small icons here, and the contentDescription gives accessibility services a label
         * to announce.
         */
        internal val clearSlotIcon: @Composable () -> Unit = { 
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "Clear",
                modifier = Modifier.size(14.dp),
                tint = MaterialTheme.colorScheme.error
            )
        }
        /**
         * No tint is passed, so Icon's default colour applies, unlike the error-tinted clear
         * icons.
         */
        internal val editSlotIcon: @Composable () -> Unit = { 
            Icon(
                imageVector = Icons.Default.Edit,
                contentDescription = "Edit",
                modifier = Modifier.size(14.dp)
            )
        }
        /**
         * Same icon as clearSlotIcon but a separate instance, so restyling one does not change
         * the other.
         */
        internal val clearAttackIcon: @Composable () -> Unit = { 
            Icon(
                imageVector = Icons.Default.Close,
                contentDescription = "Clear",
                modifier = Modifier.size(14.dp),
                tint = MaterialTheme.colorScheme.error
            )
        }
        /**
         * The labelSmall style keeps this label in scale with the 14.dp icons placed beside such
         * buttons.
         */
        internal val planSlotButtonText: @Composable RowScope.() -> Unit = { 
            Text(
                text = "Plan",
                style = MaterialTheme.typography.labelSmall
            )
        }
        /**
         * The onSurfaceVariant colour mutes this choice next to the Plan label, which keeps the
         * default text colour.
         */
        internal val abstainSlotButtonText: @Composable RowScope.() -> Unit = { 
            Text(
                text = "Abstain from this operation",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall
            )
        }
        /**
         * The colour comes from AttackAmber rather than the theme's colour scheme, so it does not
         * change with the colour scheme. The padding gives the text 5.dp of inner space sideways
         * and 2.dp vertically.
         */
        internal val attackApTagText: @Composable () -> Unit = { 
            Text(
                text = "AP",
                modifier = Modifier.padding(horizontal = 5.dp, vertical = 2.dp),
                color = AttackAmber,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelSmall
            )
        }
        /**
         * The RowScope places the label, a 2.dp gap and a chevron from left to right. The
         * chevron's null contentDescription means screen readers announce only the label.
         */
        internal val planAttackButtonContent: @Composable RowScope.() -> Unit = { 
            Text(
                text = "Plan attack",
                style = MaterialTheme.typography.labelSmall
            )
            Spacer(
                modifier = Modifier.width(2.dp)
            )
            Icon(
                imageVector = Icons.Default.ChevronRight,
                contentDescription = null,
                modifier = Modifier.size(14.dp)
            )
        }
        /**
         * The null contentDescription marks this icon as decorative, so whatever control holds it
         * must supply its own accessible label.
         */
        internal val collapseAttackIcon: @Composable () -> Unit = { 
            Icon(
                imageVector = Icons.Default.ExpandLess,
                contentDescription = null,
                modifier = Modifier.size(14.dp)
            )
        }
        /**
         * Muted in the same way as abstainSlotButtonText, which fits its role as an opt-out
         * choice.
         */
        internal val skipAttackButtonText: @Composable RowScope.() -> Unit = { 
            Text(
                text = "Cancel — skip attack phase",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall
            )
        }
}
