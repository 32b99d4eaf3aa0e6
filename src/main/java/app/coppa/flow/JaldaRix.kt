/*
 * Implements MRGSCOPPA. setUp stores the credentials and setOnShowResultListener stores the
 * listener, and showJaldaRixIfNeed reads both later. Each show call builds a ResultHandler from
 * the listener and callback and creates the shared CoppaStorage once. It then walks stored
 * preferences and GDPR state to decide whether CoppaDialogOpener shows the dialog or reports a
 * reason.
 */
package app.coppa.flow

import android.app.Activity
import android.util.Log
import com.applovin.exoplayer2.a.z_2
import com.applovin.exoplayer2.callback.p
import com.google.android.play.core.assetpacks.z0_2
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGService
import games.my.mrgs.coppa.MRGSCOPPA
import games.my.mrgs.coppa.MRGSCOPPAParameters
import games.my.mrgs.coppa.MRGSCOPPAShowResult
import games.my.mrgs.coppa.internal.ResultHandler
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.gdpr.internal.GDPR
import games.my.mrgs.internal.MRGServiceImpl
import callback.ControllerCallback
import api.client.ApiClientFactory

class JaldaRix : MRGSCOPPA() {
    var appId: String? = null
    var appSecret: String? = null
    var resultListener: OnShowResultListener? = null

    @JvmField
    val parameters = CheckComplianceTask()
    val flowController =
        ApiClientFactory(
            AppIdSource(this),
            AppSecretSource(this),
            (MRGService.getInstance() as MRGServiceImpl).hostConfig
        )

    /**
     * Created lazily under the instance lock, and volatile so that later unsynchronized reads see
     * it.
     */
    @Volatile
    var storage: CoppaStorage? = null

    override fun getParameters(): MRGSCOPPAParameters {
        return parameters
    }

    override fun setOnShowResultListener(listener: OnShowResultListener?) {
        resultListener = listener
    }

    override fun setUp(appId: String, appSecret: String) {
        this.appId = appId
        this.appSecret = appSecret
    }

    override fun showJaldaRixIfNeed(activity: Activity) {
        showJaldaRixIfNeed(activity, null)
    }

    override fun showJaldaRixIfNeed(activity: Activity?, callback: OnShowResultCallback?) {
        // The registered listener comes first, then the per-call callback; with neither, the
        // handler has no listeners.
        val listeners: MutableList<OnShowResultListener> = ArrayList()
        resultListener?.let { listeners.add(it) }
        if (callback != null) listeners.add(CallbackListenerAdapter(callback))
        val resultHandler = ResultHandler(listeners)
        // A null activity is reported as error 1 before any storage or context setup.
        if (activity == null) {
            Log.d("COPPA", "showJaldaRixIfNeed, failed: activity cannot be null")
            ResultHandler.sendError(resultHandler, MRGSError(1, "Activity is null"))
            return
        }
        val context = activity.applicationContext
        // The lock keeps a single storage, and the app context is set only from the first call's
        // activity.
        synchronized(this) {
            if (storage == null) {
                MRGServiceImpl.setAppContext(context)
                storage = CoppaStorage(context)
            }
        }

        if (z0_2.k(appId) || z0_2.k(appSecret)) {
            Log.d("COPPA", "showJaldaRixIfNeed, failed: appId and secret cannot be null or empty")
            ResultHandler.sendError(resultHandler, MRGSError(3, "AppId or AppSecret is not set"))
            return
        }

        val coppaDialogOpener = CoppaDialogOpener(this, activity, resultHandler)

        // The checks run in order, so an adult-accepted flag wins over stored emails: such a user
        // gets USER_OVERAGED even with emails saved.
        val storage = this.storage
        if (storage == null) {
            Log.d("MRGSCOPPA", " shouldShowCoppaInternal: WARNING!!! Storage is null")
            coppaDialogOpener.accept(false, MRGSCOPPAShowResult.Reason.UNKNOWN)
        } else if (storage.preferences().getBoolean("was_accepted_adult_user", false)) {
            coppaDialogOpener.accept(false, MRGSCOPPAShowResult.Reason.USER_OVERAGED)
        } else if (storage.preferences().getString("emails", null) != null) {
            // Stored emails lead to the dialog without any compliance check.
            coppaDialogOpener.accept(true, MRGSCOPPAShowResult.Reason.UNKNOWN)
        } else {
            val gdpr = MRGSGDPR.getInstance() as GDPR
            // After an email was proceeded, the decision is deferred to a compliance check whose
            // handler receives the opener.
            if (storage.preferences().getBoolean("has_proceed_email", false)) {
                val shouldShowHandler =
                    z_2(
                        gdpr,
                        activity,
                        coppaDialogOpener
                    )
                gdpr.checkCompliance(activity, appId, shouldShowHandler)
            } else if (gdpr.repository.hasAcceptedAgreement(activity)) {
                coppaDialogOpener.accept(false, MRGSCOPPAShowResult.Reason.AGREEMENT_ACCEPTED)
            } else {
                (MRGSGDPR.getInstance() as GDPR).checkCompliance(
                    activity, appId,
                    p(
                        ControllerCallback(
                            coppaDialogOpener, 7
                        ), 6
                    )
                )
            }
        }
    }

}
