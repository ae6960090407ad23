/*
 * Connects the view model's online campaign screens to the backend api. Each CharacterEvent.Online
 * runs in its own coroutine, and whenOk routes a failed call into state.onlineError. change wraps
 * campaign edits so that a busy flag is set during the call and the campaign detail is fetched
 * again afterwards, whatever the outcome. Troupes travel as JSON text through encodeOnlineTroupe
 * and decodeOnlineTroupe.
 */
package io.github.zensavex.lunachron

import androidx.lifecycle.viewModelScope
import io.github.zensavex.lunachron.api.ApiResult
import io.github.zensavex.lunachron.api.VerifyMatchResultCall
import io.github.zensavex.lunachron.api.approveMember
import io.github.zensavex.lunachron.api.overrideMatchResult
import io.github.zensavex.lunachron.api.rejectMember
import io.github.zensavex.lunachron.api.setReady
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json

/** Troupes travel to the backend as JSON text (OnlineRoundTroupe.troupeData, OnlineCampaignMember.troupeData). */
private val troupeJson = Json { ignoreUnknownKeys = true }

fun encodeOnlineTroupe(troupe: Troupe): String = troupeJson.encodeToString(Troupe.serializer(), troupe)

/**
 * Null data and text that does not decode as a Troupe both give null.
 */
fun decodeOnlineTroupe(data: String?): Troupe? =
    data?.let { runCatching { troupeJson.decodeFromString(Troupe.serializer(), it) }.getOrNull() }

/** Runs [block] with the answer of a successful call; an error goes to state.onlineError. */
private inline fun <T> CharacterViewModel.whenOk(result: ApiResult<T>, block: (T) -> Unit) {
    // Because whenOk is inline, its block may call suspend functions when whenOk runs inside a
    // coroutine, as loadOnlineCampaigns does in onOnlineEvent; an error leaves the earlier data in
    // state.
    when (result) {
        is ApiResult.Success -> block(result.data)
        is ApiResult.Error -> _state.update { it.copy(onlineError = result.message) }
    }
}

private suspend fun CharacterViewModel.loadOnlineCampaigns() =
    whenOk(api.myCampaigns()) { list -> _state.update { it.copy(onlineCampaigns = list) } }

private suspend fun CharacterViewModel.loadOnlineCampaign(campaignId: String) =
    whenOk(api.campaignDetail(campaignId)) { detail -> _state.update { it.copy(selectedOnlineCampaign = detail) } }

/**
 * 0 when no campaign is selected or the selected one has no current round.
 */
private fun CharacterViewModel.currentOnlineRound() = _state.value.selectedOnlineCampaign?.currentRound ?: 0

/**
 * A change to campaign [campaignId]: [flag] marks the request as running; afterwards the campaign
 * is fetched again either way. Returns whether the change went through.
 */
private suspend fun CharacterViewModel.change(
    campaignId: String,
    flag: (CharacterState, Boolean) -> CharacterState = { s, busy -> s.copy(isOnlineBusy = busy) },
    call: suspend () -> ApiResult<*>,
): Boolean {
    // The flag is set before the call and cleared only after the reload, so the screen stays busy
    // until fresh detail has arrived.
    _state.update { flag(it, true) }
    var ok = false
    // Only a Success sets ok; the reload below also runs after a failure, so the screen shows the
    // backend's view after a rejected change.
    whenOk(call()) { ok = true }
    loadOnlineCampaign(campaignId)
    _state.update { flag(it, false) }
    return ok
}

