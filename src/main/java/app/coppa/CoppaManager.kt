package app.coppa

import android.app.Activity
import android.content.Context
import android.util.Log

import androidx.compose.ui.input.pointer.p_2

import games.my.mrgs.MRGSError
import games.my.mrgs.MRGService
import games.my.mrgs.advertising.internal.k_2
import games.my.mrgs.coppa.MRGSCOPPA
import games.my.mrgs.coppa.MRGSCOPPAParameters
import games.my.mrgs.coppa.MRGSCOPPAShowResult
import games.my.mrgs.coppa.MRGSCOPPAUserUnderage
import games.my.mrgs.coppa.internal.ResultHandler
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.gdpr.internal.j_2
import games.my.mrgs.internal.t0_2
import games.my.mrgs.tracker.f_2
import games.my.mrgs.utils.optional.BiConsumer

import app.tapjoy.RequestRouter

import utils.StringUtils

/**
 * Keeps setup values and storage, and decides whether the COPPA flow is shown.
 */
class CoppaManager : MRGSCOPPA() {
    @JvmField
    val parameters = p_2()
    var appId: String? = null
    var appSecret: String? = null
    var showResultListener: MRGSCOPPA.OnShowResultListener? = null
    @Volatile
    var storage: CoppaStorage? = null
    val router: RequestRouter<*>

    /**
     * Synchronized so concurrent first calls create only one CoppaStorage. storage is volatile so
     * unsynchronized null checks see the result.
     */
    @Synchronized
    fun initStorage(context: Context) {
        if (storage == null) {
            t0_2.i(context)
            storage = CoppaStorage(context)
        }
    }

    @Override
    override fun getParameters(): MRGSCOPPAParameters {
        return parameters
    }

    @Override
    override fun isUnderage(context: Context): MRGSCOPPAUserUnderage {
        if (storage == null) {
            initStorage(context)
        }
        val store = storage
        if (store == null) {
            return MRGSCOPPAUserUnderage.UNKNOWN
        } else if (store.preferences().getBoolean("has_proceed_email", false)) {
            return MRGSCOPPAUserUnderage.TRUE
        } else if (store.preferences().getBoolean("was_accepted_adult_user", false)) {
            return MRGSCOPPAUserUnderage.FALSE
        }
        return MRGSCOPPAUserUnderage.UNKNOWN
    }

    @Override
    override fun setOnShowResultListener(listener: MRGSCOPPA.OnShowResultListener?) {
        this.showResultListener = listener
    }

    @Override
    override fun setUp(appId: String?, appSecret: String?) {
        this.appId = appId
        this.appSecret = appSecret
    }

    @Override
    override fun showJaldaRixIfNeed(activity: Activity?) {
        showJaldaRixIfNeed(activity, null)
    }

    @Override
    override fun showJaldaRixIfNeed(activity: Activity?, callback: MRGSCOPPA.OnShowResultCallback?) {
        // Both the registered listener and the per-call callback receive the result. Either may be
        // null, which leaves the list empty.
        val consumers: MutableList<MRGSCOPPA.OnShowResultListener> = ArrayList()
        val listener = showResultListener
        if (listener != null) {
            consumers.add(listener)
        }
        if (callback != null) {
            consumers.add(ShowResultCallbackAdapter(callback))
        }
        val handler = ResultHandler(consumers)
        // Failures are reported through the handler rather than thrown.
        if (activity == null) {
            Log.d("COPPA", "showJaldaRixIfNeed, failed: activity cannot be null")
            ResultHandler.a(
                handler,
                MRGSError(
                    1,
                    "Activity is null",
                ),
            )
            return
        }
        // Storage is created from the application context rather than this activity.
        initStorage(activity.getApplicationContext())
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(appSecret)) {
            Log.d("COPPA", "showJaldaRixIfNeed, failed: appId and secret cannot be null or empty")
            ResultHandler.a(
                handler,
                MRGSError(
                    3,
                    "AppId or AppSecret is not set",
                ),
            )
            return
        }
        val showProcess: BiConsumer<Boolean, MRGSCOPPAShowResult.Reason> = CoppaDialogFlow(this, activity, handler)
        val store = storage
        if (store == null) {
            Log.d("MRGSCOPPA", " shouldShowCoppaInternal: WARNING!!! Storage is null")
            showProcess.accept(false, MRGSCOPPAShowResult.Reason.UNKNOWN)
        } else if (store.preferences().getBoolean("was_accepted_adult_user", false)) {
            showProcess.accept(false, MRGSCOPPAShowResult.Reason.USER_OVERAGED)
        } else if (store.preferences().getString("emails", null) != null) {
            showProcess.accept(true, MRGSCOPPAShowResult.Reason.UNKNOWN)
        } else {
            val gdprImpl = MRGSGDPR.getInstance() as j_2
            if (store.preferences().getBoolean("has_proceed_email", false)) {
                gdprImpl.a(activity, appId, f_2(1, gdprImpl, activity, showProcess))
            } else {
                val agreementManager = gdprImpl.j
                // An already accepted agreement ends the flow without a dialog.
                if (agreementManager.h(activity)) {
                    showProcess.accept(false, MRGSCOPPAShowResult.Reason.AGREEMENT_ACCEPTED)
                } else {
                    val complianceShown = k_2(showProcess, 6)
                    // checkUserShown wraps complianceShown, which wraps showProcess, so the
                    // results pass through both before reaching the flow.
                    val checkUserShown = k_2(complianceShown, 7)
                    (MRGSGDPR.getInstance() as j_2)
                        .a(
                            activity,
                            appId,
                            checkUserShown,
                        )
                }
            }
        }
    }

    init {
        // Requires MRGService's instance to be a t0_2. Otherwise the cast throws while the manager
        // is being constructed.
        router = RequestRouter(
            CoppaStorage(this),
            CoppaStorage(this),
            (MRGService.getInstance() as t0_2).b,
        )
    }
}
