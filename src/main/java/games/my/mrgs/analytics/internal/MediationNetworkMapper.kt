/*
 * Maps mediation network names to AppsFlyer's MediationNetwork values for ad revenue events.
 */
package games.my.mrgs.analytics.internal

import androidx.annotation.RestrictTo
import com.appsflyer.MediationNetwork

@RestrictTo(RestrictTo.Scope.LIBRARY)
object MediationNetworkMapper {

    @JvmStatic
    fun toMediationNetwork(mediationNetwork: String): MediationNetwork {
        // Matching is exact and case-sensitive, so "applovinmax", an empty string or any unlisted
        // name falls through to CUSTOM_MEDIATION instead of failing.
        return when (mediationNetwork) {
            "Admost" -> MediationNetwork.ADMOST
            "ApplovinMax" -> MediationNetwork.APPLOVIN_MAX
            "Appodeal" -> MediationNetwork.APPODEAL
            "ChartBoost" -> MediationNetwork.CHARTBOOST
            "DirectMonetization" -> MediationNetwork.DIRECT_MONETIZATION_NETWORK
            "Fyber" -> MediationNetwork.FYBER
            "GoogleAdMob" -> MediationNetwork.GOOGLE_ADMOB
            "IronSource" -> MediationNetwork.IRONSOURCE
            "Topon" -> MediationNetwork.TOPON
            "Toponpte" -> MediationNetwork.TOPON_PTE
            "Tradplus" -> MediationNetwork.TRADPLUS
            "Unity" -> MediationNetwork.UNITY
            "Yandex" -> MediationNetwork.YANDEX
            else -> MediationNetwork.CUSTOM_MEDIATION
        }
    }
}
