/*
 * Stand-in for Google Mobile Ads (see com/google/android/gms/ads/MobileAds.kt): initialization
 * status.
 */
package com.google.android.gms.ads.initialization

class AdapterStatus(val initializationState: State, val description: String, val latency: Int) {
    enum class State { NOT_READY, READY }
}

class InitializationStatus(val adapterStatusMap: Map<String, AdapterStatus>)

fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(initializationStatus: InitializationStatus)
}
