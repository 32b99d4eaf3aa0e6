package com.braviria.internal

import com.braviria.ads.BraviriaBannerView
import com.braviria.ads.BannerAdListener
import java.lang.ref.WeakReference

/**
 * Banner ad controller. Holds only a [WeakReference] to the current
 * [BraviriaBannerView], so the view can be collected independently.
 */
internal class BannerAdController : BaseAdvertising() {

    override fun adType(): AdSource = AdSource.BANNER

    var listener: BannerAdListener? = null
        private set
    private var viewRef: WeakReference<BraviriaBannerView> = WeakReference(null)

    fun setListener(listener: BannerAdListener?) {
        this.listener = listener
        adShowCallback = listener?.let {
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
        // Passing null here also clears adShowCallback, dropping the forwarder.
        setListener(null)
        viewRef.clear()
    }
}
