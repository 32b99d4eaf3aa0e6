/*
 * Handles the outcome of the agreement dialog for one show request. On acceptance it saves the
 * agreed version, reports the acceptance to the store, and then passes a ShowResult to the show
 * listener and the callback, in that order. On refusal both receive a "Canceled" error with code
 * -1.
 */
package games.my.mrgs.gdpr.internal

import android.app.Activity
import android.util.Log
import games.my.mrgs.MRGSError
import games.my.mrgs.gdpr.MRGSGDRPShowResult
import games.my.mrgs.utils.optional.BiConsumer
import java.util.Locale

internal class ShowAgreementResultReceiver(
    private val gdpr: GDPRImpl,
    private val activity: Activity,
    private val requestId: Int,
    private val projectId: String,
    private val compliance: ComplianceInfo?,
    private val fileName: String,
    private val callback: BiConsumer<ShowResult?, MRGSError?>?,
) : GDPRDialogResultReceiver() {

    override fun onAgreementResult(isAccepted: Boolean, withAdvertising: Boolean) {
        val agreementManager = gdpr.agreementManager
        Log.d("MRGSGDPR", "MRGSGDPDialog#onAgreementAccepte: isAccepted: $isAccepted, withAdvertising: $withAdvertising")
        val callback = callback
        if (isAccepted) {
            // Consent to advertising that was given earlier is kept even when the box is left
            // unchecked this time.
            val advertisingAccepted = withAdvertising || agreementManager.isAdvertisingAccepted(activity)
            // This is saved before getAcceptedAgreement below reads the accepted agreement back
            // for the result.
            agreementManager.setAgreedVersion(activity, requestId, projectId, advertisingAccepted)
            val store = gdpr.store
            // Without a compliance record, the device locale's country is reported instead.
            val country = compliance?.country ?: Locale.getDefault().country
            store.sendUserAcceptedAgreement(requestId, fileName, advertisingAccepted, country)

            val code = MRGSGDRPShowResult.Reason.AGREEMENT_ACCEPTED
            val acceptedAgreement = gdpr.getAcceptedAgreement(activity)
            val result = ShowResult(code, acceptedAgreement)

            gdpr.onShowListener?.onAgreementAccepted(result)

            callback?.accept(result, null)
        } else {

            val error = MRGSError(-1, "Canceled")


            gdpr.onShowListener?.onAgreementError(error)

            callback?.accept(null, error)
        }
    }
}
