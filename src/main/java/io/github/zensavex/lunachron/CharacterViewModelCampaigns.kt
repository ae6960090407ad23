/*
 * Moves a local campaign from one round to the next. Games are scheduled, their results are
 * recorded and the change in VP is passed on to the troupes. The machination phase then collects
 * each player's plans in the view model's per-player maps and turns them into MP.
 * machinationDraftFromMaps and loadMachinationDraft convert between those maps and
 * Campaign.machinationDraft, and both scheduling a round and applying MP clear the maps. Campaign
 * changes leave through CharacterEvent.SaveCampaign or the repository, while powers and rankOf
 * turn VP plus MP into the standings shown once MP is applied.
 */
package io.github.zensavex.lunachron

import io.github.zensavex.lunachron.ui.EntryKeyComparator
import io.github.zensavex.lunachron.ui.RankedPlayer

// Local campaigns: the longer view-model logic (rounds, results, machination phase, MP).

/** A new campaign's defaults. */
fun blankCampaign() = Campaign(
    name = "", totalRounds = 5, gameSize = 6, startingCharacters = 4,
    characterGrowthEvery = 1, upgradeGrowthEvery = 2,
)

/** The round the campaign is in, null before round 1 is scheduled. */
val Campaign.currentCampaignRound: CampaignRound?
    get() = rounds.find { it.roundNumber == currentRound }

/** This campaign with round [roundNumber] replaced by [transform] of it. */
fun Campaign.withRound(roundNumber: Int, transform: (CampaignRound) -> CampaignRound) =
    copy(rounds = rounds.map { if (it.roundNumber == roundNumber) transform(it) else it })

/** Each player's VP over all played games of the campaign. */
fun Campaign.victoryPoints(): Map<String, Int> = players.associate { p ->
    p.id to rounds.sumOf { r -> r.games.filter { it.isPlayed }.sumOf { it.playerVictoryPoints[p.id] ?: 0 } }
}

/** A player's power: campaign VP plus MP; ranks and Auto pairing follow it. */
fun Campaign.powers(mp: (CampaignPlayer) -> Int = { it.machinationPoints }): List<PlayerPower> {
    // The mp parameter lets a caller rank with MP other than the stored machinationPoints; a
    // player missing from every game's VP map counts 0 VP.
    val vp = victoryPoints()
    return players.map { PlayerPower(it.id, (vp[it.id] ?: 0) + mp(it)) }.sortedWith(PlayerPowerDescendingComparator())
}

/** Rank (1 = first, ties share) by player id of [powers], sorted highest first. */
fun rankOf(powers: List<PlayerPower>): Map<String, Int> =
    powers.associate { p -> p.playerId to 1 + powers.count { it.power > p.power } }

/** Gives the troupe made for a campaign player (UiEvent.TroupeCreated) to that player of the draft. */
internal fun CharacterViewModel.assignCreatedCampaignTroupe(event: CharacterViewModel.UiEvent) {
    // Other UiEvents, and troupes made for a game setup slot (no campaignPlayerId), leave the
    // draft alone.
    if (event is CharacterViewModel.UiEvent.TroupeCreated && event.campaignPlayerId != null) {
        setCampaignPlayerTroupe(event.campaignPlayerId, event.troupe.id)
    }
}

/** Gives the draft's player [playerId] the troupe [troupeId]. */
fun CharacterViewModel.setCampaignPlayerTroupe(playerId: String, troupeId: Int) {
    // Without an open draft nothing changes; only the in-memory draft is updated, not the saved
    // campaign.
    val draft = campaignDraft.value ?: return
    campaignDraft.value = draft.copy(players = draft.players.map { if (it.id == playerId) it.copy(troupeId = troupeId) else it })
}

/**
 * Marks [game] played with [playerVictoryPoints] and gives the troupes the change in VP. With
 * [playerIds] the game keeps only those players: the others left it to join a 3-player game, the
 * round's first other unplayed game, whose players get +1 VP.
 */
