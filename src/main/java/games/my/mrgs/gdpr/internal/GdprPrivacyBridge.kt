/*
 * Exposes GDPR compliance state to callers outside the module through static methods. Each method
 * casts the MRGSGDPR singleton to GDPR and returns null or an MRGSError when the cast fails.
 * latestApplicability copies the latest stored ComplianceInfo into a flat Applicability snapshot.
 * fetchCompliance asks the compliance manager to check a project and reduces the outcome to a
 * success flag plus an error.
 */
package games.my.mrgs.gdpr.internal

import android.content.Context
import games.my.mrgs.MRGSError
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.utils.optional.BiConsumer

/**
 * Static entry points that return null or an error, rather than throwing, when the GDPR singleton
 * is not a GDPR.
 */
object GdprPrivacyBridge {

    /**
     * Flat snapshot of which regulations apply, plus location and consent-UI hints. The two show
     * fields are raw ints from the record's JSON rather than booleans.
     */
    class Applicability(
        val underGdpr: Boolean,
        val underPipa: Boolean,
        val underCoppa: Boolean,
        val underCcpa: Boolean,
        val underBrazilLgpd: Boolean,
        val skipAgeGate: Boolean,
        val showUmp: Int,
        val showDidomi: Int,
        val agreementVersion: Int,
        val country: String,
        val region: String,
        val city: String,
    )

    @JvmStatic
    fun latestApplicability(context: Context): Applicability? {
        val gdpr = MRGSGDPR.getInstance() as? GDPR ?: return null
        /**
         * Yields null both when the singleton is not a GDPR and when no compliance has been stored
         * yet, so callers cannot tell the two cases apart.
         */
        val compliance = gdpr.complianceManager.getLatestCompliance(context) ?: return null
        val json = compliance.originalJson
        return Applicability(
            underGdpr = compliance.isUnderGDPR,
            underPipa = compliance.isUnderPIPA,
            underCoppa = compliance.isUnderCOPPA,
            underCcpa = compliance.isUnderCCPA,
            underBrazilLgpd = compliance.isUnderBrazilLGPD,
            skipAgeGate = compliance.skipAgeGate,
            showUmp = json.optInt("showUmp", -1),
            showDidomi = json.optInt("shouldShowTcf", -1),
            agreementVersion = compliance.agreementVersion,
            country = compliance.country,
            region = json.optString("region"),
            city = compliance.city,
        )
    }

    @JvmStatic
    fun fetchCompliance(context: Context, projectId: String, callback: BiConsumer<Boolean, MRGSError?>) {
        val gdpr = MRGSGDPR.getInstance() as? GDPR
        if (gdpr == null) {
            callback.accept(false, MRGSError(-401, "MRGSGDPR is not available"))
            return
        }
        gdpr.complianceManager.checkCompliance(
            context,
            projectId,
        ) { compliance, error ->
            if (error != null) {
                // The manager's own error is replaced by a fixed -402 error, so its details do not
                // reach the callback.
                callback.accept(false, MRGSError(-402, "Failed to fetch privacy settings"))
            } else {
                // A completed check that yields no compliance reports false with a null error.
                callback.accept(compliance != null, null)
            }
        }
    }
}
