/*
 * Receives the user's choice from the agreement dialog and turns it into stored state, an event
 * and notifications. On acceptance it stores the agreed version and publisher, records an
 * acceptance event with the country, and reports a ShowResult to both the show listener and the
 * optional callback. On decline it reports a "Canceled" error the same two ways.
 */
package games.my.mrgs.gdpr.internal

import android.app.Activity
import android.util.Log
import games.my.mrgs.MRGSError
import games.my.mrgs.gdpr.MRGSGDRPShowResult
import games.my.mrgs.utils.optional.BiConsumer
import java.util.Locale

class ShowAgreementReceiver(
    private val gdpr: GDPR,
    private val activity: Activity,
    private val version: Int,
    private val publisher: String?,
    private val complianceInfo: ComplianceInfo?,
    private val projectId: String?,
    private val callback: BiConsumer<MRGSGDRPShowResult?, MRGSError?>?
) : GDPRDialogResultReceiver() {

    override fun onConsentResult(isAccepted: Boolean, withAdvertising: Boolean) {
        Log.d(GDPR.TAG, "MRGSGDPDialog#onAgreementAccepte: isAccepted: $isAccepted, withAdvertising: $withAdvertising")

        val callback = callback
        if (isAccepted) {
            // Advertising consent never drops here: example, withAdvertising false with
            // advertising already allowed stores true.
            val withAdvertisingAllowed = withAdvertising || gdpr.complianceManager.isAdvertisingAllowed(activity)
            gdpr.complianceManager.setAgreedVersion(activity, version, publisher, withAdvertisingAllowed)
            // Falls back to the device locale country when compliance info is missing.
            val country = complianceInfo?.country ?: Locale.getDefault().country
            // A null projectId is recorded as an empty string.
            gdpr.store.onUserAccepted(projectId.orEmpty(), version, country, withAdvertisingAllowed)
            val showResult = ShowResult(
                MRGSGDRPShowResult.Reason.AGREEMENT_ACCEPTED,
                gdpr.getAcceptedAgreement(activity)
            )

            gdpr.onShowListener?.onAgreementAccepted(showResult)
            callback?.accept(showResult, null)
        } else {
            // The listener and the callback both receive this same error object.
            val error = MRGSError(-1, "Canceled")
            gdpr.onShowListener?.onAgreementError(error)
            callback?.accept(null, error)
        }
    }
}