internal suspend fun CharacterViewModel.recordCampaignGame(
    shown: Campaign,
    game: CampaignGame,
    playerVictoryPoints: Map<String, Int>,
    playerIds: List<String>?,
) {
    // The latest saved campaign, in case another result was recorded since the card was drawn.
    val campaign = state.value.campaigns.find { it.id == shown.id } ?: shown
    // Rounds are searched with `in`, which compares by equals, so a game that no longer equals one
    // in the saved campaign is not found and nothing is recorded.
    val round = campaign.rounds.find { game in it.games } ?: return
    val games = round.games.toMutableList()
    val index = games.indexOf(game)
    // The winner is the single top scorer: {A=4, B=2} makes A the winner, while {A=3, B=3} or an
    // empty map leaves winnerId null, which mpBonusPlayerIds reads as a game with no losers.
    val top = playerVictoryPoints.maxOfOrNull { it.value }
    games[index] = game.copy(
        playerIds = playerIds ?: game.playerIds,
        isPlayed = true,
        playerVictoryPoints = playerVictoryPoints,
        winnerId = playerVictoryPoints.filterValues { it == top }.keys.singleOrNull(),
    )
    // Joiners are the game's players missing from the new [playerIds]; with [playerIds] null there
    // are none.
    val joiners = game.playerIds - (playerIds ?: game.playerIds).toSet()
    // If no other game of the round is unplayed, the joiners are only dropped from this game and
    // join nothing.
    val other = games.indices.firstOrNull { it != index && !games[it].isPlayed }
    if (joiners.isNotEmpty() && other != null) {
        val g = games[other]
        // The +1 map is built from the game's players before the joiners are added, so each of
        // those players gets one VP more than they had.
        games[other] = g.copy(
            playerIds = g.playerIds + joiners,
            playerVictoryPoints = g.playerIds.associateWith { (g.playerVictoryPoints[it] ?: 0) + 1 },
        )
    }
    // The round is saved before any troupe is touched, and the saved games list carries both
    // changed games.
    repository.upsertCampaign(campaign.withRound(round.roundNumber) { it.copy(games = games) })
    // An edited result gives the troupes only the difference; an unplayed game gave nothing yet.
    val before = if (game.isPlayed) game.playerVictoryPoints else emptyMap()
    // Example: a result first saved as {A=3, B=1} and edited to {A=2, B=4} gives A -1 and B +3; a
    // player dropped from the map gets minus their old VP.
    val delta = (playerVictoryPoints.keys + before.keys).associateWith {
        (playerVictoryPoints[it] ?: 0) - (before[it] ?: 0)
    }
    RecordCampaignGameResultWithVp(delta, campaign, this)()
    // RecordCampaignGameResultWithVp skips falls, so an edit that lowers VP takes them back here.
    for ((playerId, vp) in delta.filterValues { it < 0 }) {
        // A player with no troupe, or whose troupe is not in the loaded list, is skipped.
        val troupeId = campaign.players.find { it.id == playerId }?.troupeId
        val troupe = state.value.troupes.find { it.id == troupeId } ?: continue
        repository.upsertTroupe(troupe.copy(victoryPoints = troupe.victoryPoints + vp))
    }
}

/**
 * Schedules the next round (round 1 when none): [games] as lists of player ids; players in no game
 * skip it, and the players of a game larger than [playersPerGame] start with +1 VP. From round 2
 * on, the round opens with the machination phase.
 */
fun CharacterViewModel.scheduleCampaignRound(campaign: Campaign, games: List<List<String>>, playersPerGame: Int) {
    // Round 1 when the campaign has no rounds yet, otherwise the round after currentRound; a round
    // already stored with that number is replaced below instead of being added twice.
    val number = if (campaign.rounds.isEmpty()) 1 else campaign.currentRound + 1
    val scheduled = games.filter { it.isNotEmpty() }
    // Example: with [playersPerGame] 3, games [[a,b,c,d],[e,f,g]] start a, b, c and d at 1 VP each
    // and e, f, g at none; a player in neither list lands in skipPlayerIds and gets the bye MP
    // later.
    val round = CampaignRound(
        roundNumber = number,
        games = scheduled.map { ids ->
            CampaignGame(ids, playerVictoryPoints = if (ids.size > playersPerGame) ids.associateWith { 1 } else emptyMap())
        },
        skipPlayerIds = campaign.players.map { it.id } - scheduled.flatten().toSet(),
    )
    // The maps still hold last round's plans; clearing them here matches machinationDraft = null
    // below, so the new round starts with empty choices.
    loadMachinationDraft(null)
    onEvent(CharacterEvent.SaveCampaign(campaign.copy(
        currentRound = number,
        rounds = campaign.rounds.filter { it.roundNumber != number } + round,
        machinationPhaseActive = number > 1,
        machinationDraft = null,
    )))
}

