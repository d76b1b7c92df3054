/*
 * Turns incoming cloud messages into local notifications and registers each new push token with a
 * server-side endpoint. A data payload goes straight to showNotification, which also stores the
 * message's id and url in the app-wide pushNotification field for the opened screen to read. A new
 * token is saved, then passed through a chain of asynchronous multipart calls:
 * createPlatformEndPoint, then getEndPointAttributes, then either setEndPointAttributes or one
 * topic subscription per configured notification. Each step starts only from the previous step's
 * successful callback, and failures are dropped, so a failed or empty response simply ends the
 * chain.
 */
package com.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.NotificationReceiver
import com.PlayerApp
import com.welnonex.ui.tabbar.TabBarActivity
import com.google.firebase.messaging.RemoteMessage
import com.objects.ServiceBuilder
import com.socast.common.R
import com.socast.common.interfaces.APIInterface
import com.socast.common.models.EndPointAttributes
import com.socast.common.models.PushNotificationModel
import com.socast.common.objects.SettingsDataManager
import com.utils.APIUtil
import com.utils.Util
import java.util.HashMap
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Declared under the same simple name as its library superclass, so the superclass is written
 * fully qualified.
 */
class FirebaseMessagingService : com.google.firebase.messaging.FirebaseMessagingService()
{
    companion object
    {
        private val TAG = "MyFirebaseMsgService"
    }


    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        Log.e(TAG, "From: " + remoteMessage.from)

        // Check if message contains a data payload.
        remoteMessage.data.apply {
            // The block runs for every message, even one with an empty data map; message, url and
            // id are then all null and a notification with no text is still posted.
            Log.e(TAG, "Message data payload: " + remoteMessage.data)
            showNotification(remoteMessage.data["message"], remoteMessage.data["url"], remoteMessage.data["id"])
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.apply {
            // A notification payload is only logged here; its title and body are not shown by this
            // code.
            Log.e(TAG, "Message Notification Body: " + body)
        }

        remoteMessage.to

    }

    /**
     * The service itself is passed as the Context that the later network callbacks use.
     */
    override fun onNewToken(token: String) = sendRegistrationToServer(token, this)

    /**
     * Registers the token with the server and stores it locally.
     */
    fun sendRegistrationToServer(token: String?,context:Context) {
        // A null token is ignored: nothing is saved and no endpoint is created.
        if (token != null) {
            // Saved before the network chain starts, so that it is there when
            // setEndPointAttributes and the topic subscriptions read it back.
            Util.util.saveToken(token,context)
            createPlatformEndPoint(token,context)
        }

    }

    /**
     * These strings are sent as the "action" form field, which tells the server which operation
     * each request performs.
     */
    var createPlatformEndpoint: String="createPlatformEndpoint"
    var getEndpointAttributes="getEndpointAttributes"
    var setEndpointAttributes="setEndpointAttributes"
    var endpointSubscribe="endpointSubscribe"
    var endpointUnsubscribe="endpointUnsubscribe"

    var topicARN="topicArn"

    var protocolSelf="application";

    // Creates a platform endpoint for the push token
    fun createPlatformEndPoint(pushID: String,context: Context) {
        // A new service object is built for each request; the calls in this class share no client
        // state.
        val apiInterface = ServiceBuilder.buildService(APIInterface::class.java, 2)

        val action = createPlatformEndpoint

        val pushIdKey = "pushID"

        val platformApplicationArnKey = "platformApplicationArn"

        // Every part is sent as a text/plain form field under its key.
        val req = HashMap<String, RequestBody>()

        req["action"] = action.toRequestBody("text/plain".toMediaTypeOrNull())
        req[pushIdKey] = pushID.toRequestBody("text/plain".toMediaTypeOrNull())
        // The platform application ARN comes from a string resource, not from the server.
        req[platformApplicationArnKey] = context.getString(R.string.ARN).toRequestBody("text/plain".toMediaTypeOrNull())


        val call =apiInterface.getManageSubscriptions( req )

        call.enqueue(object : Callback<EndPointAttributes?> {
            override fun onResponse(call: Call<EndPointAttributes?>, response: Response<EndPointAttributes?>) {
                // The chain moves on only when the body has an endpointArn; a null body or null
                // data stops it silently.
                val endPointArn = response.body()?.data?.endpointArn
                if (endPointArn != null) {
                    this@FirebaseMessagingService.getEndPointAttributes(endPointArn, context)
                }
            }

            // Failures are ignored and not retried here, though the token was already saved before
            // this call.
            override fun onFailure(call: Call<EndPointAttributes?>, t: Throwable) {}
        })
    }


