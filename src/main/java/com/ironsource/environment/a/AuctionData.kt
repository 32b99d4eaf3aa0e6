/*
 * Builds the auction JSON. With request info, it reads auction data for the application context
 * and filters it to the accepted keys. Without it, it reads those keys directly. In both cases a
 * non-null MetaDataHelper result replaces the "md" entry.
 */
package com.ironsource.environment.a

import com.ironsource.environment.ContextProvider
import com.ironsource.environment.c.AuctionRequest
import com.ironsource.environment.c.GlobalDataReader
import com.ironsource.environment.c.MetaDataHelper
import org.json.JSONObject

class AuctionData(private val auctionData: AuctionRequest.Info?){

    private val auctionKeys: ArrayList<String> = ArrayList(AcceptedAgreement().keys)
    private val globalDataReader: GlobalDataReader = GlobalDataReader()

    fun getData(): JSONObject {
        val data: JSONObject = (auctionData?.let {
            GlobalDataReader.filterByKeys(globalDataReader.getAuctionData(ContextProvider.getInstance().applicationContext, it), auctionKeys.toTypedArray())
        } ?: globalDataReader.getDataByKeys(auctionKeys)).also { data ->
            MetaDataHelper.process(data.optJSONObject("md"))?.let {
                data.put("md", it)
            }
        }
        return data
    }
}
