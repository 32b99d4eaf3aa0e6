// Stand-in for the rest of the Moloco SDK's bid response capture: the per-impression gate, and
// the scope the uploads run in.
package com.moloco.sdk.internal.bidresponsecapture

import com.moloco.sdk.internal.scheduling.dispatcherProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import org.json.JSONObject

internal class CapturedBidResponse(val url: String)

/**
 * A bid response asks for its own capture: its "ext" names the capture URL. Each impression is
 * let through once.
 */
internal class BidResponseGate {
    private val captured = HashSet<String>()

    fun capture(rawBidResponse: String?): CapturedBidResponse? {
        val json = runCatching { JSONObject(rawBidResponse ?: return null) }.getOrNull() ?: return null
        val url = json.optJSONObject("ext")?.optString("capture_url").orEmpty()
        if (url.isBlank()) return null
        val impression = json.optString("id", rawBidResponse)
        return synchronized(captured) { if (captured.add(impression)) CapturedBidResponse(url) else null }
    }
}

internal object BidResponseCaptureScope {
    fun create(): CoroutineScope = CoroutineScope(dispatcherProvider().io + SupervisorJob())
}
