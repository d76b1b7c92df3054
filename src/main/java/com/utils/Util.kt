/*
 * Keeps the push token and the access token in the private preferences file named user. It also
 * passes analytics events to Firebase Analytics.
 */
package com.utils

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

class Util
{
    companion object
    {
        val util = Util()
    }

    // apply() writes to disk in the background, but the in-memory preferences return the new value
    // at once.
    fun saveToken(token: String, context: Context) = prefs(context).edit().putString("token", token).apply()

    fun getToken(context: Context): String? = prefs(context).getString("token", null)

    // Null until an access token is stored, and null again after removeAccessToken.
    fun getAccessToken(context: Context): String? = prefs(context).getString("accessToken", null)

    fun removeAccessToken(context: Context) = prefs(context).edit().remove("accessToken").apply()

    fun logFirebaseEvent(name: String, context: Context, bundle: Bundle) =
        FirebaseAnalytics.getInstance(context).logEvent(name, bundle)

    private fun prefs(context: Context) = context.getSharedPreferences("user", Context.MODE_PRIVATE)
}
