/*
 * Bridges a show-reason result to the boolean async status callback, logging both values and
 * reporting true for any reason except NONE.
 */
package games.my.mrgs.gdpr.internal

import android.util.Log
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.gdpr.MRGSGDPRAgreement
import games.my.mrgs.gdpr.MRGSGDPRShowReason
import games.my.mrgs.utils.optional.BiConsumer

internal class ShowReasonCallback(
    private val callback: MRGSGDPR.MRGSGDPRAsyncStatus,
) : BiConsumer<MRGSGDPRShowReason, MRGSGDPRAgreement?> {
    override fun accept(reason: MRGSGDPRShowReason, agreement: MRGSGDPRAgreement?) {
        Log.d("MRGSGDPR", "#shouldShowGDPR: reason - $reason, agreement - $agreement")
        // The agreement, null or not, is only logged; the reason alone decides the result.
        callback.onAsyncStatus(reason != MRGSGDPRShowReason.NONE)
    }
}
