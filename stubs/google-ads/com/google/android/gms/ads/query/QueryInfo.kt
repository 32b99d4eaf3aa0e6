/*
 * Stand-in for Google Mobile Ads (see com/google/android/gms/ads/MobileAds.kt): the signals query
 * for bidding.
 */
package com.google.android.gms.ads.query

import android.content.Context
import com.google.android.gms.ads.AdFormat
import com.google.android.gms.ads.AdRequest
import standin.ads.TestAd

class QueryInfo private constructor(val query: String, val requestId: String) {
    companion object {
        @JvmStatic
        fun generate(context: Context, format: AdFormat, request: AdRequest?, callback: QueryInfoGenerationCallback) {
            TestAd.post { callback.onSuccess(QueryInfo("query-${format.name.lowercase()}", "req-${System.nanoTime()}")) }
        }
    }
}

abstract class QueryInfoGenerationCallback {
    open fun onSuccess(queryInfo: QueryInfo) {}
    open fun onFailure(errorMessage: String) {}
}
