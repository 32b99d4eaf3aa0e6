// Stand-in for the Moloco SDK's logger (the SDK itself is not served): writes to logcat.
package com.moloco.sdk.internal

import android.util.Log

object MolocoLogger {
    private const val PREFIX = "Moloco/"

    fun info(tag: String, msg: String) {
        Log.i(PREFIX + tag, msg)
    }

    fun warn(tag: String, msg: String, throwable: Throwable? = null) {
        Log.w(PREFIX + tag, msg, throwable)
    }

    fun error(tag: String, msg: String, throwable: Throwable? = null) {
        Log.e(PREFIX + tag, msg, throwable)
    }
}
