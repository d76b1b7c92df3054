// Stand-in for Firebase Analytics, which can't be had here: logEvent writes the event to the log.
package com.google.firebase.analytics

import android.content.Context
import android.os.Bundle
import android.util.Log

class FirebaseAnalytics {
    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", "$name $params")
    }

    companion object {
        fun getInstance(context: Context) = FirebaseAnalytics()
    }
}
