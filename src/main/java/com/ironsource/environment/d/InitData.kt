/*
 * Collects the global data entries named by InitKeys into a JSON object through GlobalDataReader,
 * fetching fresh on each call.
 */
package com.ironsource.environment.d

import com.ironsource.environment.c.GlobalDataReader
import org.json.JSONObject

class InitData {
    private val initKeys: ArrayList<String> = ArrayList(InitKeys().keys)
    private val globalDataReader: GlobalDataReader = GlobalDataReader()

    fun getData(): JSONObject{
        return globalDataReader.getDataByKeys(initKeys)
    }
}
