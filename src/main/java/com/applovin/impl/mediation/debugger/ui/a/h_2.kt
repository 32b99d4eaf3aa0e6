/*
 * Holds four untyped fields that each callback casts to its own types, so an instance only works
 * for the callback it was built for. onClick passes the four fields, with the adapter and item, to
 * a_2.b, and nullable casts let null fields through. onShowResult reads them as a GDPR owner, an
 * Activity, an app id and a file path, where non-null casts throw on null or wrong types.
 */
package com.applovin.impl.mediation.debugger.ui.a

import android.app.Activity
import android.util.Log
import com.applovin.impl.sdk.o_2
import games.my.mrgs.MRGSError
import games.my.mrgs.coppa.MRGSCOPPA
import games.my.mrgs.coppa.MRGSCOPPAShowResult
import games.my.mrgs.gdpr.internal.GDPR

// Each callback reads the four fields as its own types.
class h_2(
    @JvmField val c: Any?,
    @JvmField val d: Any?,
    @JvmField val e: Comparable<*>?,
    @JvmField val f: Any?
) : com.applovin.impl.mediation.debugger.ui.d.d.a_2, MRGSCOPPA.OnShowResultCallback {

    override fun onClick(
        adapter: com.applovin.impl.mediation.debugger.ui.d.a_2?,
        item: com.applovin.impl.mediation.debugger.ui.d.c_2?
    ) {
        a_2.b(
            c as a_2?,
            d as o_2?,
            e as com.applovin.impl.mediation.debugger.b.a.a_2?,
            f as com.applovin.impl.mediation.debugger.b.a.b_2?,
            adapter,
            item
        )
    }

    override fun onShowResult(
        mrgsCOPPAShowResult: MRGSCOPPAShowResult?,
        mrgsError: MRGSError?
    ) {
        val owner = c as GDPR
        val activity = d as Activity
        val appId = e as String
        val filePath = f as String
        // Without an error the default agreement is shown; with an error it is passed to
        // showListener, or only logged when no listener is set.
        if (mrgsError == null) {
            Log.d("MRGSGDPR", "Received COPPA result - $mrgsCOPPAShowResult")
            owner.showDefaultAgreement(activity, appId, filePath)
        } else {
            Log.d("MRGSGDPR", "Received COPPA error - $mrgsError")
            val showListener = owner.showListener
            showListener?.onAgreementError(mrgsError)
        }
    }
}
