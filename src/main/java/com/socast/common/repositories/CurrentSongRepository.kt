/*
 * Fetches one player's songs for a station and keeps the last list that succeeded. A thrown error
 * and a non-2xx reply both give FAILURE and leave songsList unchanged.
 */
package com.socast.common.repositories

import com.objects.ServiceBuilder
import com.socast.common.enums.ResultStatus
import com.socast.common.interfaces.APIInterface

class CurrentSongRepository
{
    /** The songs list last got. */
    var songsList: List<String>? = null

    suspend fun getSongsList(stationId: String, playerId: String): ResultStatus {
        val response = runCatching {
            ServiceBuilder.buildService(APIInterface::class.java, 2).getSongsList(stationId, playerId)
        }.getOrNull()
        if (response?.isSuccessful != true) return ResultStatus.FAILURE
        // A 2xx reply with no body sets songsList to null.
        songsList = response.body()
        return ResultStatus.SUCCESS
    }
}