/** The machination maps as a draft by player id. */
fun CharacterViewModel.machinationDraftFromMaps(players: List<CampaignPlayer>): Map<String, PlayerMachinationDraft> =
    players.associate { p ->
        val id = p.id
        // Missing entries get defaults so every player has a full draft: no type, empty target,
        // not attacking, ASSAULT, and character index -1, which picks no character in
        // plannedAttacks.
        id to PlayerMachinationDraft(
            machinationType1[id], machinationTarget1[id] ?: "",
            machinationType2[id], machinationTarget2[id] ?: "",
            machinationType3[id], machinationTarget3[id] ?: "",
            machinationIsAttacking[id] == true, machinationAttackType[id] ?: AttackType.ASSAULT,
            machinationAttackTargetPlayer[id] ?: "", machinationAttackTargetChar[id] ?: -1,
        )
    }

/** Fills the machination maps from [draft]; null clears them. */
fun CharacterViewModel.loadMachinationDraft(draft: Map<String, PlayerMachinationDraft>?) {
    // Every map is cleared first, so a player missing from [draft] ends with no choices rather
    // than keeping old ones.
    listOf(machinationType1, machinationType2, machinationType3).forEach { it.clear() }
    listOf(machinationTarget1, machinationTarget2, machinationTarget3, machinationAttackTargetPlayer).forEach { it.clear() }
    machinationIsAttacking.clear(); machinationAttackType.clear(); machinationAttackTargetChar.clear()
    draft?.forEach { (id, d) ->
        machinationType1[id] = d.type1; machinationTarget1[id] = d.target1
        machinationType2[id] = d.type2; machinationTarget2[id] = d.target2
        machinationType3[id] = d.type3; machinationTarget3[id] = d.target3
        machinationIsAttacking[id] = d.isAttacking; machinationAttackType[id] = d.attackType
        machinationAttackTargetPlayer[id] = d.attackTargetPlayer; machinationAttackTargetChar[id] = d.attackTargetChar
    }
}

/** The machinations the maps plan: each chosen slot with its target (a player id). */
fun CharacterViewModel.plannedMachinations(players: List<CampaignPlayer>): List<CampaignMachination> =
    machinationDraftFromMaps(players).flatMap { (id, d) ->
        listOf(d.type1 to d.target1, d.type2 to d.target2, d.type3 to d.target3).mapNotNull { (type, target) ->
            type?.let { CampaignMachination(id, it.displayName, target.ifEmpty { null }) }
        }
    }

/** The attacks the maps plan; the target is picked by name, the character by troupe index. */
fun CharacterViewModel.plannedAttacks(campaign: Campaign): List<CampaignAttack> =
    machinationDraftFromMaps(campaign.players).entries.sortedWith(EntryKeyComparator<Any>()).mapNotNull { (id, d) ->
        val defender = campaign.players.find { it.name == d.attackTargetPlayer }
        // An attack counts only when isAttacking is set and the chosen name matches a campaign
        // player; when two players share that name, the first is taken.
        if (!d.isAttacking || defender == null) return@mapNotNull null
        val troupe = state.value.troupes.find { it.id == defender.troupeId }
        // The character index is looked up in the defender's troupe; -1, an index past its end or
        // a troupe that is not loaded all give a null character.
        CampaignAttack(id, listOf(defender.id), d.attackType, troupe?.characterIds?.getOrNull(d.attackTargetChar))
    }

/** Save Draft: keeps the maps in Campaign.machinationDraft. */
fun CharacterViewModel.saveMachinationDraft(campaign: Campaign) =
    onEvent(CharacterEvent.SaveCampaign(campaign.copy(machinationDraft = machinationDraftFromMaps(campaign.players))))

