/*
 * Declares the Retrofit calls to the station back-end. The two multipart calls to
 * manageSubscriptions return a Call that the caller enqueues. The others are suspend functions
 * that run inside a coroutine.
 */
package com.socast.common.interfaces

import com.socast.common.models.EndPointAttributes
import com.socast.common.models.MainData
import java.util.HashMap
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.Query

interface APIInterface
{
    /** The "action" part chooses the operation on the device's push endpoint. */
    @Multipart
    @POST("manageSubscriptions")
    fun getManageSubscriptions(@PartMap req: HashMap<String, RequestBody>): Call<EndPointAttributes?>

    // Posts to the same path as getManageSubscriptions, so only the parts of the request decide
    // what the back-end does.
    @Multipart
    @POST("manageSubscriptions")
    fun getEndPointAttributes(@PartMap req: HashMap<String, RequestBody>): Call<EndPointAttributes?>

    // Returns the body itself, so a non-2xx reply or a network error is thrown;
    // SettingsDataManager wraps the call in runCatching for this reason.
    @GET("mainData")
    suspend fun getMainData(@Query("stationId") stationId: String): MainData

    // Wrapped in Response so that callers check isSuccessful rather than catching HTTP errors.
    @GET("songs")
    suspend fun getSongsList(@Query("stationId") stationId: String, @Query("playerId") playerId: String): Response<List<String>>

    // The access token goes in a header, and the station id goes in the query.
    @POST("logout")
    suspend fun logOut(@Query("stationId") stationId: String, @Header("accessToken") accessToken: String): Response<Unit>
}