internal fun CharacterViewModel.onOnlineEvent(event: CharacterEvent.Online) {
    // Each event gets its own coroutine, so two events can run at once and finish in either order.
    viewModelScope.launch {
        when (event) {
            is CharacterEvent.RegisterOnline -> whenOk(api.register(event.username)) { auth ->
                _state.update { it.copy(onlineDeviceId = auth.deviceId) }
                loadOnlineCampaigns()
            }
            CharacterEvent.LoadOnlineCampaigns -> {
                // The session may have come in since (migration import).
                _state.update { it.copy(onlineDeviceId = api.backendDeviceId) }
                // Without a backend session there is nothing to load.
                if (api.backendDeviceId != null) loadOnlineCampaigns()
            }
            is CharacterEvent.CreateOnlineCampaign ->
                whenOk(api.createCampaign(event.name, event.description, event.settings)) { created ->
                    _state.update { it.copy(createdCampaign = created) }
                    loadOnlineCampaigns()
                }
            is CharacterEvent.JoinOnlineCampaign -> whenOk(api.joinCampaign(event.joinCode.trim())) { joined ->
                _state.update { it.copy(joinResult = joined) }
                loadOnlineCampaigns()
            }
            CharacterEvent.ClearJoinResult -> _state.update { it.copy(joinResult = null) }
            CharacterEvent.DismissOnlineError -> _state.update { it.copy(onlineError = null) }
            CharacterEvent.DismissResultSubmitted -> _state.update { it.copy(showResultSubmitted = false) }
            is CharacterEvent.SelectOnlineCampaign -> {
                // The id is stored before the fetch, so it stays set even when the fetch fails.
                _state.update { it.copy(selectedOnlineCampaignId = event.campaignId) }
                loadOnlineCampaign(event.campaignId)
            }
            is CharacterEvent.ApproveOnlineMember ->
                change(event.campaignId, { s, busy -> s.copy(isApprovingMember = busy) }) { api.approveMember(event.memberId, event.campaignId) }
            is CharacterEvent.RejectOnlineMember ->
                change(event.campaignId, { s, busy -> s.copy(isApprovingMember = busy) }) { api.rejectMember(event.memberId, event.campaignId) }
            is CharacterEvent.SetOnlineReady ->
                change(event.campaignId) { api.setReady(event.targetDeviceId, event.isReady, event.campaignId) }
            is CharacterEvent.StartOnlineCampaign -> change(event.campaignId) { api.startCampaign(event.campaignId) }
            is CharacterEvent.SetOnlineTroupe -> change(event.campaignId) {
                // A null target means the caller's own device; before registration that id is
                // empty.
                val deviceId = event.targetDeviceId ?: api.backendDeviceId.orEmpty()
                api.submitTroupe(event.campaignId, OnlineRoundTroupe(deviceId, encodeOnlineTroupe(event.troupe)))
            }
            is CharacterEvent.SubmitOnlineMatchResult -> {
                val sent = change(event.campaignId, { s, busy -> s.copy(isSubmittingMatchResult = busy) }) {
                    api.submitMatchResult(event.campaignId, event.request)
                }
                // The confirmation shows only when the backend accepted the result.
                if (sent) _state.update { it.copy(showResultSubmitted = true) }
            }
            is CharacterEvent.VerifyOnlineMatchResult -> change(event.campaignId, { s, busy -> s.copy(isSubmittingMatchResult = busy) }) {
                VerifyMatchResultCall(event.resultId, event.agree, api, event.campaignId).invoke()
            }
            is CharacterEvent.OverrideOnlineMatchResult -> change(event.campaignId, { s, busy -> s.copy(isSubmittingMatchResult = busy) }) {
                api.overrideMatchResult(event.resultId, event.campaignId)
            }
            is CharacterEvent.SubmitOnlineMachination -> change(event.campaignId, { s, busy -> s.copy(isSubmittingMachination = busy) }) {
                // A roundNumber of 0 means the round of the currently selected campaign.
                val round = event.entry.roundNumber.takeIf { it != 0 } ?: currentOnlineRound()
                api.submitMachination(event.campaignId, event.entry.copy(roundNumber = round))
            }
            is CharacterEvent.AddOnlineLocalMember -> change(event.campaignId) { api.addLocalMember(event.campaignId, event.username) }
            is CharacterEvent.AdjustOnlinePoints -> change(event.campaignId) {
                api.adjustPoints(event.campaignId, event.targetDeviceId, event.mpDelta, event.vpDelta, event.note)
            }
            is CharacterEvent.MoveOnlineBye -> change(event.campaignId) {
                // Without a round the bye moves in the round after the current one; with no
                // campaign selected that is round 1.
                api.moveBye(event.campaignId, event.roundNumber ?: (currentOnlineRound() + 1), event.targetDeviceId)
            }
            is CharacterEvent.UnlockOnlineCampaign -> change(event.campaignId) { api.unlockCampaign(event.campaignId) }
            is CharacterEvent.DeleteOnlineCampaign -> whenOk(api.deleteCampaign(event.campaignId)) {
                // Only the loaded detail is cleared; selectedOnlineCampaignId keeps its value.
                _state.update { it.copy(selectedOnlineCampaign = null) }
                loadOnlineCampaigns()
            }
        }
    }
}
