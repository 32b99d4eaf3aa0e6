// Stand-in for the BidMachine SDK's small utility contracts and its JSON converter.
package io.bidmachine.util

import android.media.AudioManager
import android.util.Log
import org.json.JSONArray
import org.json.JSONObject

/** A model value that is written under a key. */
interface KeyProvider {
    fun getKey(): String
}

/** Takes one message. */
interface Consumer2 {
    fun execute(msg: Any?)
}

/** Audio focus changes of the ad's player, logged. */
class AudioFocusListener : AudioManager.OnAudioFocusChangeListener {
    override fun onAudioFocusChange(focusChange: Int) {
        Log.d("BidMachine", "audio focus $focusChange")
    }
}

/** JSON to plain maps and lists, and back. */
object JsonConverter {
    fun fromJsonObject(json: JSONObject): Map<String, Any?> =
        json.keys().asSequence().associateWith { JsonUtils2.unwrap(json.opt(it)) }

    fun fromJsonArray(json: JSONArray): List<Any?> = List(json.length()) { JsonUtils2.unwrap(json.opt(it)) }

    fun fromList(list: List<*>): JSONArray = JSONArray().apply { list.forEach { put(JsonUtils2.unwrapList(it)) } }

    fun fromMap(map: Map<*, *>): JSONObject =
        JSONObject().apply { map.forEach { (key, value) -> put(key.toString(), JsonUtils2.unwrapList(value)) } }
}
