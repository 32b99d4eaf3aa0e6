/*
 * Persists tracking links as a JSON array string in a private SharedPreferences file, so queued
 * links and their attempt counts survive a restart. saveLinks replaces the whole stored array each
 * time, and loadLinks rebuilds TrackingLink objects from it.
 */
package games.my.mrgs.advertising.internal

import android.content.Context
import games.my.mrgs.MRGSLog
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object LinkStorage {
    private const val PREF_NAME = "games.my.mrgs.advertising.tracking-links"
    private const val PREF_LINKS = "links"

    @JvmStatic
    fun loadLinks(context: Context): ArrayList<TrackingLink> {
        val links = ArrayList<TrackingLink>()
        val preferences =
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val jsonLinks = preferences.getString(PREF_LINKS, null)
        if (jsonLinks.isNullOrEmpty()) {
            return links
        }
        var json: JSONArray? = null
        try {
            json = JSONArray(jsonLinks)
        } catch (ex: JSONException) {
            MRGSLog.d("MRGSAdvertising failed couldn't read tracking links json: $ex")
        }
        if (json == null || json.length() == 0) {
            return links
        }

        //Load links from json
        val n = json.length()
        for (i in 0 until n) {
            try {
                val trackingLinkJson = json.getJSONObject(i)
                links.add(TrackingLink(trackingLinkJson))
            } catch (ex: JSONException) {
                MRGSLog.d("MRGSAdvertising failed couldn't read tracking link json: $ex")
            }
        }

        return links
    }

    @JvmStatic
    fun saveLinks(context: Context, links: List<TrackingLink>) {
        val json = JSONArray()
        for (l in links) {
            try {
                json.put(l.toJson())
            } catch (ex: JSONException) {
                MRGSLog.d("MRGSAdvertising(Storage) failed creation json: $ex")
            }
        }
        MRGSLog.d("MRGSAdvertising(Storage) saved links: " + json.length())
        val preferences =
            context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        preferences.edit().putString(PREF_LINKS, json.toString()).commit()
    }

    /**
     * The attempt counter is read at save time, so increments made after this call are not stored
     * until the next save.
     */
    private fun TrackingLink.toJson(): JSONObject {
        val json = JSONObject()
        json.put("link", this.link)
        json.put("attempts", this.attempts.get())
        return json
    }
}
