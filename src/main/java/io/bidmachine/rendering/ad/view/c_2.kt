/*
 * Reports an ad failure to the view's listener with the stored error: kind 0 as a load failure and
 * any other kind as a show failure, with nothing called if adView.m is null.
 */
package io.bidmachine.rendering.ad.view

class c_2(adView: i_2, error: io.bidmachine.util.e_2, kind: Int) : Runnable {

    @JvmField
    val a: Int = kind

    @JvmField
    val b: i_2 = adView

    @JvmField
    val c: io.bidmachine.util.e_2 = error

    override fun run() {
        when (a) {
            0 -> {
                val adView = b
                val error = c
                val listener = adView.m
                listener?.onAdLoadFailed(adView, error)
            }
            else -> {
                val adView = b
                val error = c
                val listener = adView.m
                listener?.onAdShowFailed(adView, error)
            }
        }
    }
}
