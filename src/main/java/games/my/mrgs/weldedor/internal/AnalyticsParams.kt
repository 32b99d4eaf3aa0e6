/*
 * Builds flat, string-keyed parameter maps for ad analytics events from mediation callback data,
 * one map for impressions and one for loaded instances. Numbers are converted to text, and nested
 * data such as extras and instance information is serialized to JSON strings, so the loaded map
 * holds only String values.
 */
package games.my.mrgs.weldedor.internal

import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.InstanceResult
import timeformat.formatMillis
import org.json.JSONObject

/**
 * Null optional fields (sub-network, creative, ad space) become empty strings, so the map never
 * carries nulls.
 */
internal fun impressionParams(adType: String, data: ImpressionData): Map<String, Any> {
    return mapOf(
        "id" to data.id,
        "ad_type" to adType,
        "placement" to data.placementId,
        "ecpm_payload" to data.ecpm.toString(),
        "revenue" to data.revenue.toString(),
        "network_name" to data.adNetwork,
        "mediation" to data.mediation,
        "sub_network_name" to (data.subNetworkName ?: ""),
        "creative_id" to (data.creativeId ?: ""),
        "ad_space" to (data.adSpace ?: "")
    )
}

internal fun loadedEventParams(
    instance: InstanceResult.Success, placementId: String, waterfallId: String, lifecycleId: String, extras: Map<String, Any?>

): Map<String, String> {
    return mapOf(
        "placement" to placementId,
        "waterfall_id" to waterfallId,
        "lifecycle_id" to lifecycleId,
        "latency" to instance.latencyInMillis.formatMillis(),
        "network_name" to instance.adNetwork,
        "mediation" to instance.mediation,
        "ecpm_payload" to instance.ecpm.toString(),
        "extras" to JSONObject(extras).toString(),
        "information" to JSONObject().apply {
            put("id", instance.information.id)
            put("name", instance.information.name)
            put("classname", instance.information.classname)
            // ecpm is narrowed to Float here, while the top-level ecpm_payload uses the value's
            // own toString.
            put("ecpm", instance.information.ecpm.toFloat())
        }.toString()
    )
}
