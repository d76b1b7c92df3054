/*
 * Shows a full-screen WebView with a Log out menu entry. On creation it either opens the pending
 * push notification or fetches the station's main settings. Logging out runs through
 * TabBarViewModel's coroutine scope.
 */
package com.welnonex.ui.tabbar

import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.webkit.WebView
import com.PlayerApp
import com.socast.common.objects.SettingsDataManager
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class TabBarActivity : Activity()
{
    /**
     * Set in onCreate and null before that.
     */
    var tabBarViewModel: TabBarViewModel? = null
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webView = WebView(this)
        setContentView(webView)
        tabBarViewModel = TabBarViewModel(this)
        // A tapped push notification lands here; opening it loads the main settings too.
        MainScope().launch {
            val pn = PlayerApp.appInstance.pushNotification
            if (pn != null) openPushNotification(this@TabBarActivity, pn)
            else SettingsDataManager.getMainData(this@TabBarActivity)
        }
    }

    /**
     * A null url leaves the WebView showing what it had.
     */
    fun pushNotificationWebview(url: String?) {
        url?.let(webView::loadUrl)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add("Log out")
        return true
    }

    /**
     * Any menu item logs out, since Log out is the only item added.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        tabBarViewModel?.logOut()
        return true
    }
}
