/*
 * Bridges a finished COPPA flow into GDPR. A result without an error starts a compliance check
 * that can show the agreement, while an error goes to the GDPR show listener and the consumer.
 */
package app.gdpr.coppa

import android.app.Activity
import android.util.Log
import games.my.mrgs.MRGSError
import games.my.mrgs.coppa.MRGSCOPPA
import games.my.mrgs.coppa.MRGSCOPPAShowResult
import games.my.mrgs.gdpr.MRGSGDPRShowParams
import games.my.mrgs.gdpr.MRGSGDRPShowResult
import games.my.mrgs.gdpr.internal.AgreementShowHandler
import games.my.mrgs.gdpr.internal.GDPR
import games.my.mrgs.gdpr.internal.ShouldShowHandler
import games.my.mrgs.utils.optional.BiConsumer

class GdprCoppaCallback(
    private val gdpr: GDPR,
    private val activity: Activity,
    private val params: MRGSGDPRShowParams,
    private val consumer: BiConsumer<MRGSGDRPShowResult?, MRGSError?>?
) : MRGSCOPPA.OnShowResultCallback {
    override fun onShowResult(result: MRGSCOPPAShowResult?, error: MRGSError?) {
        if (error == null) {
            Log.d("MRGSGDPR", "Received COPPA result - $result")

            // Throws IllegalStateException when the GDPR project id is unset; the COPPA result
            // itself is only logged.
            val appId = checkNotNull(gdpr.projectId)
            val onlyEU = gdpr.onlyEU
            val agree = AgreementShowHandler(activity, params, gdpr, consumer)
            // The agreement handler runs through ShouldShowHandler, which is given the onlyEU
            // flag.
            val shouldShowHandler = ShouldShowHandler(gdpr, activity, agree, onlyEU)
            gdpr.checkCompliance(activity, appId, shouldShowHandler)
        } else {
            Log.d("MRGSGDPR", "Received COPPA error - $error")

            gdpr.onShowListener?.onAgreementError(error)
            // The consumer gets a null result alongside the error, so it must accept null.
            consumer?.accept(null, error)
        }
    }
}
