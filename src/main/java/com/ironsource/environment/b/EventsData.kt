/*
 * Collects the global data entries named by EventsKeys into a JSON object through
 * GlobalDataReader, fetching fresh on each call.
 */
package com.ironsource.environment.b

import com.ironsource.environment.c.GlobalDataReader
import org.json.JSONObject

class EventsData {
    private val eventKeys: ArrayList<String> = ArrayList(EventsKeys().keys)
    private val globalDataReader: GlobalDataReader = GlobalDataReader()

    fun getData(): JSONObject = globalDataReader.getDataByKeys(eventKeys)
}
