/*
 * Supplies the ResultReceiver passed to an OrientationFragment under the "callback" argument,
 * using the typed getParcelable on API 33 and up and the deprecated untyped one below.
 */
package com.braviria.internal

import android.os.Build
import android.os.Parcelable
import android.os.ResultReceiver

class CallbackReceiverProvider(private val fragment: OrientationFragment) : () -> ResultReceiver {

    override fun invoke(): ResultReceiver = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // Throws if the fragment has no arguments or the key is absent.
        requireNotNull(fragment.requireArguments().getParcelable("callback", ResultReceiver::class.java)) as ResultReceiver
    } else {
        @Suppress("DEPRECATION")
        requireNotNull(fragment.requireArguments().getParcelable<Parcelable>("callback")) as ResultReceiver
    }
}
