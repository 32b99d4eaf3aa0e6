/*
 * Delivers one ad-view lifecycle callback to the view's listener, picking the callback by kind: 0
 * shown, 1 clicked, 2 expired, 3 finished, 4 loaded, and any other value closed. Each branch reads
 * adView.m only when run() executes, so a listener that is null at that moment receives nothing.
 */
package io.bidmachine.rendering.ad.view

class a_2(adView: i_2, kind: Int) : Runnable {

    @JvmField
    val a: Int = kind

    @JvmField
    val b: i_2 = adView

    override fun run() {
        when (a) {
            0 -> {
                val adView = b
                val listener = adView.m
                listener?.onAdShown(adView)
            }
            1 -> {
                val adView = b
                val listener = adView.m
                listener?.onAdClicked(adView)
            }
            2 -> {
                val adView = b
                val listener = adView.m
                listener?.onAdExpired(adView)
            }
            3 -> {
                val adView = b
                val listener = adView.m
                listener?.onAdFinished(adView)
            }
            4 -> {
                val adView = b
                val listener = adView.m
                listener?.onAdLoaded(adView)
            }
            else -> {
                val adView = b
                val listener = adView.m
                listener?.onAdClosed(adView)
            }
        }
    }
}
