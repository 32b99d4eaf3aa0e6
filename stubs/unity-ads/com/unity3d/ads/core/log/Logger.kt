// Stand-in for the Unity Ads SDK's logger.
package com.unity3d.ads.core.log

import android.util.Log

class Logger {
    fun error(message: String, throwable: Throwable? = null) {
        Log.e("UnityAds", message, throwable)
    }
}
