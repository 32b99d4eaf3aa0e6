/*
 * Saves tracking links as a JSON array in a private SharedPreferences file under the key "links",
 * with each element holding link and attempts. Loading returns an empty list when the value is
 * missing, empty or unparsable, and skips single elements that fail to parse. Saving rebuilds the
 * whole array and overwrites the previous value.
 */
package games.my.mrgs.advertising.internal

import android.content.Context
import androidx.annotation.RestrictTo
import games.my.mrgs.MRGSLog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Utility class for saving and loading tracking links.
 * Serialization is done using org.json
 */
@RestrictTo(RestrictTo.Scope.LIBRARY)
object TrackingLinkStorage {
    @JvmStatic
    fun loadTrackingLinks(context: Context): ArrayList<TrackingLink> {
        val result: ArrayList<TrackingLink> = ArrayList()
        val sp =
            context.getSharedPreferences("games.my.mrgs.advertising.tracking-links", Context.MODE_PRIVATE)
        // The null default makes an absent key behave the same as an empty string.
        val json = sp.getString("links", null)
        if (json == null || json.isEmpty()) {
            return result
        }

        // arr stays null when parsing fails, and the check below turns that into an empty result.
        var arr: JSONArray? = null
        try {
            arr = JSONArray(json)
        } catch (e: JSONException) {
            MRGSLog.d("MRGSAdvertising failed couldn't read tracking links json: $e")
        }

        if (arr == null || arr.length() == 0) {
            return result
        }

        // A bad element is logged and skipped, so one corrupt entry does not drop the others.
        for (i in 0..<arr.length()) {
            try {
                val obj = arr.getJSONObject(i)
                val tl = TrackingLink(obj)
                result.add(tl)
            } catch (e: JSONException) {
                MRGSLog.d("MRGSAdvertising failed couldn't read tracking link json: $e")
            }
        }

        return result
    }

    @JvmStatic
    fun saveTrackingLinks(context: Context, links: List<TrackingLink>) {
        val arr = JSONArray()
        for (link in links) {
            try {
                val obj = JSONObject()
                obj.put("link", link.link)
                // Only link and the current value of the attempts counter are written.
                obj.put("attempts", link.attempts.get())
                arr.put(obj)
            } catch (e: JSONException) {
                MRGSLog.d("MRGSAdvertising(Storage) failed creation json: $e")
            }
        }
        MRGSLog.d("MRGSAdvertising(Storage) saved links: " + arr.length())

        val sp =
            context.getSharedPreferences("games.my.mrgs.advertising.tracking-links", Context.MODE_PRIVATE)
        // commit writes synchronously and blocks the caller until the whole list is replaced, so
        // saving an empty list clears all stored links.
        sp.edit().putString("links", arr.toString()).commit()
    }
}
