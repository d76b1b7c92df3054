// Stand-in for Firebase Cloud Messaging's message: its sender, recipient, data and notification body.
package com.google.firebase.messaging

class RemoteMessage(
    val data: Map<String, String>,
    val from: String? = null,
    val to: String? = null,
    val notification: Notification? = null
) {
    class Notification(val body: String?)
}
