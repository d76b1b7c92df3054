/*
 * Runs the journey with assertions and adds two cases. The first is a new token for an endpoint
 * that the backend already holds but has disabled. The second is Cancel on one of two
 * notifications, followed by a push that carries no data.
 */
import backend.StationBackend
import org.junit.Assert.assertEquals
import org.junit.Test

class AppTest : AppJourney() {
    override fun see(what: String, expected: String?, actual: Any?) = assertEquals(what, expected, actual)

    @Test
    fun newTokenReenablesDisabledEndpointWithoutSubscribing() {
        // Token-1's endpoint starts out disabled; the app must re-enable it rather than create a
        // second endpoint, and must subscribe no topics.
        val endpoint = StationBackend.Endpoint("token-1", "arn:endpoint", "false")
        backend.endpoints += endpoint
        launch().also { service().onNewToken("token-1") }
        waitFor { endpoint.enabled.takeIf { it == "true" } }
        assertEquals(listOf(endpoint), backend.endpoints)
        assertEquals(emptyList<String>(), endpoint.topics)
    }

    @Test
    fun cancelRemovesItsOwnNotificationAndMessageWithoutDataStillShows() {
        push(mapOf("message" to "Hello", "id" to "42"))
        push(mapOf("message" to "Other", "id" to "7"))
        // actions[0] is Cancel; its broadcast reaches NotificationReceiver, which cancels only id
        // 42.
        notifications.getNotification(42).actions[0].actionIntent.send()
        waitFor { Unit.takeIf { notifications.size() == 1 } }
        assertEquals(listOf(7), notifications.activeNotifications.map { it.id })
        // An empty message still posts a notification and leaves a pending push with no id or url.
        push(emptyMap())
        assertEquals(2, notifications.size())
        assertEquals("null null", pending())
    }
}
