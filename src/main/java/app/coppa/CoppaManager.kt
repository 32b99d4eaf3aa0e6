/*
 * Holds the COPPA setup (app id, secret, parameters, listener), decides whether the age-check
 * dialog is needed, and hands that decision to a CoppaDialogFlow. Flags in CoppaStorage
 * preferences drive the decision: an accepted adult ends the flow, a stored emails value reopens
 * the dialog, and otherwise the GDPR compliance manager decides, sometimes from an asynchronous
 * checkCompliance callback. setUp must run before showJaldaRixIfNeed, or that call reports error
 * 3. Storage is created lazily on first use. Two blocking calls to the COPPA service share one
 * POST helper that unwraps the JSON response field.
 */
package app.coppa

import android.app.Activity
import android.content.Context
import android.util.Log

import games.my.mrgs.MRGSError
import games.my.mrgs.MRGService
import games.my.mrgs.coppa.MRGSCOPPA
import games.my.mrgs.coppa.MRGSCOPPAParameters
import games.my.mrgs.coppa.MRGSCOPPAShowResult
import games.my.mrgs.coppa.MRGSCOPPAUserUnderage
import games.my.mrgs.coppa.internal.ResultHandler
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.gdpr.internal.ComplianceInfo
import games.my.mrgs.gdpr.internal.GDPR
import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.utils.optional.BiConsumer
import games.my.mrgs.utils.optional.Consumer

import java.net.HttpURLConnection
import java.net.URL

import org.json.JSONArray
import org.json.JSONObject

import util.IoUtils
import util.StringUtils

class CoppaManager : MRGSCOPPA() {
    @JvmField
    val parameters = MRGSCOPPAParameters()
    var appId: String? = null
    var appSecret: String? = null
    /**
     * Added to the handler of every later show call, ahead of that call's own callback.
     */
    var showResultListener: MRGSCOPPA.OnShowResultListener? = null
    @Volatile
    @JvmField
    var storage: CoppaStorage? = null

