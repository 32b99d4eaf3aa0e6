package com.braviria.ads

import android.app.Activity

/**
 * A loaded full-screen or banner ad.
 */
interface Advertising {

    fun canShowAd(): Boolean

    fun show(activity: Activity)

    fun release()
}
