/*
 * Converts ErrorReport to and from org.json objects for the crash files. toJson writes a report,
 * and fromJson reads one back, using a file date to fill in a missing timestamp. A round trip is
 * not exact: absent optional strings come back as empty strings, and an absent thread count comes
 * back as zero.
 */
package com.drabenex.xmediator.core.infrastructure.errortracking.crash.infrastructure

import com.drabenex.xmediator.core.domain.initialization.entities.AbTest
import com.drabenex.xmediator.core.infrastructure.errortracking.domain.model.ErrorReport
import java.util.Date
import org.json.JSONArray
import org.json.JSONObject

/**
 * id, timestamp and type are always written with put. fromJson requires id and type and throws
 * without them.
 */
internal fun ErrorReport.toJson(): JSONObject = JSONObject().also { json ->
    json.put("id", id)
    json.put("timestamp_seconds", timestamp)
    json.put("type", type)
    // putOpt skips a key whose value is null, so unset optional fields are left out of the file
    // rather than written as JSON null.
    json.putOpt("threads_count", threadCount)
    json.putOpt("component", component)
    json.putOpt("message", message)
    json.putOpt("stacktrace", stacktrace)
    // JSONArray(collection) copies the toggle values in iteration order.
    json.putOpt("toggles", toggles?.let { JSONArray(it) })
    // initializationEvents is stored under the ab_tests key, and fromJson reads it back from
    // there.
    json.putOpt("ab_tests", initializationEvents?.toJsonArray())
}

/**
 * Each AbTest becomes an object with id, name and group. An empty list gives an empty array.
 */
internal fun List<AbTest>.toJsonArray(): JSONArray {
    val array = JSONArray()
    for (it in this) {
        array.put(JSONObject().apply {
            put("id", it.id)
            put("name", it.name)
            put("group", it.group)
        })
    }
    return array
}

internal fun JSONObject.fromJson(fileDateMs: Long): ErrorReport {
    // The "date" field is parsed but not used
    optLong("date", 0L).takeIf { it > 0 }?.let(::Date)
    // getString throws JSONException when id or type is missing, so a malformed file fails the
    // whole read. timestamp_seconds falls back to fileDateMs only when it is absent or not a
    // number.
    return ErrorReport(
        id = getString("id"),
        type = getString("type"),
        timestamp = optLong("timestamp_seconds", fileDateMs),
        component = optString("component"),
        message = optString("message"),
        threadCount = optInt("threads_count"),
        stacktrace = optString("stacktrace"),
        toggles = optJSONArray("toggles").toStringSet(),
        initializationEvents = optJSONArray("ab_tests")?.let { array ->
            (0 until array.length()).map { index ->
                val item = array.getJSONObject(index)
                // getLong and getString throw if an ab test entry lacks id, name or group, which
                // fails the whole report.
                AbTest(item.getLong("id"), item.getString("name"), item.getString("group"))
            }
        }
    )
}

/**
 * Returns null for a missing array, so toggles stay absent. Duplicate entries collapse into one.
 */
internal fun JSONArray?.toStringSet(): Set<String>? {
    if (this == null) return null
    return (0..<length()).map { optString(it) }.toSet()
}
