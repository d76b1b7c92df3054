/*
 * Logs the user out of a station on the back-end. Only a 2xx reply deletes the stored access
 * token. A thrown error or a refused logout gives FAILURE and keeps the token.
 */
package com.socast.common.repositories

import android.content.Context
import com.objects.ServiceBuilder
import com.socast.common.enums.ResultStatus
import com.socast.common.interfaces.APIInterface
import com.utils.Util

class UserRepository(private val context: Context)
{
    /** On success the stored access token is removed. */
    suspend fun logOut(stationId: String, accessToken: String): ResultStatus {
        val response = runCatching {
            ServiceBuilder.buildService(APIInterface::class.java, 2).logOut(stationId, accessToken)
        }.getOrNull()
        if (response?.isSuccessful != true) return ResultStatus.FAILURE
        Util.util.removeAccessToken(context)
        return ResultStatus.SUCCESS
    }
}
