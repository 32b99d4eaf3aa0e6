/*
 * Relays ad show callbacks to a banner listener, posting each one to the main thread with the
 * banner view looked up at event time. Opened, started, ended and show-succeeded events are
 * ignored.
 */
package com.braviria.internal

import com.braviria.ads.BraviriaBannerView
import com.braviria.ads.AptError
import com.braviria.ads.BannerAdListener

internal class BannerAdEventForwarder(
    private val viewProvider: () -> BraviriaBannerView?,
    private val listener: BannerAdListener
) : AdShowCallback {
    override fun onOpened() {}

    override fun onClicked() {
        // The view is fetched again for each event; if the provider returns null, the event is
        // dropped and the listener hears nothing.
        viewProvider()?.also {
            AppExecutors.runOnMainThread { listener.onAdClicked(it) }
        }
    }

    override fun onDisplayed() {
        viewProvider()?.also {
            AppExecutors.runOnMainThread { listener.onAdDisplayed(it) }
        }
    }

    override fun onHidden() {
        viewProvider()?.also {
            AppExecutors.runOnMainThread { listener.onAdHidden(it) }
        }
    }

    override fun onDisplayFailed(error: AptError) {
        viewProvider()?.also {
            AppExecutors.runOnMainThread { listener.onAdDisplayFailed(it, error) }
        }
    }

    override fun onStarted() {}

    override fun onEnded() {}

    override fun onShowSucceeded() {}

    override fun onLeftApplication() {
        viewProvider()?.also {
            AppExecutors.runOnMainThread { listener.onAdLeftApplication(it) }
        }
    }
}
