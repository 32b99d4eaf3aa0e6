/*
 * Turns the revenue values held by the instance into one AppsFlyer ad revenue event once the
 * device's open UDID arrives through result. The AFAdRevenueData is built first, with the
 * mediation name mapped by MediationNetworkMapper, then caller parameters are merged with client
 * and identity fields. Each stage catches any Throwable and only logs it.
 */
package games.my.mrgs.analytics.internal

import com.appsflyer.AFAdRevenueData
import com.appsflyer.AppsFlyerLib
import games.my.mrgs.MRGSDevice
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSUsers

class AdRevenueCallback(
    val monetizationNetwork: String,
    val mediationNetwork: String,
    val revenue: Double,
    val currencyCode: String,
    val customParams: Map<String?, Any?>?
) : MRGSDevice.CallbackOpenUDID {

    override fun result(openUDID: String?) {
        // If the revenue data cannot be built, nothing is sent.
        val adRevenueData = try {
            AFAdRevenueData(
                monetizationNetwork,
                MediationNetworkMapper.toMediationNetwork(mediationNetwork),
                currencyCode,
                revenue
            )
        } catch (e: Throwable) {
            MRGSLog.error("MRGSAnalytics#logAdRevenue failed cause: $e")
            return
        }

        try {
            // Copying leaves customParams untouched; a caller's "sender" is always replaced by
            // "client", and a present user or device id overrides a matching key.
            val customData = customParams?.toMutableMap() ?: mutableMapOf()
            customData["sender"] = "client"
            val userId = MRGSUsers.getInstance().currentUserId
            if (!userId.isNullOrEmpty()) {
                customData["mrgs_user_id"] = userId
            }
            if (openUDID != null) {
                customData["mrgs_device_id"] = openUDID
            }
            // Removing and re-adding moves each of these four keys, when present, to the end of
            // the map's insertion order with its value unchanged.
            customData.remove("country")?.let {
                customData["country"] = it
            }
            customData.remove("ad_unit")?.let {
                customData["ad_unit"] = it
            }
            customData.remove("ad_type")?.let {
                customData["ad_type"] = it
            }
            customData.remove("placement")?.let {
                customData["placement"] = it
            }

            MRGSLog.d("MRGSAnalytics#logAdRevenue")
            AppsFlyerLib.getInstance().logAdRevenue(adRevenueData, customData)
        } catch (e: Throwable) {
            MRGSLog.error("MRGSAnalytics#logAdRevenue failed cause: $e")
        }
    }
}
