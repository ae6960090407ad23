/*
 * Lists every navigation destination as a singleton carrying its route string. Both navigate calls
 * and composable registrations read route, so each string must be unique, and changing one updates
 * both sides at once.
 */
package io.github.zensavex.lunachron.ui

/** The app's destinations; MainActivity's NavHost has one route per object. */
sealed class Screen(val route: String) {
    // --- Core ---
    data object Settings : Screen("settings")

    // --- Compendium ---
    data object Characters : Screen("characters")
    data object Upgrades : Screen("upgrades")
    data object AddEditCharacter : Screen("add_edit_character")

    // --- Troupes ---
    data object TroupeList : Screen("troupes")
    data object AddEditTroupe : Screen("add_edit_troupe")

    // --- Local game ---
    data object GameSetup : Screen("game_setup")
    data object Game : Screen("game")
    data object Stats : Screen("stats")

    // --- Multi-device play and tournaments ---
    data object TournamentWaitingRoom : Screen("tournament_waiting_room")
    /**
     * Opened from the waiting room, either when a newer round starts or from its pairings button.
     */
    data object TournamentRound : Screen("tournament_round")

    // --- Local campaigns ---
    data object Campaigns : Screen("campaigns")
    data object AddEditCampaign : Screen("add_edit_campaign")
    data object CampaignDetails : Screen("campaign_details")

    // --- Online campaigns ---
    data object OnlineCampaigns : Screen("online_campaigns")
    data object HostOnlineCampaign : Screen("host_online_campaign")
    data object JoinOnlineCampaign : Screen("join_online_campaign")
    /**
     * The route carries no argument; the chosen campaign is sent as an event just before
     * navigating here.
     */
    data object OnlineCampaignDetail : Screen("online_campaign_detail")

    // --- Updates, news, migration ---
    data object News : Screen("news")
    data object Migration : Screen("migration")
}
