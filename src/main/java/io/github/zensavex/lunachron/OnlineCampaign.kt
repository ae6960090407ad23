package io.github.zensavex.lunachron

import kotlinx.serialization.Serializable

// The online campaign as the backend sends it (api/LunaChronApi.kt). Status strings:
// campaign PRE_GAME / ACTIVE / COMPLETED, phase GAMES / MACHINATIONS, member PENDING / APPROVED,
// match result PENDING / DISPUTED / VERIFIED.

/** Numbers the host sets when creating a campaign. */
@Serializable
data class OnlineCampaignSettings(val totalRounds: Int = 5, val maxPlayers: Int = 8)

/** One entry of "my campaigns"; memberStatus stays PENDING until the host approves this device. */
@Serializable
data class OnlineCampaignSummary(
    val id: String,
    val name: String,
    val description: String? = null,
    val status: String = "PRE_GAME",
    val memberStatus: String = "APPROVED",
    val isHost: Boolean = false,
    val memberCount: Int = 0,
    val currentRound: Int = 0,
    val totalRounds: Int = 0,
)

/** A device (or, with isLocal, a player without one that the host plays for) in a campaign. */
@Serializable
data class OnlineCampaignMember(
    val id: String,
    val deviceId: String,
    val username: String,
    val status: String = "PENDING",
    val isReady: Boolean = false,
    val isHost: Boolean = false,
    val isLocal: Boolean = false,
    val mp: Int = 0,
    val vp: Int = 0,
    /** MP a bye earned in the round just played. */
    val bonusMp: Int = 0,
    /** The submitted troupe, a JSON-encoded [Troupe]. */
    val troupeData: String? = null,
)

/** A submitted result of game [gameNumber] in round [roundNumber]. */
@Serializable
data class OnlineMatchResult(
    val id: String,
    val roundNumber: Int,
    val gameNumber: Int,
    val submittedBy: String,
    val status: String = "PENDING",
    val data: OnlineMatchResultData = OnlineMatchResultData(),
)

/** Everything the detail screen shows; joinCode is only sent to the host. */
@Serializable
data class OnlineCampaignDetail(
    val id: String,
    val name: String,
    val description: String? = null,
    val hostDeviceId: String,
    val joinCode: String? = null,
    val isLocked: Boolean = false,
    val status: String = "PRE_GAME",
    val phase: String = "GAMES",
    val currentRound: Int = 0,
    val settings: OnlineCampaignSettings = OnlineCampaignSettings(),
    val members: List<OnlineCampaignMember> = emptyList(),
    /** "roundN" to "gameN" to the device ids on that board; a single id is a bye. */
    val schedule: Map<String, Map<String, List<String>>>? = null,
    val matchResults: List<OnlineMatchResult> = emptyList(),
    /** Machinations submitted for the current round's machination phase. */
    val machinations: List<OnlineMachinationEntry> = emptyList(),
)
