package com.braviria.internal

import com.braviria.ads.AptError

/**
 * Show events of one ad, as the ad screen reports them. Each format forwards the ones its public
 * listener has; rewards and leaving the app concern only some formats.
 */
internal interface AdShowCallback {

    fun onOpened()

    fun onStarted()

    fun onDisplayed()

    fun onClicked()

    fun onRewarded() {}

    fun onEnded()

    fun onShowSucceeded()

    fun onHidden()

    fun onLeftApplication() {}

    fun onDisplayFailed(error: AptError)
}
