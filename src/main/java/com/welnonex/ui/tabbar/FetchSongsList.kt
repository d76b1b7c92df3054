package com.welnonex.ui.tabbar

import com.pattison.ckovfm.R
import com.socast.common.enums.ResultStatus

/**
 * Requests the songs list of the given player for this station.
 */
suspend fun fetchSongsList(model: TabBarViewModel, playerId: String): ResultStatus =
    model.currentSongRepository
        .getSongsList(model.context.getString(R.string.ActualID), playerId)
