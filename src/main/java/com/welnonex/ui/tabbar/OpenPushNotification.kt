package com.welnonex.ui.tabbar

import android.os.Bundle
import com.PlayerApp
import com.socast.common.currentPlayerId
import com.socast.common.models.PushNotificationModel
import com.socast.common.objects.SettingsDataManager
import com.utils.Util

/**
 * Reloads the main settings, refreshes the songs list, opens the notification's URL
 * and logs the open events before clearing the pending push notification.
 */
suspend fun openPushNotification(context: TabBarActivity, pn: PushNotificationModel) {
    SettingsDataManager.getMainData(context)
    // A null player id would be sent as the text "null".
    context.tabBarViewModel?.refreshSongsList(currentPlayerId.value.toString())

    context.pushNotificationWebview(pn.url)

    // For example, id 42 gives the label "ID_42".
    val notificationLabel = "ID_" + pn.id
    val bundle = Bundle()
    bundle.putString("label", notificationLabel)
    bundle.putString("category", "Notifications")
    Util.util.logFirebaseEvent("Push_Notif_Open",context,bundle)

    val urlBundle = Bundle()
    // A null url is logged as the text "null".
    urlBundle.putString("URL", pn.url.toString())
    Util.util.logFirebaseEvent("Push_Notif_Open_URL",context,urlBundle)
    // Cleared last, after both open events are logged.
    PlayerApp.appInstance.pushNotification = null
}
