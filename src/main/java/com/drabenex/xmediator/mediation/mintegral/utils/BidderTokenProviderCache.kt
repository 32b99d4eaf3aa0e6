/*
 * Caches a buyer UID fetched from BidManager: getToken returns null until context is set, then
 * fetches once and reuses the cached value, though a null result gets fetched again on the next
 * call.
 */
package com.drabenex.xmediator.mediation.mintegral.utils

import android.content.Context
import com.mbridge.msdk.mbbid.out.BidManager
import java.util.concurrent.atomic.AtomicReference

class BidderTokenProviderCache {

    internal var context: Context? = null
    internal val tokenProvider: (Context) -> String? = { context: Context -> BidManager.getBuyerUid(context) }
    internal val cachedToken = AtomicReference<String?>(null)

    fun getToken(): String? {
        val context = context ?: return null

        return (cachedToken.get() ?: tokenProvider(context)).also {
            cachedToken.set(it)
        }
    }

}
