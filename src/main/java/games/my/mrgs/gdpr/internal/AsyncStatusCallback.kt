/*
 * Turns a show-reason result into the MRGSGDPRAsyncStatus callback: it logs the reason and
 * agreement, then reports true for any reason other than NONE, and the agreement itself is not
 * passed on.
 */
package games.my.mrgs.gdpr.internal

import android.util.Log
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.gdpr.MRGSGDPRAgreement
import games.my.mrgs.gdpr.MRGSGDPRShowReason
import games.my.mrgs.utils.optional.BiConsumer

internal class AsyncStatusCallback(private val statusCallback: MRGSGDPR.MRGSGDPRAsyncStatus) : BiConsumer<MRGSGDPRShowReason, MRGSGDPRAgreement?> {
    override fun accept(reason: MRGSGDPRShowReason, agreement: MRGSGDPRAgreement?) {
        Log.d("MRGSGDPR", "#shouldShowGDPR: reason - $reason, agreement - $agreement")
        statusCallback.onAsyncStatus(reason != MRGSGDPRShowReason.NONE)
    }

}
