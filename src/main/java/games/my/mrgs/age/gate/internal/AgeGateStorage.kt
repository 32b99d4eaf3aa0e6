/*
 * Holds the age gate's shared state and keeps its data in the "mrgs.age.gate" shared preferences.
 * logEvent appends an event to a JSON array stored under "events". If the project id and secret
 * are set, it then sends the whole queue on a background thread. sendEvents snapshots the queue,
 * posts a signed payload, and on success drops exactly the events it sent, keeping any added
 * meanwhile. Every read-modify-write of the queue runs under lock. saveResponse separately
 * overwrites the last age range response under "last_response".
 */
package games.my.mrgs.age.gate.internal

import android.content.Context
import android.util.Log
import app.tornerio.MrgsCrypto
import games.my.mrgs.MRGSMap
import games.my.mrgs.MRGSPlatform
import games.my.mrgs.MRGService
import games.my.mrgs.age.gate.MRGSAgeGate
import games.my.mrgs.age.gate.MRGSAgeGateConfig
import games.my.mrgs.age.gate.MRGSAgeRangeResponse
import games.my.mrgs.internal.GdprHashStorage
import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.internal.api.HttpUrlClient
import games.my.mrgs.internal.api.RequestBuilder
import games.my.mrgs.internal.utils.ThreadUtils
import interceptor.InterceptorChain
import org.json.JSONArray
import org.json.JSONObject

internal object AgeGateStorage {
    val config = MRGSAgeGateConfig()

    /**
     * Keyed by platform; LinkedHashMap keeps platforms in insertion order.
     */
    val cache = LinkedHashMap<MRGSPlatform, MRGSAgeGate>()

    /**
     * Guards the "events" string so storeEvents and sendEvents never interleave their
     * read-modify-write steps.
     */
    val lock = Any()
    val lazyStore = lazy { StubAgeGate() }

    /**
     * Read by logEvent together with projectId; while either is null or empty, events are queued
     * but not sent.
     */
    var projectSecret: String? = null
    var projectId: String? = null

    fun logEvent(
        context: Context,
        event: Event,
    ) {
        MRGServiceImpl.setAppContext(context)
        // The event is stored before the credential check, so it stays queued and goes out with a
        // later send once both values are set.
        storeEvents(context, listOf(event))

        // Copied to locals so the background send uses the values seen now, and so the null checks
        // smart-cast them to non-null.
        val id = projectId
        val secret = projectSecret

        if (id.isNullOrEmpty() || secret.isNullOrEmpty()) {
            Log.w(
                "MRGService",
                "[MRGSAgeGate] #logEvent couldn't send events, cause: " + "projectId or projectSecret wasn't set up",
            )

            return
        }

        // sendEvents blocks on the network, so it must not run on the caller's thread.
        ThreadUtils.invokeInBackground { sendEvents(context, id, secret) }
    }

    fun saveResponse(
        context: Context,
        response: MRGSAgeRangeResponse,
    ) {
        val preferences = context.getSharedPreferences("mrgs.age.gate", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        val item = JSONObject()
        item.put("legalStatus", response.userLegalStatus.name)
        // Null fields are omitted from the JSON rather than written as null.
        response.installId?.also { item.put("installId", it) }
        response.userId?.also { item.put("userId", it) }
        response.ageLower?.also { item.put("ageLower", it) }
        response.ageUpper?.also { item.put("ageUpper", it) }
        response.mostRecentApprovalDate?.also {
            item.put(
                "mostRecentApprovalDate",
                it,
            )
        }
        // Replaces any earlier response; apply writes to disk asynchronously.
        editor.putString("last_response", item.toString())
        editor.apply()
    }

    /** Keeps events until they are sent, in the age gate preferences. */
    fun storeEvents(context: Context, events: List<Event>) {
        val preferences = context.getSharedPreferences("mrgs.age.gate", Context.MODE_PRIVATE)
        synchronized(lock) {
            // A missing key defaults to "[]", so the first call starts from an empty array.
            val stored = JSONArray(preferences.getString("events", "[]"))
            events.forEach { stored.put(it.toJson()) }
            preferences.edit().putString("events", stored.toString()).apply()
        }
    }

    /**
     * Sends the stored events to the MRGS service, signed with the project secret, and forgets
     * them once it accepted them. Blocking: call it off the main thread.
     */
    fun sendEvents(context: Context, projectId: String, projectSecret: String) {
        val preferences = context.getSharedPreferences("mrgs.age.gate", Context.MODE_PRIVATE)
        // Only the snapshot is taken under the lock; the network work runs outside it, so
        // storeEvents is not blocked during the request.
        val events = synchronized(lock) { JSONArray(preferences.getString("events", "[]")) }
        if (events.length() == 0) return
        try {
            // Requires MRGService's instance to be an MRGServiceImpl.
            val url = (MRGService.getInstance() as MRGServiceImpl).hostConfig.getSecureUrl() + "pub/gdprMetric.php"
            val map = MRGSMap()
            map.put("appId", projectId)
            // Uses the observed hash key if one is present, otherwise the value from
            // getOrCreateHashKey.
            map.put("gdprHash", GdprHashStorage.observeHashKey().orElse(GdprHashStorage.getOrCreateHashKey()))
            val list = ArrayList<Any?>()
            for (i in 0 until events.length()) {
                // Each stored JSON object is rebuilt into an Event so that its fields can be
                // copied into the payload.
                val event = Event(events.getJSONObject(i))
                val item = MRGSMap()
                item.put("eventId", event.eventId)
                item.put("eventNumber", event.eventNumber)
                // errorCode and errorText are sent only for events that have them.
                event.errorCode?.let { item.put("errorCode", it) }
                event.errorText?.let { item.put("errorText", it) }
                list.add(item)
            }
            map.put("events", list)
            // The hash covers the serialized map joined with "&" and the project secret; the
            // secret itself is not sent.
            val hash = MrgsCrypto.md5Hex(MrgsCrypto.buildQueryString(map, null) + "&" + projectSecret)
            val body = JSONObject(map as Map<*, *>)
            body.put("hash", hash)
            // Mode 0 of JsonPostAction sets the URL and a JSON POST body.
            val request = RequestBuilder().apply(JsonPostAction(url, body, 0)).build()
            val response = InterceptorChain(listOf(HttpUrlClient()), 0, request, 10_000L, 10_000L, 10_000L).proceed(request)
            if (response.isSuccessful()) {
                synchronized(lock) {
                    // Events logged while sending stay for the next time.
                    val current = JSONArray(preferences.getString("events", "[]"))
                    val rest = JSONArray()
                    // Skips the first events.length() entries, which are the ones just sent.
                    // Example: 3 sent and 5 now stored keeps indices 3 and 4. This relies on
                    // storeEvents only appending at the end.
                    for (i in events.length() until current.length()) rest.put(current.get(i))
                    preferences.edit().putString("events", rest.toString()).apply()
                }
            } else {
                // Nothing is removed on failure, so the same events are sent again with the next
                // call.
                Log.w("MRGService", "[MRGSAgeGate] #sendEvents failed, code: ${response.statusCode}")
            }
        } catch (e: Exception) {
            // Any exception, including a failed cast of the service instance, is only logged, and
            // the queue is left unchanged.
            Log.e("MRGSAgeGate", "Could not send event, cause: ", e)
        }
    }
}
