package com.braviria.internal

import com.braviria.internal.ads.AdSystem
import java.net.URL
import org.json.JSONArray
import org.json.JSONObject

/**
 * Stateless factory helpers for [ServerMessage]s.
 *
 * Every public entry returns a [ServerMessage]; the `apply*` functions
 * fill in the [NetworkRequest2] for one request kind.
 */
internal object RequestBuilders {
    private const val EVENT_RELATIVE_PATH = "event"
    private const val DEBUG_RELATIVE_PATH = "debug"
    private const val AD_RELATIVE_PATH = "ad"
    private const val API_VERSION_SEGMENT = "v1"
    private const val API_PATH_PREFIX = "/$API_VERSION_SEGMENT/"

    // ---- generic API-action factory ------------------------------------

    /**
     * Builds a message for the API [action]. The request is configured
     * in two phases:
     *
     *  1. [builder] sets up the request and its `postParams`,
     *  2. [applyAction] then sets `path = "/v1/<action>"` and replaces
     *     `postParams` with the `action` key, moving whatever [builder]
     *     put there under `params`.
     */
    fun createAction(
        action: String, builder: NetworkRequest2.() -> Unit
    ): ServerMessage = ServerMessage { applyAction(builder, action, this) }

    fun createEmptyAction(action: String): ServerMessage =
        createAction(action, ::noopBuilder)

    /**
     * Leaves postParams empty, so the request sent through applyAction has only the "action" key.
     */
    fun noopBuilder(ignored: NetworkRequest2) = Unit

    fun applyAction(
        builder: NetworkRequest2.() -> Unit, action: String, network: NetworkRequest2
    ) {
        // The builder runs first so that whatever it puts in postParams can be moved under
        // "params" below; a path the builder sets is always overwritten.
        network.builder()
        network.path = "$API_PATH_PREFIX$action"
        val params = network.postParams
        // A fresh map replaces the builder's, and linkedMapOf keeps "action" as the first key.
        // Example: the builder sets {"a":1} for action "event", giving path "/v1/event" and
        // postParams {"action":"event","params":{"a":1}}.
        network.postParams = linkedMapOf("action" to action)
        // When the builder added nothing, the body carries only the "action" key and no "params".
        if (params.isNotEmpty()) network.postParams["params"] = params
    }

    // ---- ad events ----------------------------------------------------

    fun createAdConfigAction(
        adSystem: AdSystem, adType: AdSource, builder: NetworkRequest2.() -> Unit
    ): ServerMessage = createAction(AD_RELATIVE_PATH) { applyAdParams(builder, adSystem, adType, this) }

    fun applyAdParams(
        builder: NetworkRequest2.() -> Unit, adSystem: AdSystem, type: AdSource, content: NetworkRequest2
    ) {
        // These keys are written after the builder, so they replace any same-named keys it set.
        content.builder()
        content.postParams.put("idAdSystem", adSystem.id)
        content.postParams.put("adType", type.code)
    }

    // ---- generic events ------------------------------------------------

    fun createEventAction(
        event: AnalyticsEvent, builder: NetworkRequest2.() -> Unit
    ): ServerMessage =
        createAction(EVENT_RELATIVE_PATH) { applyEventParams(builder, event, this) }

    fun applyEventParams(
        builder: NetworkRequest2.() -> Unit, event: AnalyticsEvent, content: NetworkRequest2
    ) {
        // Event fields are written after the builder and override its keys. Null or empty event
        // params add no "params" key.
        content.builder()
        content.postParams["name"] = event.name
        content.postParams["tsMs"] = event.time
        content.postParams["idEvent"] = event.id
        event.params?.let { if (it.isNotEmpty()) content.postParams["params"] = event.params }
    }

    // ---- debug ---------------------------------------------------------

    fun createDebugAction(logs: List<LogRecord2>): ServerMessage =
        createAction(DEBUG_RELATIVE_PATH) { applyDebugMessages(logs, this) }

    /**
     * Each record becomes {"tsMs", "msg"}. An empty list still sends an empty "messages" array.
     */
    fun applyDebugMessages(records: List<LogRecord2>, network: NetworkRequest2) {
        val array = JSONArray()
        for (log in records) {
            val item = JSONObject()
            item.put("tsMs", log.timestamp)
            item.put("msg", log.message)
            array.put(item)
        }
        network.postParams["messages"] = array
    }

    // ---- custom-URL ----------------------------------------------------

    /**
     * Plain GET to an arbitrary, caller-supplied URL, sent with
     * [RequestSource.CUSTOM_URL] as the request type.
     */
    fun createCustomUrlAction(
        url: URL, builder: NetworkRequest2.() -> Unit
    ): ServerMessage = ServerMessage { applyCustomUrl(builder, url, this) }

    fun applyCustomUrl(
        builder: NetworkRequest2.() -> Unit, url: URL, content: NetworkRequest2
    ) {
        // The url, type and method are set after the builder, so they override it. This path skips
        // applyAction, so no "/v1/" path and no "action" wrapping are added.
        content.builder()
        content.url = url
        content.type = RequestSource.CUSTOM_URL
        content.method = RequestMethod.GET
    }
}
