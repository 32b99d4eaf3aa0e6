package com.braviria.internal

import com.braviria.ads.BraviriaBannerView
import com.braviria.ads.BannerAdListener
import java.lang.ref.WeakReference

/**
 * Banner ad controller. Holds only a [WeakReference] to the current
 * [BraviriaBannerView], so the view can be collected independently.
 */
internal class BannerAdController : BaseAdView2() {

    override val adType: AdSource = AdSource.BANNER
    private var listener: BannerAdListener? = null
    private var viewRef: WeakReference<BraviriaBannerView> = WeakReference(null)

    fun setListener(listener: BannerAdListener?) {
        this.listener = listener
        adListener = listener?.let {
            // A lambda is passed instead of the view, so each call resolves the current reference
            // and sees null after collection or release.
            BannerAdEventForwarder({ getView() }, it)
        }
    }

    private fun getView(): BraviriaBannerView? = viewRef.get()

    fun attachView(view: BraviriaBannerView, visibility: Int) {
        // The reference is replaced only for a different view. The visibility is then sent as the
        // result code.
        if (viewRef.get() != view) viewRef = WeakReference(view)
        resultReceiver.send(visibility, null)
    }

    override fun release() {
        super.release()
        // Passing null here also clears adListener, dropping the forwarder.
        setListener(null)
        viewRef.clear()
    }
}
