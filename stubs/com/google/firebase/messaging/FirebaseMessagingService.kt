// Stand-in for Firebase Cloud Messaging's service, which can't be had here: the push service (or the
// runner and tests in its place) calls onNewToken and onMessageReceived on it.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent

open class FirebaseMessagingService : Service() {
    override fun onBind(intent: Intent?) = null

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}

    open fun onNewToken(token: String) {}
}
