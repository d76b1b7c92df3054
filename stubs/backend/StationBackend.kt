// Stand-in for the station's back-end, which can't be had here: a server on localhost that keeps push
// endpoints (per token, with their enabled flag and topics), main settings per station, songs per station
// and player, and signed-in sessions, and answers from that state.
package backend

import com.google.gson.Gson
import com.socast.common.models.MainData
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/**
 * dispatch serves one request at a time, answering Gson JSON, or status 400 when a lookup gives
 * null. In subscription forms an endpoint is matched by endpointArn if given, else pushID, and
 * createPlatformEndpoint adds one only when none matches.
 */
class StationBackend(
    val mainData: Map<String, MainData>,
    val songs: Map<Pair<String, String>, List<String>>,
    val sessions: MutableSet<String>
) : Dispatcher() {
    class Endpoint(var pushID: String, val endpointArn: String, var enabled: String) {
        val topics = mutableListOf<String>()
    }

    val endpoints = mutableListOf<Endpoint>()
    val server = MockWebServer().also { it.dispatcher = this }
    val url = server.url("/").toString()

    @Synchronized
    override fun dispatch(request: RecordedRequest): MockResponse {
        val query = request.requestUrl!!
        val stationId = query.queryParameter("stationId")
        val answer = when (query.encodedPath) {
            "/mainData" -> mainData[stationId]
            "/songs" -> songs[stationId to query.queryParameter("playerId")]
            "/logout" -> if (sessions.remove(request.getHeader("accessToken"))) Unit else null
            "/manageSubscriptions" -> manage(form(request))
            else -> null
        }
        return if (answer == null) MockResponse().setResponseCode(400) else MockResponse().setBody(Gson().toJson(answer))
    }

    private fun manage(form: Map<String, String>): Any? {
        var endpoint = endpoints.find {
            if ("endpointArn" in form) it.endpointArn == form["endpointArn"] else it.pushID == form["pushID"]
        }
        when (form["action"]) {
            "createPlatformEndpoint" -> endpoint = endpoint ?: Endpoint(form.getValue("pushID"),
                form["platformApplicationArn"] + "/" + endpoints.size, "true").also { endpoints += it }
            "setEndpointAttributes" -> endpoint?.apply { pushID = form.getValue("pushID"); enabled = form.getValue("enabled") }
            "endpointSubscribe" -> endpoint?.topics?.add(form.getValue("topicArn"))
            "getEndpointAttributes" -> {}
            else -> return null
        }
        return endpoint?.run { mapOf("data" to mapOf("endpointArn" to endpointArn, "enabled" to enabled)) }
    }

    private fun form(request: RecordedRequest): Map<String, String> {
        val reader = MultipartReader(request.body, request.getHeader("Content-Type")!!.toMediaType().parameter("boundary")!!)
        val form = HashMap<String, String>()
        while (true) {
            val part = reader.nextPart() ?: return form
            form[part.headers["Content-Disposition"]!!.substringAfter("name=\"").substringBefore('"')] = part.body.readUtf8()
        }
    }
}
