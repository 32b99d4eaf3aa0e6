/*
 * Reads the device's advertising ID from Google Play services and returns an empty string when
 * that ID is null.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient

class AdvertisingIdFetcher(private val context: Context) {

    suspend fun fetch(): String = AdvertisingIdClient.getAdvertisingIdInfo(context).id.orEmpty()
}
