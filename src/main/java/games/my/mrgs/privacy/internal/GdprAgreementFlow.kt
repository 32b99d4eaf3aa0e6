package games.my.mrgs.privacy.internal

import android.app.Activity
import android.content.Context
import games.my.mrgs.MRGSError
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.gdpr.MRGSGDPRShowParams
import games.my.mrgs.gdpr.MRGSGDRPShowResult
import games.my.mrgs.gdpr.internal.GdprPrivacyBridge
import games.my.mrgs.utils.optional.BiConsumer

/**
 * The legacy GDPR module as the privacy flow uses it: fetching the server's compliance info and
 * showing the agreement.
 */
internal class GdprAgreementFlow {

    fun fetchApplicability(context: Context, projectId: String, callback: (Boolean, MRGSError?) -> Unit) {
        GdprPrivacyBridge.fetchCompliance(context, projectId, BiConsumer { updated, error -> callback(updated == true, error) })
    }

    fun showAgreement(activity: Activity, params: MRGSGDPRShowParams, callback: (MRGSGDRPShowResult?, MRGSError?) -> Unit) {
        MRGSGDPR.getInstance().showAgreement(activity, params, BiConsumer { result, error -> callback(result, error) })
    }
}
