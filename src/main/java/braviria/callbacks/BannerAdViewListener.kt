package braviria.callbacks

import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener
import com.braviria.ads.AptError
import com.braviria.ads.BannerAdListener
import com.braviria.ads.BraviriaBannerView
import com.elneren.adapters.custom.braviria.BraviriaMaxAdapter
import com.elneren.adapters.custom.braviria.BraviriaMediationAdapter
import com.elneren.adapters.custom.braviria.toMaxAdapterError

/**
 * Forwards the events of one banner to MAX. Once the adapter is destroyed, load results are only
 * logged.
 */
internal class BannerAdViewListener(
  private val adapter: BraviriaMediationAdapter,
  private val instanceId: String,
  private val listener: MaxAdViewAdapterListener?,
) : BannerAdListener {

  override fun onAdLoaded(view: BraviriaBannerView) {
    BraviriaMaxAdapter.logError("[${adapter.refId}] BannerView $instanceId loading is success", null)
    if (adapter.isDestroyed) return
    listener?.onAdViewAdLoaded(view)
  }

  override fun onAdLoadFailed(view: BraviriaBannerView, error: AptError) {
    BraviriaMaxAdapter.logError("[${adapter.refId}] BannerView $instanceId loading is failed", error)
    if (adapter.isDestroyed) return
    listener?.onAdViewAdLoadFailed(error.toMaxAdapterError())
  }

  override fun onAdDisplayed(view: BraviriaBannerView) {
    listener?.onAdViewAdDisplayed()
  }

  override fun onAdDisplayFailed(view: BraviriaBannerView, adError: AptError) {
    BraviriaMaxAdapter.logError("[${adapter.refId}] BannerView $instanceId displaying is failed", adError)
    listener?.onAdViewAdDisplayFailed(adError.toMaxAdapterError())
  }

  override fun onAdHidden(view: BraviriaBannerView) {
    listener?.onAdViewAdHidden()
  }

  override fun onAdClicked(view: BraviriaBannerView) {
    listener?.onAdViewAdClicked()
  }

  override fun onAdLeftApplication(view: BraviriaBannerView) {
    BraviriaMaxAdapter.logError("[${adapter.refId}] BannerView $instanceId left application", null)
  }
}