    /**
     * The null check runs under the lock, so concurrent first calls create a single CoppaStorage;
     * the app context is set before it is built.
     */
    @Synchronized
    fun initStorage(context: Context) {
        if (storage == null) {
            MRGServiceImpl.setAppContext(context)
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
    override fun setUp(appId: String, appSecret: String) {
        this.appId = appId
        this.appSecret = appSecret
    }

    @Override
    override fun showJaldaRixIfNeed(activity: Activity) {
        showJaldaRixIfNeed(activity, null)
    }

    @Override
    override fun showJaldaRixIfNeed(activity: Activity, callback: MRGSCOPPA.OnShowResultCallback?) {
        // The registered listener comes first, then the callback; a null one is skipped, so the
        // handler may hold no consumers.
        val consumers = ArrayList<MRGSCOPPA.OnShowResultListener>()
        val listener = showResultListener
        if (listener != null) {
            consumers.add(listener)
        }
        if (callback != null) {
            consumers.add(ShowResultCallbackAdapter(callback))
        }
        val handler = ResultHandler(consumers)
        if (activity == null) {
            Log.d("COPPA", "showJaldaRixIfNeed, failed: activity cannot be null")
            ResultHandler.sendError(
                handler,
                MRGSError(
                    1,
                    "Activity is null",
                ),
            )
            return
        }
        // Storage is set up before the appId check, so even a call that fails with error 3 leaves
        // storage initialised.
        initStorage(activity.getApplicationContext())
        if (StringUtils.isEmpty(appId) || StringUtils.isEmpty(appSecret)) {
            Log.d("COPPA", "showJaldaRixIfNeed, failed: appId and secret cannot be null or empty")
            ResultHandler.sendError(
                handler,
                MRGSError(
                    3,
                    "AppId or AppSecret is not set",
                ),
            )
            return
        }
        // Every branch below hands this flow exactly one decision per path, either at once or from
        // a compliance callback.
        val showProcess: BiConsumer<Boolean, MRGSCOPPAShowResult.Reason> = CoppaDialogFlow(this, activity, handler)
        val store = storage
        if (store == null) {
            Log.d("MRGSCOPPA", " shouldShowCoppaInternal: WARNING!!! Storage is null")
            // Without storage nothing can be decided, so the result is UNKNOWN and no dialog is
            // shown.
            showProcess.accept(false, MRGSCOPPAShowResult.Reason.UNKNOWN)
        } else if (store.preferences().getBoolean("was_accepted_adult_user", false)) {
            // The adult flag wins over every other flag and over the compliance manager.
            showProcess.accept(false, MRGSCOPPAShowResult.Reason.USER_OVERAGED)
        } else if (store.preferences().getString("emails", null) != null) {
            // Any non-null emails value reopens the dialog before the compliance manager is asked.
            showProcess.accept(true, MRGSCOPPAShowResult.Reason.UNKNOWN)
        } else {
            val gdprImpl = MRGSGDPR.getInstance() as GDPR
            val agreementManager = gdprImpl.complianceManager
            if (store.preferences().getBoolean("has_proceed_email", false)) {
                // A confirmed under-age player is asked again only when the agreement changed.
                gdprImpl.checkCompliance(activity, appId!!, Consumer {
                    // Either a new agreement version or a new publisher is enough; the fetched
                    // compliance value itself is ignored.
                    if (agreementManager.hasNewAgreementVersion(activity) || agreementManager.hasNewPublisher(activity)) {
                        showProcess.accept(true, MRGSCOPPAShowResult.Reason.UNKNOWN)
                    } else {
                        showProcess.accept(false, MRGSCOPPAShowResult.Reason.NO_AGREEMENT_UPDATES)
                    }
                })
            } else {
                if (agreementManager.hasAcceptedAgreement(activity)) {
                    // An already accepted agreement ends the flow without a compliance request.
                    showProcess.accept(false, MRGSCOPPAShowResult.Reason.AGREEMENT_ACCEPTED)
                } else {
                    // The window is shown where COPPA applies, and when the server could not say.
                    gdprImpl.checkCompliance(activity, appId!!, Consumer { compliance: ComplianceInfo? ->
                        if (compliance == null || compliance.isUnderCOPPA) {
                            showProcess.accept(true, MRGSCOPPAShowResult.Reason.UNKNOWN)
                        } else {
                            // Only a non-null record outside COPPA gets here, giving
                            // OUTSIDE_SCOPE_COPPA.
                            showProcess.accept(false, MRGSCOPPAShowResult.Reason.OUTSIDE_SCOPE_COPPA)
                        }
                    })
                }
            }
        }
    }

    /**
     * Registers the parent's e-mail with the COPPA service, which mails the parent. Blocking: call
     * it off the main thread.
     */
    fun sendParentEmail(email: String, language: String?): PageInfo {
        // org.json drops a key put with a null value, so a null language sends no lang field. A
        // missing id or timestamp in the reply becomes an empty string or 0 instead of an error.
        val response = post("email/create/", JSONObject().put("email", email).put("lang", language))
        return PageInfo(response.optString("id"), email, response.optLong("timestamp"))
    }

    /**
     * Asks the COPPA service whether a parent confirmed one of the e-mails. Blocking: call it off
     * the main thread.
     */
    fun isParentConfirmed(emails: List<String>): Boolean =
        post("email/check/", JSONObject().put("emails", JSONArray(emails))).optBoolean("confirmed")

    /**
     * Posts body as JSON to the API URL for path and returns the inner response object. Any
     * failure is thrown to the caller, and nothing is retried.
     */
    private fun post(path: String, body: JSONObject): JSONObject {
        // Requires MRGService's instance to be an MRGServiceImpl.
        val url = (MRGService.getInstance() as MRGServiceImpl).hostConfig.buildApiUrl(appId, path)
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            // Ten-second limits on connecting and on reading; a timeout surfaces as an IOException
            // from this call.
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            // Kotlin's toByteArray encodes as UTF-8, which matches the JSON content type.
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            val code = connection.responseCode
            // Example: 404 throws here, while 204 passes this check and then fails if its body is
            // empty.
            if (code !in 200..299) {
                throw IllegalArgumentException("Http request failed, code: $code message: ${connection.responseMessage}")
            }
            val text = IoUtils.readString(connection.inputStream)
            // An empty body or one without "response" counts as a failed request.
            if (StringUtils.isEmpty(text)) {
                throw IllegalArgumentException("Http body is empty")
            }
            val json = JSONObject(text)
            if (!json.has("response")) {
                throw IllegalArgumentException("Response is null")
            }
            return json.getJSONObject("response")
        } finally {
            // Runs on success and after every throw above, so this method always disconnects.
            connection.disconnect()
        }
    }
}
