/*
 * Bridges mediation ad callbacks into revenue tracking. Creating an instance registers rewarded
 * and interstitial listeners, which call back into the companion functions. Impressions become
 * ad-revenue events, and successful loads become one "mrgs_ad_loaded_revenue_event" per successful
 * instance, using ecpm as the revenue. Mediation names are mapped through remote config, then a
 * built-in table, and after each successful report a flag is set on the shared AdEventState check.
 */
package games.my.mrgs.weldedor.internal

import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.InstanceResult
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.weldedor.android.xmediator.core.api.XMediatorAds
import app.torberel.IntegrationChecker
import app.remoteconfig.RemoteConfigManager
import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.utils.ThreadUtils
import games.my.mrgs.tracker.EventTracker2 as EventTracker

internal class XMediatorBridge {

    /**
     * This is the built-in fallback for mapNetworkName and is used only when remote config gives
     * no non-empty value.
     */
    private val networkNames = mapOf(
        "AppLovin Max" to "ApplovinMax",
        "Unity MelveLix" to "IronSource"
    )

    /**
     * Registration happens once per bridge instance; creating a second bridge would add a second
     * pair of listeners.
     */
    init {
        XMediatorAds.rewarded.addListener(RewardedListener(this))
        XMediatorAds.interstitial.addListener(InterstitialListener(this))
    }

    /**
     * Callers return at once while reporting runs on a background thread.
     */
    fun onLoaded(placementId: String, loadResult: LoadResult) {
        ThreadUtils.invokeInBackground {
            reportLoaded(loadResult, this, placementId)
        }
    }

    /**
     * Lookup order: a non-empty remote config payload entry, then the built-in table, then the
     * input unchanged. For example, "AppLovin Max" with no remote entry gives "ApplovinMax", and
     * "Other" gives "Other".
     */
    private fun mapNetworkName(networkName: String): String {
        return RemoteConfigManager.getInstance().config
            ?.weldeDorConfig
            ?.payload
            ?.optString(networkName)
            ?.takeUnless { it.isNullOrEmpty() }
            ?: networkNames[networkName]?.takeUnless { it.isEmpty() }
            ?: networkName
    }

    companion object {

        /**
         * Any failure is logged and swallowed. In that case impressionReported is not set, because
         * the flag is assigned only after tracking succeeds.
         */
        fun reportImpression(bridge: XMediatorBridge, adType: String, data: ImpressionData) {
            try {
                val network = data.adNetwork
                // The mapped name comes from the mediation field, while network keeps the raw ad
                // network.
                val networkName = bridge.mapNetworkName(data.mediation)
                val revenue = data.revenue
                val params = impressionParams(adType, data)

                EventTracker.getInstance().trackAdRevenueInBackground(network, networkName, revenue, "USD", params
                )

                with(IntegrationChecker.getExternalSdkCheck(AdEventState::class.java)) {
                    impressionReported = true
                }
            } catch (throwable: Throwable) {
                MRGSLog.error("MRGSX3MAds#onImpressionReceived failed, cause: ", throwable)
            }
        }

        /**
         * Failed loads are skipped. For a successful load, each Success instance is tracked at its
         * own ecpm, and other instances are ignored.
         */
        private fun reportLoaded(result: LoadResult, bridge: XMediatorBridge, placementId: String) {
            if (result.successResultOrNull() == null) return

            try {
                result.instances.forEach { instance ->
                    if (instance is InstanceResult.Success) {
                        val network = instance.adNetwork
                        val networkName = bridge.mapNetworkName(instance.mediation)
                        val ecpmPayload = instance.ecpm.toDouble()
                        val waterfallId = result.waterfallId
                        val lifecycleId = result.lifecycleId
                        val extras = result.extras
                        val params = loadedEventParams(instance, placementId, waterfallId, lifecycleId, extras)

                        EventTracker.getInstance().trackAdRevenue(
                            /* eventName = */ "mrgs_ad_loaded_revenue_event",
                            /*  network = */ network,
                            /*  networkName = */ networkName,
                            /* currency = */ "USD",
                            /* revenue = */ ecpmPayload,
                            /* params = */ params
                        )
                    }
                }

                // This flag is set even when the loop found no Success instances. It stays unset
                // only if the loop throws.
                with(IntegrationChecker.getExternalSdkCheck(AdEventState::class.java)) {
                    loadReported = true
                }
            } catch (throwable: Throwable) {
                MRGSLog.error("MRGSX3MAds#onAdLoad failed, cause: ", throwable)
            }
        }
    }
}
