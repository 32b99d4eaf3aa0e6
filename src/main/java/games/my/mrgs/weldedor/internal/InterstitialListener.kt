/*
 * Forwards interstitial ad callbacks to XMediatorBridge. Impressions are reported with the ad type
 * "interstitial", and load results go to bridge.onLoaded. Clicks, dismissals, show failures and
 * shows are ignored.
 */
package games.my.mrgs.weldedor.internal

import com.drabenex.xmediator.core.api.entities.ImpressionData
import com.drabenex.xmediator.core.api.entities.LoadResult
import com.drabenex.xmediator.core.api.entities.ShowError
import com.weldedor.android.xmediator.core.api.InterstitialAds

internal class InterstitialListener(
    private val bridge: XMediatorBridge
) : InterstitialAds.Listener {

    override fun onClicked(placementId: String) {}

    override fun onDismissed(placementId: String) {}

    override fun onFailedToShow(placementId: String, showError: ShowError) {}

    override fun onImpression(placementId: String, impressionData: ImpressionData) {
        XMediatorBridge.reportImpression(bridge, "interstitial", impressionData)
    }

    /**
     * The bridge moves load reporting to a background thread, so this callback returns without
     * doing that work itself.
     */
    override fun onLoaded(placementId: String, loadResult: LoadResult) {
        bridge.onLoaded(placementId, loadResult)
    }

    override fun onShowed(placementId: String) {}
}
