/*
 * Reports one ad revenue event twice when run. It goes first to the analytics module held by the
 * service's module registry, if there is one, and then to the event tracker under a fixed event
 * name. MRGService.getInstance() must be an MRGServiceImpl, or the cast throws before either
 * report.
 */
package games.my.mrgs.tracker

import analyticsapi.AnalyticsModule
import games.my.mrgs.MRGService
import games.my.mrgs.internal.MRGServiceImpl

class AdRevenueTask(
    val tracker: EventTracker2,
    val monetizationNetwork: String,
    val mediationNetwork: String,
    val currencyCode: String,
    val revenue: Double,
    val params: Map<String, Any>?,
) : Runnable {
    override fun run() {
        val mrgsInternalObject: AnalyticsModule? = (MRGService.getInstance() as MRGServiceImpl).moduleRegistry.appsFlyerProvider
        mrgsInternalObject?.sendAdRevenue(monetizationNetwork, mediationNetwork, revenue, currencyCode, params)

        val moduleRegistry = (MRGService.getInstance() as MRGServiceImpl).moduleRegistry
        tracker.trackAdRevenue(
            AD_REVENUE,
            monetizationNetwork,
            mediationNetwork,
            currencyCode,
            revenue,
            params,
        )
    }

    private companion object {
        private const val AD_REVENUE: String = "mrgs_ad_revenue_event"
    }
}
