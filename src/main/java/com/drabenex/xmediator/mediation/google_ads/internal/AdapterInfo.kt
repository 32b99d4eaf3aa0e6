/*
 * Holds a log tag and a service wrapping a Retrofit-created interface.
 */
package com.drabenex.xmediator.mediation.google_ads.internal

import retrofit2.create

class AdapterInfo(
    val logTag: String
) {
    val adStringRepository: AdStringService = AdStringService(LazyHolder.instance.value.create())
}
