/*
 * Turns the compliance result of an update into a show reason plus the agreement to display, and
 * delivers both to the wrapped callback. For a user who has accepted, a missing compliance gives
 * NONE, a new publisher takes precedence over a new version, and otherwise NONE is sent with no
 * agreement. For a user who never accepted, the agreement is built from the latest known
 * compliance, and ignoreEu decides whether region flags matter.
 */
package games.my.mrgs.gdpr.internal

import android.content.Context
import android.util.Log
import games.my.mrgs.gdpr.MRGSGDPRShowReason
import games.my.mrgs.utils.optional.BiConsumer
import games.my.mrgs.utils.optional.Consumer
import org.json.JSONObject

class ShouldShowCallback(
    private val center: GDPRImpl,
    private val context: Context,
    private val callback: BiConsumer<MRGSGDPRShowReason?, MRGSGDPRAgreement?>,
    private val ignoreEu: Boolean
) : Consumer<ComplianceInfo?> {

    override fun accept(complianceInfo: ComplianceInfo?) {
        val agreementManager = center.agreementManager

        if (agreementManager.hasAcceptedAgreement(context)) {
            Log.d("MRGSGDPR", "#shouldShowInternal user has accepted agreement.")

            // Without a compliance nothing can be compared, so no prompt is reported.
            if (complianceInfo == null) {
                callback.accept(MRGSGDPRShowReason.NONE, null)
                Log.d("MRGSGDPR", "#shouldShowInternal return: NONE")
                return
            }
            val agreement = ComplianceAgreement(complianceInfo)

            // The publisher and version checks read the manager's own state, not complianceInfo,
            // which only supplies the agreement.
            if (agreementManager.hasNewPublisher(context)) {
                Log.d("MRGSGDPR", "#shouldShowInternal return: PUBLISHER_UPDATE, agreement: $agreement")
                callback.accept(MRGSGDPRShowReason.PUBLISHER_UPDATE, agreement)
            } else {
                if (agreementManager.hasNewAgreementVersion(context)) {
                    callback.accept(MRGSGDPRShowReason.VERSION_UPDATE, agreement)
                    Log.d("MRGSGDPR", "#shouldShowInternal return: VERSION_UPDATE, agreement: $agreement")
                } else {
                    callback.accept(MRGSGDPRShowReason.NONE, null)
                    Log.d("MRGSGDPR", "#shouldShowInternal return: NONE")
                }
            }

        } else {
            Log.d("MRGSGDPR", "#shouldShowInternal user has never accepted agreements.")

            // An empty JSON object gives a compliance made of defaults, so a first-time user
            // always gets an agreement.
            val mainCompliance = agreementManager.getLatestCompliance(context) ?: ComplianceInfo(JSONObject())

            val agreement = ComplianceAgreement(mainCompliance)

            // When true, INITIAL is reported only if the region is unknown or GDPR or PIPA
            // applies, and NONE here still carries the agreement; when false, INITIAL is always
            // reported.
            if (ignoreEu) {
                if (complianceInfo == null || complianceInfo.isUnderGDPR || complianceInfo.isUnderPIPA) {
                    Log.d("MRGSGDPR", "#shouldShowInternal under GDPR return: INITIAL, agreement: $agreement")
                    callback.accept(MRGSGDPRShowReason.INITIAL, agreement)
                } else {
                    Log.d("MRGSGDPR", "#shouldShowInternal return: NONE, agreement: $agreement")
                    callback.accept(MRGSGDPRShowReason.NONE, agreement)
                }
            } else {
                Log.d("MRGSGDPR", "#shouldShowInternal with ignore EU return: INITIAL, agreement: $agreement")
                callback.accept(MRGSGDPRShowReason.INITIAL, agreement)
            }
        }
    }
}