    fun getEndPointAttributes(endPointArn: String, context: Context)
    {
        val apiInterface = ServiceBuilder.buildService(APIInterface::class.java, 2)

        val action = getEndpointAttributes
        val endpointArnKey = "endpointArn"

        val req = HashMap<String, RequestBody>()

        req["action"] = action.toRequestBody("text/plain".toMediaTypeOrNull())
        req[endpointArnKey] = endPointArn.toRequestBody("text/plain".toMediaTypeOrNull())

        // Reading and writing attributes use the same interface method; only the "action" field
        // tells them apart.
        val call = apiInterface.getEndPointAttributes(req)
        call.enqueue(object : Callback<EndPointAttributes?> {
            override fun onResponse(call: Call<EndPointAttributes?>, response:  Response<EndPointAttributes?>) {
                val attributes = response.body()
                if (attributes != null) {
                    // This is an exact string match: only "false" triggers re-enabling, while any
                    // other value, such as "true" or "False", falls through to subscribing.
                    if(attributes.data.enabled == "false")
                    {
                        // On this path no topic subscriptions follow, because
                        // setEndPointAttributes ignores its response.
                        setEndPointAttributes(endPointArn,context)
                    }
                    else{
                        // If mainData or its notifications list is null, no subscription request
                        // is sent.
                        SettingsDataManager.mainData?.notifications?.forEach { notification ->
                            APIUtil.util.endPointSubscribe(notification,context)
                        }
                    }
                    System.out.print(attributes)
                }
            }

            override fun onFailure(call: Call<EndPointAttributes?>, t: Throwable) {}
        })
    }


/**
 * Re-enables the endpoint by sending enabled=true together with the locally saved token; if no
 * token was saved, it returns before any request is made.
 */
fun setEndPointAttributes(endPointArn: String, context: Context)
{
    val apiInterface = ServiceBuilder.buildService(APIInterface::class.java, 2)

    val action = setEndpointAttributes

    val pushIdKey = "pushID"
    val endpointArnKey = "endpointArn"

    val enabledKey = "enabled"

    val pushID = Util.util.getToken(context)

    if(pushID == null)
    {
        return
    }

    val req = HashMap<String, RequestBody>()

    req["action"] = action.toRequestBody("text/plain".toMediaTypeOrNull())
    req[enabledKey] = "true".toRequestBody("text/plain".toMediaTypeOrNull())
    req[pushIdKey] = pushID.toRequestBody("text/plain".toMediaTypeOrNull())
    req[endpointArnKey] = endPointArn.toRequestBody("text/plain".toMediaTypeOrNull())

    val call = apiInterface.getEndPointAttributes(req)
    call.enqueue(object : Callback<EndPointAttributes?> {
        override fun onResponse(call: Call<EndPointAttributes?>, response: Response<EndPointAttributes?>) {}

        override fun onFailure(call: Call<EndPointAttributes?>, t: Throwable) {}
    })
}

    /**
     * Builds and posts one high-priority notification whose tap and "View" action open
     * TabBarActivity.
     */
    fun showNotification(message: String?,url:String?,id: String?)
    {


        val intent = Intent(this , TabBarActivity::class.java)
        // Kotlin's toString() on a null String gives the text "null", so a missing id or url is
        // stored as "null", not as null.
        // The tap intent carries no extras; the app reads this shared field instead, so each new
        // message overwrites the previous one and a tap opens the latest.
        PlayerApp.appInstance.pushNotification=
        PushNotificationModel(id.toString(),url.toString())
        // If TabBarActivity is already in the task, the activities above it are cleared so it
        // comes to the front.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // One channel per app name, for example "notification_Radio" for an app named "Radio".
        val notificationChannelId = "notification_" + getString(R.string.app_name)

        // Use the numeric id when present, otherwise a random one
        val notificationId = id?.toIntOrNull() ?: (0..1000000).random()

        // Request code 0 and an extra-less intent make this PendingIntent the same for every
        // notification, which is why the target reads the shared pushNotification field.
        val pendingIntent = PendingIntent.getActivity(this,    0, intent, PendingIntent.FLAG_IMMUTABLE)

        val notificationBuilder =
            NotificationCompat.Builder(this.applicationContext,notificationChannelId)
            .setAutoCancel(true)
                .setSmallIcon(R.mipmap.push_notifications_icon)
                .setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
                .setOnlyAlertOnce(true)
            .setContentIntent(pendingIntent)
        // The title is fixed; a null message leaves the body empty.
        notificationBuilder.setContentTitle("Notifications")
            .setContentText(message).setSmallIcon(R.mipmap.push_notifications_icon)
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // Priority drives alerting before Android O; from O on, the channel's importance governs
        // instead.
        notificationBuilder.priority = NotificationCompat.PRIORITY_HIGH
//Style
        notificationBuilder.setStyle(NotificationCompat.BigTextStyle().bigText(message));

        val cancelIntent = Intent(this ,  NotificationReceiver::class.java)
        // For id "42" the receiver gets 42; for a null or non-numeric id it gets the random value
        // chosen above.
        cancelIntent.putExtra("notificationId",notificationId)
        // Using notificationId as the request code gives each notification its own cancel
        // PendingIntent, and FLAG_UPDATE_CURRENT refreshes the extra when an id repeats.
        val cancelPendingIntent = PendingIntent.getBroadcast(this, notificationId, cancelIntent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        notificationBuilder.addAction(R.mipmap.push_notifications_icon, "Cancel", cancelPendingIntent)
        // "View" reuses the tap intent, so it behaves the same as tapping the notification.
        notificationBuilder.addAction(R.mipmap.push_notifications_icon, "View", pendingIntent)

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            notificationBuilder.setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE);
        }
        var notificationManager = getSystemService(
            Context.NOTIFICATION_SERVICE) as NotificationManager
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O)
        {
            // Channels are required from Android O; creating one with an existing id keeps the
            // settings the user already chose for it.
            val notificationChannel=NotificationChannel(notificationChannelId, "Notifications", NotificationManager.IMPORTANCE_HIGH)
            notificationManager.createNotificationChannel(notificationChannel)
            notificationChannel.importance=NotificationManager.IMPORTANCE_HIGH
        }
        notificationBuilder.setChannelId(notificationChannelId)
        // Posting again with the same id replaces the earlier notification, so repeated messages
        // with id "42" update one entry.
        notificationManager.notify(notificationId,notificationBuilder.build())
    }


    private fun sendNotification(messageBody: String) {
    }
}
