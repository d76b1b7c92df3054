/*
 * Drives the whole app under Robolectric against a StationBackend on localhost: launch, a new push
 * token, a push message, a tap on its notification, and logging out. Subclasses decide what see
 * does with each step's expected and actual text: AppTest asserts it and Start prints it. Network
 * replies arrive off the main thread, so waitFor keeps running the main looper until a value
 * appears. Each instance points ServiceBuilder at its own backend and clears the shared settings
 * and current player, because those globals outlive any one test.
 */
import android.app.Notification
import android.content.Context
import android.os.Looper
import android.view.ViewGroup
import android.webkit.WebView
import backend.StationBackend
import com.PlayerApp
import com.google.firebase.messaging.RemoteMessage
import com.objects.ServiceBuilder
import com.services.FirebaseMessagingService
import com.socast.common.currentPlayerId
import com.socast.common.models.MainData
import com.socast.common.models.NotificationTopic
import com.socast.common.objects.SettingsDataManager
import com.utils.Util
import com.welnonex.ui.tabbar.TabBarActivity
import com.welnonex.ui.tabbar.logOutUser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenu
import org.robolectric.shadows.ShadowLog

/** A user's way through the app: the tests check what it shows, the start prints it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppJourney {
    val app get() = RuntimeEnvironment.getApplication()
    val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager)
    /**
     * Station ckovfm has two topics and players p1 and p2, with one song each; session-1 is the
     * only signed-in session.
     */
    val backend = StationBackend(
        mapOf("ckovfm" to MainData(listOf(NotificationTopic("arn:news"), NotificationTopic("arn:traffic")), listOf("p1", "p2"))),
        mapOf(("ckovfm" to "p1") to listOf("Song A"), ("ckovfm" to "p2") to listOf("Song B")),
        mutableSetOf("session-1"))

    init {
        ServiceBuilder.baseUrl = backend.url
        SettingsDataManager.mainData = null
        currentPlayerId.value = null
    }

    /**
     * Shuts down this test's mock server so its port is released.
     */
    @After
    fun stop() = backend.server.shutdown()

    abstract fun see(what: String, expected: String?, actual: Any?)

    /** The launch, a new token, a push message (-Dtoken, -Dmessage, -Durl, -Did), its tap, and Log out. */
    @Test
    fun journey() {
        // A system property of the same name can override each of the four values; zip pairs
        // defaults with keys in order, so token falls back to token-1.
        val (token, message, url, id) = listOf("token-1", "Hello", "https://a.example/", "42")
            .zip(listOf("token", "message", "url", "id")) { value, key -> System.getProperty(key, value) }
        val activity = launch()
        // Before anything is fetched, the songs list is null and no analytics event has been
        // logged.
        see("Launched: songs, events", "null []", "${activity.tabBarViewModel!!.currentSongRepository.songsList} ${events()}")
        service().onNewToken(token)
        // Waits until exactly one endpoint exists and has both ckovfm topics, since the
        // subscriptions are sent asynchronously.
        val endpoint = waitFor { backend.endpoints.singleOrNull()?.takeIf { it.topics.size == 2 } }
        see("Saved token; endpoint's token, enabled, topics", "$token; $token true [arn:news, arn:traffic]",
            "${Util.util.getToken(app)}; ${endpoint.pushID} ${endpoint.enabled} ${endpoint.topics}")
        push(mapOf("message" to message, "url" to url, "id" to id))
        see("Pending push", "$id $url", pending())
        val n = notifications.allNotifications.last()
        see("Notification", "notification_CKOV FM Notifications $message [Cancel, View]",
            "${n.channelId} ${n.extras.getString("android.title")} ${n.extras.getString("android.text")} ${n.actions.map { it.title }}")
        // The tap loads the pushed url and the songs of p1, which getMainData made current as the
        // first player, giving Song A.
        see("Tapped: web view, songs of ${currentPlayerId.value}, events", "$url [Song A] [Push_Notif_Open Bundle[{category="
            + "Notifications, label=ID_$id}], Push_Notif_Open_URL Bundle[{URL=$url}]]", shown(launch(n)))
        // Opening the notification has cleared the pending push.
        see("Pending push", null, pending())
        // Before any access token is stored, logging out must give FAILURE.
        see("Log out without a token", "FAILURE", runBlocking { logOutUser(activity.tabBarViewModel!!) }.name)
        // commit() writes synchronously, so the token is in place before the menu item is chosen.
        app.getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("accessToken", "session-1").commit()
        // Builds the activity's own options menu and picks its only item, as a user tapping Log
        // out would.
        activity.onOptionsItemSelected(RoboMenu(activity).also { activity.onCreateOptionsMenu(it) }.getItem(0))
        // Logout runs in a coroutine; the removal of the access token marks its success.
        waitFor { Unit.takeIf { Util.util.getAccessToken(app) == null } }
        // The backend drops session-1 when it accepts the logout.
        see("Logged out of session-1; sessions left", "[]", backend.sessions.toString())
    }

    /**
     * Creates a fresh service instance on each call.
     */
    fun service(): FirebaseMessagingService = Robolectric.buildService(FirebaseMessagingService::class.java).create().get()

    fun push(data: Map<String, String>) = service().onMessageReceived(RemoteMessage(data))

    /**
     * Gives "id url", or null when no push is pending; a push with no data gives "null null".
     */
    fun pending() = PlayerApp.appInstance.pushNotification?.run { "$id $url" }

    /** Starts TabBarActivity as the launcher or a tap does. */
    fun launch(notification: Notification? = null): TabBarActivity {
        // Sending the contentIntent first makes nextStartedActivity the intent the notification
        // names; with no notification, nothing was started and the activity gets Robolectric's
        // default intent.
        notification?.contentIntent?.send()
        val activity = Robolectric.buildActivity(TabBarActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        // onCreate loads the main settings on either path, so waiting for them also makes sure a
        // current player is set.
        waitFor { SettingsDataManager.mainData }
        return activity
    }

    /**
     * Waits for the songs list, then finds the WebView that TabBarActivity set as its whole
     * content view.
     */
    fun shown(activity: TabBarActivity) = waitFor { activity.tabBarViewModel!!.currentSongRepository.songsList }.let {
        val webView = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as WebView
        "${shadowOf(webView).lastLoadedUrl} $it ${events()}"
    }

    /**
     * The FirebaseAnalytics stub logs each event under this tag as its name followed by its
     * bundle.
     */
    fun events() = ShadowLog.getLogsForTag("FirebaseAnalytics").map { it.msg }

    /**
     * Polls up to 1000 times, running pending main-thread work and then sleeping 10 ms each time
     * (about ten seconds in all), and throws AssertionError if the value is still null.
     */
    fun <T : Any> waitFor(value: () -> T?): T {
        repeat(1000) {
            shadowOf(Looper.getMainLooper()).idle()
            value()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }
}

/**
 * Runs the journey and prints each step's actual value, ignoring the expected one.
 */
class Start : AppJourney() {
    override fun see(what: String, expected: String?, actual: Any?) = println("$what: $actual")
}
