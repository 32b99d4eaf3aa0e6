/*
 * Releases the receiver's delegate when invoked. It does nothing while the delegate is null.
 */
package com.braviria.internal

import com.braviria.internal.ads.AdResultReceiver

internal class ReleaseCallbackInvoker(private val owner: AdResultReceiver) : () -> Unit {

    override fun invoke() {
        owner.delegate?.release()
    }
}
