package com.braviria.internal

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import kotlinx.coroutines.launch

/**
 * Hears the ad screen (AdsFragment's RESULT_ codes) and turns each result into the ad's show
 * callback.
 */
internal class ResultCallbackReceiver(
    private val owner: BaseAdvertising,
    handler: Handler?
) : ResultReceiver(handler) {

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        when (resultCode) {
            AdsFragment.RESULT_READY -> {
                // The flag makes the ad-view event and onOpened fire at most once, even if the
                // result arrives again.
                if (owner.isPrepared.compareAndSet(false, true)) {
                    owner.bidData?.also { bidData ->
                        val adEventParams = AdEventParams(
                            hardwareAcceleration = resultData?.getBoolean("hardware_accelerated") ?: false
                        )
                        val adsCenter = owner.adsCenter
                        adsCenter.launch { NotifyAdViewLambda(adsCenter, bidData, adEventParams).invoke() }
                    }
                    owner.adShowCallback?.onOpened()
                }
            }
            AdsFragment.RESULT_DISPLAYED -> {
                owner.adShowCallback?.onDisplayed()
                owner.adShowCallback?.onShowSucceeded()
            }
            AdsFragment.RESULT_VIDEO_STARTED -> {
                owner.adShowCallback?.onStarted()
            }
            AdsFragment.RESULT_LOOP_COMPLETED -> {
                owner.adShowCallback?.onEnded()
            }
            AdsFragment.RESULT_CLICKED -> {
                owner.adShowCallback?.onClicked()
            }
            AdsFragment.RESULT_REWARDED -> {
                owner.adShowCallback?.onRewarded()
            }
            AdsFragment.RESULT_CLOSED -> {
                owner.adShowCallback?.onHidden()
            }
            AdsFragment.RESULT_DESTROY -> {
                // An ad that ended in error counts once in the session's errors; any other ad is
                // finished and its cache released.
                if (owner.state == AdState.ERROR) {
                    val sessionManager = owner.sessionManager
                    synchronized(sessionManager) {
                        sessionManager.session.adsErrors++
                    }
                } else {
                    owner.state = AdState.FINISHED
                    owner.sendCloseEvent()
                }
            }
            AdsFragment.RESULT_ERROR -> {
                owner.handleShowError(requireNotNull(resultData))
            }
        }
    }
}
