package com

import android.app.Application
import com.socast.common.models.PushNotificationModel

class PlayerApp : Application()
{
    /** The push notification that a tap on it opens next. */
    var pushNotification: PushNotificationModel? = null

    override fun onCreate() {
        super.onCreate()
        appInstance = this
    }

    companion object
    {
        lateinit var appInstance: PlayerApp
    }
}
