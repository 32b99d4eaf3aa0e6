/*
 * Turns result codes delivered to an Android ResultReceiver, run on MainThread.mainHandler, into
 * AdListener calls while holding the wrapped listener as delegate.
 */
package com.braviria.internal.ads

import android.os.Bundle
import android.os.ResultReceiver
import com.braviria.ads.AptError
import com.braviria.internal.AdListener
import com.braviria.internal.MainThread
import com.braviria.internal.ReleaseCallbackInvoker

internal abstract class AdResultReceiver(
    @JvmField val delegate: AdListener,
) : ResultReceiver(MainThread.mainHandler), AdListener {

    final override fun dispatchCallback() {
        MainThread.post(ReleaseCallbackInvoker(this))
    }

    // Maps the received result codes to the listener callbacks
    final override fun onReceiveResult(resultCode: Int, resultData: Bundle?) {
        super.onReceiveResult(resultCode, resultData)
        when (resultCode) {
            0 -> onAdLoaded()
            1 -> MainThread.post(ReleaseCallbackInvoker(this))
            2 -> onAdClosed()
            // Needs a non-null bundle with an AptError under "error", otherwise this throws; codes
            // outside 0 to 3 do nothing.
            3 -> onAdFailed(resultData!!.getSerializable("error") as AptError)
        }
    }
}
