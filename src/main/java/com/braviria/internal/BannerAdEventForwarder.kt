package com.braviria.internal

import com.braviria.ads.BraviriaBannerView
import com.braviria.ads.AptError
import com.braviria.ads.BannerAdListener

/**
 * The view is fetched anew for each event. When the provider returns null, the event is silently
 * dropped.
 */
internal class BannerAdEventForwarder(
    private val viewProvider: () -> BraviriaBannerView?,
    private val listener: BannerAdListener
) : AdEventListener {
    override fun onAdLoaded() {}

    override fun onAdClicked() {
        // The view is resolved before posting, so the listener gets the view present when the
        // event arrived.
        viewProvider()?.also {
            runOnMainThread { listener.onAdClicked(it) }
        }
    }

    override fun onAdDisplayed() {
        viewProvider()?.also {
            runOnMainThread { listener.onAdDisplayed(it) }
        }
    }

    override fun onAdHidden() {
        viewProvider()?.also {
            runOnMainThread { listener.onAdHidden(it) }
        }
    }

    override fun onShowError(error: AptError) {
        viewProvider()?.also {
            runOnMainThread { listener.onAdDisplayFailed(it, error) }
        }
    }

    /**
     * Banner listeners have no callbacks for these, so they are ignored.
     */
    override fun onAdStarted() {}

    override fun onAdEnded() {}

    override fun onAdShowSucceeded() {}

    override fun onAdLeftApplication() {
        viewProvider()?.also {
            runOnMainThread { listener.onAdLeftApplication(it) }
        }
    }
}
