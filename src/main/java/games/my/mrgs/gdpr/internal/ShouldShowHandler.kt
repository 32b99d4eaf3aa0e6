/*
 * Decides whether the agreement should be shown, and why, from the compliance info it receives,
 * then reports a MRGSGDPRShowReason and an Agreement to the callback. A user who has accepted
 * before gets PUBLISHER_UPDATE, VERSION_UPDATE or NONE, checked in that order. A user who never
 * accepted gets INITIAL, or NONE when ignoreEu is set and the region falls outside both GDPR and
 * PIPA.
 */
package games.my.mrgs.gdpr.internal

import android.content.Context
import android.util.Log
import games.my.mrgs.gdpr.MRGSGDPRAgreement
import games.my.mrgs.gdpr.MRGSGDPRShowReason
import games.my.mrgs.utils.optional.BiConsumer
import games.my.mrgs.utils.optional.Consumer
import org.json.JSONObject

internal class ShouldShowHandler(
    private val gdpr: GDPR,
    private val context: Context,
    private val callback: BiConsumer<MRGSGDPRShowReason, MRGSGDPRAgreement?>,
    private val ignoreEu: Boolean
) : Consumer<ComplianceInfo?> {
    override fun accept(compliance: ComplianceInfo?) {
        val complianceManager = gdpr.complianceManager
        val hasAccepted = complianceManager.hasAcceptedAgreement(context)
        if (hasAccepted) {
            Log.d("MRGSGDPR", "#shouldShowInternal user has accepted agreement.")
            // With no compliance there is nothing to compare against, so NONE is reported without
            // an agreement.
            if (compliance == null) {
                callback.accept(MRGSGDPRShowReason.NONE, null)
                Log.d("MRGSGDPR", "#shouldShowInternal return: NONE")
                return
            }

            val agreement = Agreement(compliance)
            // The publisher check runs first, so when both the publisher and the version are new
            // the reason given is PUBLISHER_UPDATE.
            if (complianceManager.hasNewPublisher(context)) {
                Log.d("MRGSGDPR", "#shouldShowInternal return: PUBLISHER_UPDATE, agreement: $agreement")
                callback.accept(MRGSGDPRShowReason.PUBLISHER_UPDATE, agreement)
            } else if (complianceManager.hasNewAgreementVersion(context)) {
                callback.accept(MRGSGDPRShowReason.VERSION_UPDATE, agreement)
                Log.d("MRGSGDPR", "#shouldShowInternal return: VERSION_UPDATE, agreement: $agreement")
            } else {
                callback.accept(MRGSGDPRShowReason.NONE, null)
                Log.d("MRGSGDPR", "#shouldShowInternal return: NONE")
            }
        } else {
            Log.d("MRGSGDPR", "#shouldShowInternal user has never accepted agreements.")
            // For a first showing, the agreement is built from the stored or cached compliance
            // rather than the argument, and an empty ComplianceInfo is used when none was ever
            // saved.
            val resultCompliance = complianceManager.getLatestCompliance(context) ?: ComplianceInfo(
                JSONObject()
            )
            val agreement = Agreement(resultCompliance)
            if (ignoreEu) {
                // A null compliance counts as inside the region, so the agreement is shown when
                // the region is unknown.
                if (compliance == null || compliance.isUnderGDPR || compliance.isUnderPIPA) {
                    Log.d("MRGSGDPR", "#shouldShowInternal under GDPR return: INITIAL, agreement: $agreement")
                    callback.accept(MRGSGDPRShowReason.INITIAL, agreement)
                } else {
                    Log.d("MRGSGDPR", "#shouldShowInternal return: NONE, agreement: $agreement")
                    callback.accept(MRGSGDPRShowReason.NONE, agreement)
                }
            } else {
                // Without ignoreEu, every user who has never accepted is shown the agreement,
                // whatever their region.
                Log.d("MRGSGDPR", "#shouldShowInternal with ignore EU return: INITIAL, agreement: $agreement")
                callback.accept(MRGSGDPRShowReason.INITIAL, agreement)
            }
        }
    }
}
