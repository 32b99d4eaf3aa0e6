/*
 * Keeps a list of pending events in private SharedPreferences as a string set, with each event
 * written as a JSON object holding its query, body and header parameters. c replaces the whole
 * stored set, a reads it back into new PendingEvent objects, and b drops every event whose action
 * query value matches the sent event's.
 */
package androidx.compose.ui.platform

import android.content.Context
import gdpr.PendingEvent
import games.my.mrgs.MRGSMap
import games.my.mrgs.utils.MRGSJson
import java.util.ArrayList
import java.util.HashSet

class b0_2(@JvmField val a : Context, i : Int) : androidx.compose.ui.text.font.d_2
{
    companion object
    {
        @JvmStatic
        fun b(unsentEvents : ArrayList<PendingEvent>, sentEvent : PendingEvent)
        {
            //Delete all records related to this event type
            val matchingEvents = ArrayList<PendingEvent>()

            for (e in unsentEvents)
                // A missing action reads as an empty string, so a sent event without one removes
                // every other event that also lacks one.
                if ((e.queryParams.get("action", "") as String) == (sentEvent.queryParams.get("action", "") as String)) {
                    matchingEvents.add(e)
                }

            unsentEvents.removeAll(matchingEvents)
        }
    }

    fun a() : ArrayList<PendingEvent>
    {
        val result = ArrayList<PendingEvent>()
        val preferences = a.getSharedPreferences("mrgs.gdpr", Context.MODE_PRIVATE)

        // A string set keeps no order, and c writes a HashSet, so events with identical JSON
        // collapse into one entry.
        for (str in preferences.getStringSet("unsent_events", HashSet<String>())!!)
        {
            val event = PendingEvent()

            val json = MRGSJson.mapWithString(str)
            // A string that fails to parse still yields an empty event rather than being skipped.
            if (json != null)
            {
                if (json.containsKey("get_params"))
                {
                    val params = json.get("get_params", MRGSMap()) as Map<Any?,Any?>
                    event.queryParams.putAll(params)
                }

                if (json.containsKey("post_params"))
                {
                    val params = json.get("post_params", MRGSMap()) as Map<Any?,Any?>
                    event.bodyParams.putAll(params)
                }

                if (json.containsKey("header_params"))
                {
                    val params = json.get("header_params", MRGSMap()) as Map<Any?,Any?>
                    event.headerParams.putAll(params)
                }
            }

            result.add(event)
        }

        return result
    }

    fun c(unsentEvents : ArrayList<PendingEvent>)
    {
        val list = HashSet<String>()
        for (e in unsentEvents)
        {
            val dict = MRGSMap()
            dict.addObject("get_params", e.queryParams)
            dict.addObject("post_params", e.bodyParams)
            dict.addObject("header_params", e.headerParams)

            list.add( dict.asJsonString() )
        }

        val preferences = a.getSharedPreferences("mrgs.gdpr", Context.MODE_PRIVATE)
        // apply writes to disk in the background, while reads from these preferences see the new
        // set at once.
        preferences.edit().putStringSet("unsent_events", list).apply()
    }
}