/** Confirm: the planned machinations and attacks become the current round's (the draft stays until MP). */
fun CharacterViewModel.confirmMachinations(campaign: Campaign) {
    // Both lists are read from the maps before saving, and withRound replaces the round's
    // machinations and attacks wholesale, so confirming again overwrites the earlier ones.
    val machinations = plannedMachinations(campaign.players)
    val attacks = plannedAttacks(campaign)
    onEvent(CharacterEvent.SaveCampaign(
        campaign.copy(machinationDraft = machinationDraftFromMaps(campaign.players))
            .withRound(campaign.currentRound) { it.copy(machinations = machinations, attacks = attacks) }
    ))
}

/**
 * Each player's pending MP for the round: +1 for a bye or a lost game last round, +1 per Support
 * and -1 per Sabotage aimed at them, minus the AP of the attacks they make.
 */
fun Campaign.pendingMpDeltas(): Map<String, Int> {
    // With no current round there is no pending MP.
    val round = currentCampaignRound ?: return emptyMap()
    // Only membership counts: a player who both lost last round and skips this one still gets just
    // +1.
    val bonus = mpBonusPlayerIds() + round.skipPlayerIds
    // Example: a player who lost last round, is named by one Support and one Sabotage and makes
    // one attack costing 2 AP gets 1 + 1 - 1 - 2 = -1.
    return players.associate { p ->
        p.id to (if (p.id in bonus) 1 else 0) +
            round.machinations.count { it.targetPlayerId == p.id && it.machinationName == MachinationType.SUPPORT.displayName } -
            round.machinations.count { it.targetPlayerId == p.id && it.machinationName == MachinationType.SABOTAGE.displayName } -
            round.attacks.filter { it.attackerPlayerId == p.id }.sumOf { it.type.actionPoints }
    }
}

/** Players who lost a game of the previous round: they get an MP bonus. */
fun Campaign.mpBonusPlayerIds(): Set<String> =
    rounds.find { it.roundNumber == currentRound - 1 }?.games.orEmpty()
        .filter { it.isPlayed && it.winnerId != null }
        .flatMap { it.playerIds - it.winnerId!! }.toSet()

/**
 * Confirm & View Rankings: adds each player's MP (pending delta plus [adjustments], never below 0), ends the
 * machination phase and returns the round rankings (rank by power, before and after).
 */
internal fun CharacterViewModel.applyMpDistribution(campaign: Campaign, adjustments: Map<String, Int>): List<RankedPlayer> {
    // The deltas come from the campaign as passed, whose current round holds the confirmed
    // machinations and attacks.
    val deltas = campaign.pendingMpDeltas()
    val results = campaign.players.map { p ->
        val total = (deltas[p.id] ?: 0) + (adjustments[p.id] ?: 0)
        // The floor applies to the stored MP only: a player with 1 MP and a total of -3 is left at
        // 0, while the result still reports -3.
        PlayerResult(p.copy(machinationPoints = (p.machinationPoints + total).coerceAtLeast(0)), total)
    }
    val updated = campaign.copy(players = results.map { it.updated }, machinationPhaseActive = false, machinationDraft = null)
    onEvent(CharacterEvent.SaveCampaign(updated))
    // The maps are cleared after saving, so the next machination phase starts empty.
    loadMachinationDraft(null)
    // VP do not change here, so one VP map serves both the before and the after figures.
    val vp = campaign.victoryPoints()
    val oldPowers = campaign.powers()
    val newPowers = updated.powers()
    // Tied players share a rank: powers 9, 7, 7, 3 give ranks 1, 2, 2, 4.
    val oldRank = rankOf(oldPowers)
    val newRank = rankOf(newPowers)
    return newPowers.map { power ->
        val player = updated.players.first { it.id == power.playerId }
        RankedPlayer(
            player, vp[player.id] ?: 0, oldPowers.first { it.playerId == player.id }.power, power.power,
            oldRank[player.id] ?: 0, newRank[player.id] ?: 0,
        )
    }
}

/** Opens AddEditCampaign on [campaign], or on a new one. */
fun CharacterViewModel.startCampaignDraft(campaign: Campaign?) {
    // A null [campaign] opens blankCampaign(): five rounds, games of six and four starting
    // characters.
    campaignDraft.value = campaign ?: blankCampaign()
}
