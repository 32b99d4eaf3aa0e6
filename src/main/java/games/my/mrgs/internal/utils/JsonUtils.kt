/*
 * Extensions for org.json that return null for absent keys and turn objects and arrays into plain
 * maps and lists, recursing through nested values.
 */
package games.my.mrgs.internal.utils

import androidx.annotation.Keep
import org.json.JSONArray
import org.json.JSONObject

/**
 * Maps JSONObject.NULL to null and converts nested objects and arrays, so results hold no org.json
 * container types.
 */
private fun unwrapJsonValue(value: Any?): Any? = when (value) {
    JSONObject.NULL -> null
    is JSONObject -> value.toMap()
    is JSONArray -> value.toList()
    else -> value
}

@Keep
fun JSONObject.optBooleanOrNull(name: String): Boolean? {
    if (!has(name)) return null

    return when (val value = opt(name)) {
        is Boolean -> value
        is String -> when {
            // Accepts string booleans in any case, so "TRUE" gives true; other strings and
            // non-boolean types such as numbers give null.
            value.equals("true", ignoreCase = true) -> true
            value.equals("false", ignoreCase = true) -> false
            else -> null
        }
        else -> null
    }
}

@Keep
fun JSONObject.optStringOrNull(name: String): String? {
    if (!has(name)) return null

    return optString(name)
}

@Keep
fun JSONArray.toList(): List<Any?> {
    val result = ArrayList<Any?>(length())

    for (i in 0 until length()) {
        result.add(unwrapJsonValue(opt(i)))
    }

    return result
}

@Keep
fun JSONObject.toMap(): Map<String, Any?> {
    val result = HashMap<String, Any?>(length())

    // Map order follows HashMap, not the key order of the source JSON.
    for (key in keys()) {
        result[key] = unwrapJsonValue(opt(key))
    }

    return result
}
