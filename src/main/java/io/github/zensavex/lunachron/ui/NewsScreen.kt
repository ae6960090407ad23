/*
 * Registers the Updates routes and shows the news feed. NewsScreen fetches the feed text through
 * the view model once per entry, decodes it with NewsItem.decodeList and picks one of four views:
 * error, loading, empty or the list. The migration route collects the view model's state flow and
 * passes it with the event callback to MigrationScreen.
 */
package io.github.zensavex.lunachron.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.platform.LocalUriHandler
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import io.github.zensavex.lunachron.CharacterViewModel
import io.github.zensavex.lunachron.MainActivity
import io.github.zensavex.lunachron.NEWS_URL
import io.github.zensavex.lunachron.NewsItem
import io.github.zensavex.lunachron.fetchLatestNewsText
import io.github.zensavex.lunachron.onEventReference
import io.github.zensavex.lunachron.ui.theme.LocalAppThemeProperties
import kotlinx.coroutines.CancellationException

/** The Updates area's routes: the news list and data migration. */
fun NavGraphBuilder.updateRoutes(
    activity: MainActivity,
    navController: NavHostController,
    onTargetPositioned: (String, LayoutCoordinates) -> Unit,
) {
    // The news screen takes the view model itself, as it loads its own data instead of reading
    // CharacterState.
    composable(Screen.News.route) { NewsScreen(activity.viewModel) }
    composable(Screen.Migration.route) {
        // collectAsState recomposes the migration screen whenever the view model's state changes.
        val state by activity.viewModel.state.collectAsState()
        MigrationScreen(state, activity.viewModel.onEventReference())
    }
}

/** The news feed, loaded each time the screen opens (the top bar's Refresh opens it anew). */
@Composable
fun NewsScreen(viewModel: CharacterViewModel) {
    // null means still loading, an empty list means loaded with no entries; the two lead to
    // different views below.
    var items by remember { mutableStateOf<List<NewsItem>?>(null) }
    var error by remember { mutableStateOf<String?>(null) }
    // Keyed on Unit, the load runs once each time the screen enters composition and is cancelled
    // when it leaves.
    LaunchedEffect(Unit) {
        try {
            items = NewsItem.decodeList(viewModel.fetchLatestNewsText(NEWS_URL))
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // A message-less exception still sets a text, so error is non-null and the error view
            // wins.
            error = e.message ?: "Unknown error"
        }
    }
    val theme = LocalAppThemeProperties.current
    val uriHandler = LocalUriHandler.current
    // Copied into a local val so the when below can smart-cast it after the null check.
    val loaded = items
    // The error is tested first, so a failed load shows its message instead of a spinner that
    // would never end.
    when {
        error != null -> Message("Couldn't load the news: $error")
        loaded == null -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
        loaded.isEmpty() -> Message("No news yet.")
        else -> LazyColumn(
            Modifier.fillMaxSize().padding(theme.screenPadding),
            verticalArrangement = Arrangement.spacedBy(theme.cardSpacing),
        ) {
            newsItems(loaded, uriHandler)
        }
    }
}

/** One news entry: title, date and summary; a tap calls [onClick]. */
@Composable
fun NewsCard(item: NewsItem, onClick: () -> Unit) {
    val theme = LocalAppThemeProperties.current
    Card(onClick = onClick, shape = theme.cardShape, modifier = Modifier.fillMaxWidth()) {
        Column(Modifier.padding(theme.cardPadding), verticalArrangement = Arrangement.spacedBy(theme.subCardSpacing)) {
            Text(item.title, style = MaterialTheme.typography.titleMedium)
            // Date and summary are left out when empty, so a card never has blank lines.
            if (item.date.isNotEmpty()) {
                Text(item.date, style = MaterialTheme.typography.labelMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            if (item.summary.isNotEmpty()) Text(item.summary, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

@Composable
private fun Message(text: String) {
    Box(Modifier.fillMaxSize().padding(LocalAppThemeProperties.current.screenPadding), contentAlignment = Alignment.Center) {
        Text(text, style = MaterialTheme.typography.bodyLarge)
    }
}
