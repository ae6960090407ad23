/*
 * Runs the in-app tour. tutorialSteps lists the steps in order. TutorialOverlay takes the current
 * step index, dims the screen around that step's target, shows its message and decides when the
 * step is done. It never moves the index itself: it only sends AdvanceTutorial or SkipTutorial,
 * and the caller changes the index. Target rectangles, the current route and watched values come
 * from the caller on every composition, so the spotlight follows its target as screens lay it out,
 * and each condition is checked again whenever one of them changes.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.waitForUpOrCancellation
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import io.github.zensavex.lunachron.CharacterEvent

/**
 * The guided tour: the drawer, the Compendium, Troupes and Game Setup. Targets are the tags the
 * screens report through onTargetPositioned; MainActivity reports "MenuButton" and
 * "drawer_<route>" for its own top bar and drawer.
 */
internal val tutorialSteps = listOf(
    TutorialStep(message = "Welcome to LunaChron! This short tour shows the main screens.", buttonLabel = "Start"),
    TutorialStep(
        targetTag = "MenuButton",
        message = "Every screen is in the menu. Tap it to open the drawer.",
        advance = AdvanceCondition.OnSpotlightTap,
    ),
    TutorialStep(
        targetTag = "drawer_${Screen.Characters.route}",
        message = "The Compendium lists every character. Open it.",
        advance = AdvanceCondition.OnSpotlightTap,
    ),
    TutorialStep(
        targetTag = "SearchField",
        message = "Search by name or keyword; matches are highlighted on the cards.",
        requiredRoute = Screen.Characters.route,
    ),
    TutorialStep(
        targetTag = "FirstCharacterCard",
        message = "Tap a card to expand its full profile.",
        advance = AdvanceCondition.OnSpotlightTap,
        requiredRoute = Screen.Characters.route,
    ),
    TutorialStep(
        targetTag = "MenuButton",
        message = "Open the menu again.",
        advance = AdvanceCondition.OnStateChange("drawerOpen"),
    ),
    TutorialStep(
        targetTag = "drawer_${Screen.TroupeList.route}",
        message = "Troupes holds the lists you play with. Open it.",
        advance = AdvanceCondition.OnNavigation(Screen.TroupeList.route),
    ),
    TutorialStep(
        targetTag = "AddTroupeButton",
        message = "Create a troupe here; each troupe's card lets you edit, share or favourite it.",
        requiredRoute = Screen.TroupeList.route,
    ),
    TutorialStep(
        targetTag = "MenuButton",
        message = "One more: open the menu.",
        advance = AdvanceCondition.OnStateChange("drawerOpen"),
    ),
    TutorialStep(
        targetTag = "drawer_${Screen.GameSetup.route}",
        message = "Game Setup starts a game with your troupes. Open it.",
        advance = AdvanceCondition.OnNavigation(Screen.GameSetup.route),
    ),
    TutorialStep(
        message = "Pick the players and a troupe for each, then start. Help in the menu replays this tour.",
        buttonLabel = "Finish",
        requiredRoute = Screen.GameSetup.route,
    ),
)

/**
 * Shows [content] with the tutorial step [stepIndex] over it (null: no tutorial): the screen
 * dimmed around the step's target from [targets], its message, and "Skip tutorial". A step
 * advances per its AdvanceCondition: a tap inside the spotlight, [currentRoute] reaching its
 * route, the value under its key in [watched] changing, or its button. Past the last step the
 * tutorial ends with SkipTutorial, which marks it seen.
 */
