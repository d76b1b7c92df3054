/*
 * Holds the station's main settings, fetched for the station id taken from the app's string
 * resources. A current player is chosen only if none is set yet.
 */
package com.socast.common.objects

import android.content.Context
import com.objects.ServiceBuilder
import com.socast.common.R
import com.socast.common.currentPlayerId
import com.socast.common.interfaces.APIInterface
import com.socast.common.models.MainData

object SettingsDataManager
{
    var mainData: MainData? = null

    /** Fetches the station's main settings; with no current player, the first becomes current. */
    suspend fun getMainData(context: Context) {
        // The getOrNull() ?: return returns before the assignment when the call throws, so
        // mainData keeps its old value.
        mainData = runCatching {
            ServiceBuilder.buildService(APIInterface::class.java, 2).getMainData(context.getString(R.string.ActualID))
        }.getOrNull() ?: return
        // A player already chosen stays chosen; an empty or missing players list leaves the id
        // null.
        if (currentPlayerId.value == null) {
            currentPlayerId.value = mainData?.players?.firstOrNull()
        }
    }
}
