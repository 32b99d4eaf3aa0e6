/*
 * Implements the COPPA API. It keeps the app credentials, the parameters and an optional result
 * listener, and creates preference-backed storage lazily on first use. It answers the underage
 * query from two stored flags. It also runs the flow that decides whether the age-check dialog is
 * needed, with JaldaRixCallback carrying the outcome. setUp must be called before
 * showJaldaRixIfNeed, or every show request ends with an error. Stored flags are checked first,
 * and the GDPR singleton is consulted only when they decide nothing.
 */
package jaldarix

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.annotation.RestrictTo
import androidx.core.view.s
import com.applovin.impl.a9_2
import com.unity3d.services.core.webview.a_2
import coppacontroller.Controller
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGService
import games.my.mrgs.coppa.MRGSCOPPA
import games.my.mrgs.coppa.MRGSCOPPAParameters
import games.my.mrgs.coppa.MRGSCOPPAShowResult
import games.my.mrgs.coppa.MRGSCOPPAUserUnderage
import games.my.mrgs.coppa.internal.ResultHandler
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.gdpr.internal.GDPR
import games.my.mrgs.internal.b0_2
import app.util.StringUtils

@RestrictTo(RestrictTo.Scope.LIBRARY)
class MrgsCoppaImpl : MRGSCOPPA() {

    @JvmField
    val parameters = CoppaParameters()
    @JvmField
    var resultListener: MRGSCOPPA.OnShowResultListener? = null
    /**
     * Built during construction, so the object from MRGService.getInstance() must already be a
     * b0_2, or the cast throws and the instance cannot be created.
     */
    @JvmField
    val controller = Controller(CoppaListener(this), CoppaCallbacks(this), (MRGService.getInstance() as b0_2).b_4)
    @JvmField
    var appId: String? = null
    @JvmField
    var appSecret: String? = null
    /**
     * Volatile so the double-checked creation in isUnderage publishes a fully built storage to
     * other threads.
     */
    @Volatile
    @JvmField
    var storage: CoppaStorage? = null

    override fun getParameters(): MRGSCOPPAParameters {
        return parameters
    }

    override fun isUnderage(context: Context): games.my.mrgs.coppa.MRGSCOPPAUserUnderage {

        // The outer check skips the lock once storage exists. The inner check stops two racing
        // threads from each creating one.
        if (storage == null) {
            synchronized(this) {
                if (storage == null) {
                    b0_2.i(context)
                    storage = CoppaStorage(context)
                }
            }
        }

        // The local copy keeps the checks below on one instance; UNKNOWN is returned here only
        // while storage is still null.
        val storage: CoppaStorage = this.storage ?: return MRGSCOPPAUserUnderage.UNKNOWN

        // The email flag is tested first, so it wins when both flags are set. For example,
        // has_proceed_email true with was_accepted_adult_user true gives TRUE.
        if (storage.getPreferences().getBoolean("has_proceed_email", false)) {
            return MRGSCOPPAUserUnderage.TRUE
        } else if (storage.getPreferences().getBoolean("was_accepted_adult_user", false)) {
            return MRGSCOPPAUserUnderage.FALSE
        } else {
            return MRGSCOPPAUserUnderage.UNKNOWN
        }
    }

    override fun setOnShowResultListener(onShowResultListener: MRGSCOPPA.OnShowResultListener?) {
        this.resultListener = onShowResultListener
    }

    override fun setUp(appId: String, appSecret: String) {
        this.appId = appId
        this.appSecret = appSecret
    }

    override fun showJaldaRixIfNeed(activity: Activity?) {
        this.showJaldaRixIfNeed(activity, null)
    }

    override fun showJaldaRixIfNeed(activity: Activity?, callback: MRGSCOPPA.OnShowResultCallback?) {
        // One ResultHandler serves both the registered listener and this call's callback, which is
        // wrapped in CallbackAdapter. If neither is present, the list is empty.
        val handlers = ArrayList<MRGSCOPPA.OnShowResultListener>()

        this.resultListener?.run { handlers.add(this) }
        callback?.run { handlers.add(CallbackAdapter(callback)) }
        val handler: ResultHandler = ResultHandler(handlers)

        if (activity == null) {
            Log.d("COPPA", "showJaldaRixIfNeed, failed: activity cannot be null")
            ResultHandler.b(handler, MRGSError(1, "Activity is null"))
            return
        }

        val appContext = activity.applicationContext

        // This is the same lazy creation as in isUnderage, but here the lock is always taken.
        synchronized(this) {
            if (storage == null) {
                b0_2.i(appContext)
                storage = CoppaStorage(appContext)
            }
        }

        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(appSecret)) {
            Log.d("COPPA", "showJaldaRixIfNeed, failed: appId and secret cannot be null or empty")
            ResultHandler.b(handler, MRGSError(3, "AppId or AppSecret is not set"))
            return
        }

        val appId: String = appId!!
        val callbackFlow: JaldaRixCallback = JaldaRixCallback(this, activity, handler)
        // This snapshot of the volatile field means the branches below test and use a single
        // value.
        val storage = storage

        if (storage == null) {
            Log.d("MRGSCOPPA", " shouldShowCoppaInternal: WARNING!!! Storage is null")
            callbackFlow.accept(false, MRGSCOPPAShowResult.Reason.UNKNOWN)
        } else if (storage.getPreferences().getBoolean("was_accepted_adult_user", false)) {
            // A previously accepted adult ends the flow with USER_OVERAGED and no dialog.
            callbackFlow.accept(false, MRGSCOPPAShowResult.Reason.USER_OVERAGED)
        } else {
            val emails = storage.getPreferences().getString("emails", null)

            // Stored emails send the flow straight to showing the dialog, with no GDPR lookup.
            if (emails != null) {
                callbackFlow.accept(true, MRGSCOPPAShowResult.Reason.UNKNOWN)
                return
            } else {
                val gdpr = MRGSGDPR.getInstance() as GDPR
                val hasProceedEmail = storage.getPreferences().getBoolean("has_proceed_email", false)

                // When no email is stored, the GDPR singleton decides. If gdpr.j.h returns true,
                // the flow ends with AGREEMENT_ACCEPTED and no dialog. Otherwise the callback is
                // passed on through a different wrapper object depending on the stored email flag.
                if (hasProceedEmail) {
                    gdpr.a(activity, appId, a9_2(gdpr, activity, callbackFlow, 4))
                } else if (gdpr.j.h(activity)) {
                    callbackFlow.accept(false, MRGSCOPPAShowResult.Reason.AGREEMENT_ACCEPTED)
                } else {
                    val func = a_2(callbackFlow, 3)
                    (MRGSGDPR.getInstance() as GDPR).a(activity, appId, s(func, 20))
                }

                return
            }
        }
    }
}