@Composable
fun TutorialOverlay(
    stepIndex: Int?,
    targets: Map<String, Rect>,
    currentRoute: String?,
    watched: Map<String, Any?>,
    onEvent: (CharacterEvent) -> Unit,
    content: @Composable () -> Unit,
) {
    // Null both when no tutorial runs and when the index has run past the list, for example index
    // 11 with the eleven steps above.
    val step = stepIndex?.let { tutorialSteps.getOrNull(it) }
    // Keyed on the index, so it fires once per index: running past the last step, as after Finish,
    // ends the tour with SkipTutorial rather than leaving an index with nothing drawn.
    LaunchedEffect(stepIndex) {
        if (stepIndex != null && step == null) onEvent(CharacterEvent.SkipTutorial)
    }
    val advance = step?.advance
    // Only an OnStateChange step reads its watched value; for every other step this stays null.
    val watchedNow = (advance as? AdvanceCondition.OnStateChange)?.let { watched[it.key] }
    // Captured once per step index, so the check below compares against the value the step began
    // with: a drawerOpen step that starts at false advances once it reads true.
    val watchedAtStart = remember(stepIndex) { watchedNow }
    // Runs again on a new step, a route change or a watched change. It also runs as a step starts,
    // so an OnNavigation step whose route is already current advances at once, while an
    // OnStateChange step, whose two values then agree, waits.
    LaunchedEffect(stepIndex, currentRoute, watchedNow) {
        val met = when (advance) {
            is AdvanceCondition.OnNavigation -> currentRoute == advance.route
            is AdvanceCondition.OnStateChange -> watchedNow != watchedAtStart
            else -> false
        }
        if (met) onEvent(CharacterEvent.AdvanceTutorial)
    }
    // While another screen is shown, a step with a requiredRoute is hidden, with no spotlight and
    // no tap watching; it comes back on return to its route.
    val visible = step != null && (step.requiredRoute == null || step.requiredRoute == currentRoute)
    // Only a target laid out on screen gets the spotlight (a closed drawer's items have no width).
    val spot = step?.targetTag?.let { targets[it] }?.takeIf { visible && it.width > 0f && it.height > 0f }
    Box(
        Modifier.fillMaxSize().pointerInput(spot, advance) {
            if (spot == null || advance != AdvanceCondition.OnSpotlightTap) return@pointerInput
            // Watches taps before the target gets them, without consuming them.
            awaitEachGesture {
                // requireUnconsumed false keeps presses that something else consumed from being
                // missed; because the tap is left unconsumed, a tap on the menu button both opens
                // the drawer and advances the step.
                val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
                val up = waitForUpOrCancellation(PointerEventPass.Initial)
                // Both the press and the release must land inside the spotlight; a drag that
                // leaves it, or a cancelled gesture (up is null), does not advance.
                if (up != null && spot.contains(down.position) && spot.contains(up.position)) {
                    onEvent(CharacterEvent.AdvanceTutorial)
                }
            }
        },
    ) {
        // Drawn first, so everything after it lies above the app in the Box.
        content()
        // BoxWithConstraints supplies the height used to choose which half of the screen holds the
        // card.
        if (step != null && visible) BoxWithConstraints(Modifier.fillMaxSize()) {
            // Drawing only: taps pass through the dimmed screen to the app beneath.
            Canvas(Modifier.fillMaxSize()) {
                val hole = Path()
                // The hole is the target grown by 8dp on each side, with 12dp corners: a 100×40dp
                // target leaves a 116×56dp hole. With no spot the path is empty, and the
                // Difference clip dims the whole screen.
                if (spot != null) hole.addRoundRect(RoundRect(spot.inflate(8.dp.toPx()), CornerRadius(12.dp.toPx())))
                clipPath(hole, ClipOp.Difference) { drawRect(Color.Black.copy(alpha = 0.6f)) }
            }
            // The top-right icon ends the tour at any step, as the card's text button does.
            IconButton(
                onClick = { onEvent(CharacterEvent.SkipTutorial) },
                modifier = Modifier.align(Alignment.TopEnd),
                content = ComposableSingletonsTutorialOverlay.skipIcon,
            )
            // The message sits on the half of the screen away from the spotlight.
            val atTop = spot != null && spot.center.y > constraints.maxHeight / 2f
            // On a 2000px-tall screen with a spotlight centred at y 1500, atTop is true and the
            // card goes to the top; with no spotlight it stays at the bottom.
            Card(
                Modifier.align(if (atTop) Alignment.TopCenter else Alignment.BottomCenter)
                    .padding(horizontal = 16.dp, vertical = 56.dp).fillMaxWidth(),
            ) {
                Column(Modifier.padding(16.dp)) {
                    Text(step.message)
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        TextButton(
                            onClick = { onEvent(CharacterEvent.SkipTutorial) },
                            content = ComposableSingletonsTutorialOverlay.skipTutorialText,
                        )
                        Spacer(Modifier.weight(1f))
                        // A tap step whose target isn't on screen offers the button, so it can't stall.
                        if (advance == AdvanceCondition.Manual || (spot == null && advance == AdvanceCondition.OnSpotlightTap)) {
                            // The label comes from the step, so the first step reads Start and the
                            // last reads Finish.
                            Button(onClick = { onEvent(CharacterEvent.AdvanceTutorial) }) { Text(step.buttonLabel) }
                        }
                    }
                }
            }
        }
    }
}
