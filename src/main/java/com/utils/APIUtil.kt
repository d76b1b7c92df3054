/*
 * Sends subscription requests to manageSubscriptions as multipart text fields and does not wait
 * for them, using Retrofit's enqueue. Callers reach it through the shared instance.
 */
package com.utils

import android.content.Context
import com.objects.ServiceBuilder
import com.socast.common.interfaces.APIInterface
import com.socast.common.models.EndPointAttributes
import com.socast.common.models.NotificationTopic
import java.util.HashMap
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class APIUtil
{
    companion object
    {
        // The one shared instance that callers use.
        val util = APIUtil()
    }

    /** Subscribes the endpoint of the saved push token to the topic. */
    fun endPointSubscribe(topic: NotificationTopic, context: Context) {
        // Sends nothing when no push token has been saved yet.
        val pushID = Util.util.getToken(context) ?: return
        val text = "text/plain".toMediaTypeOrNull()
        val req = HashMap<String, RequestBody>()
        // The action part picks the operation. topicArn names the topic, and pushID names the
        // device whose endpoint is subscribed.
        req["action"] = "endpointSubscribe".toRequestBody(text)
        req["topicArn"] = topic.topicArn.toRequestBody(text)
        req["pushID"] = pushID.toRequestBody(text)
        // Both callbacks are empty, so the reply is never read and the caller learns nothing of
        // the outcome.
        ServiceBuilder.buildService(APIInterface::class.java, 2).getManageSubscriptions(req)
            .enqueue(object : Callback<EndPointAttributes?> {
                override fun onResponse(call: Call<EndPointAttributes?>, response: Response<EndPointAttributes?>) {}

                override fun onFailure(call: Call<EndPointAttributes?>, t: Throwable) {}
            })
    }
}
