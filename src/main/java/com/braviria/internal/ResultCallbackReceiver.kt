package com.braviria.internal

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import kotlinx.coroutines.launch

internal class ResultCallbackReceiver(
    private val owner: BaseAdvertising<*>,
    handler: Handler?
) : ResultReceiver(handler) {

    override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        when (resultCode) {
            0 -> {
                // The flag makes the ad-view event and onInitialized fire at most once, even if
                // result 0 arrives again.
                if (owner.initialized.compareAndSet(false, true)) {
                    owner.bidData?.also { bidData ->
                        val adEventParams = AdEventParams(
                            hardwareAccelerated = resultData?.getBoolean("hardware_accelerated") ?: false
                        )
                        val adsCenter = owner.adsCenter
                        // Launched on the adsCenter scope so this callback returns without waiting
                        // for the notification.
                        adsCenter.launch { NotifyAdViewLambda(adsCenter, bidData, adEventParams) }
                    }
                    owner.listener?.onInitialized()
                }
            }

            1 -> {
                owner.listener?.onShowAd()
            }

            2 -> {
                if (owner.state == AdState.ERROR) {
                    val sessionManager = owner.sessionManager
                    // The count is changed under the session manager's lock so that concurrent
                    // increments are not lost.
                    synchronized(sessionManager) {
                        sessionManager.session.errorCount++
                    }
                }

                // A view in error state only finishes once result 4 has arrived
                if (owner.state != AdState.ERROR || owner.closed.get()) {
                    owner.state = AdState.FINISHED
                    owner.finish()
                    owner.listener?.onFinished()
                }
            }

            3 -> {
                // Result 3 must carry a bundle; a null one throws IllegalArgumentException.
                owner.handleResult(requireNotNull(resultData))
            }

            4 -> {
                // Setting closed also allows an errored view to finish when result 2 arrives.
                if (owner.closed.compareAndSet(false, true)) {
                    owner.listener?.onClose()
                }
            }

            5 -> {
                if (owner.dismissed.compareAndSet(false, true)) {
                    owner.listener?.onDismiss()
                }
            }

            6 -> {
                owner.listener?.onComplete()
            }

            7 -> {
                owner.listener?.onClick()
            }

            8 -> {
                owner.listener?.onImpression()
            }
        }
    }
}
