/*
 * Implements the public MRGSGDPR calls: it holds setup state, default show parameters and the show
 * listener, and passes agreement storage and compliance lookups to an AgreementManager built on
 * GdprPreferences and a GdprEventManager. setup must succeed once, with a non-empty project id and
 * secret, before any method that calls ensureSetUp. Most show and query paths first call
 * fetchCountry on the CCPA manager and then go through checkCompliance. checkCompliance uses
 * cached compliance when the network result is null, then hands the result to a ShouldShowHandler
 * that decides whether to display. Each display works on copy() of the chosen params rather than
 * on the stored field.
 */
package games.my.mrgs.gdpr.internal

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.annotation.RestrictTo
import app.activity.ActivityHelper
import app.ccpa.CcpaPrivacyManager
import app.coppa.CoppaManager
import app.gdpr.coppa.GdprCoppaCallback
import util.IoUtils
import games.my.mrgs.MRGSError
import games.my.mrgs.coppa.MRGSCOPPA
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.gdpr.MRGSGDPRAcceptedAgreement
import games.my.mrgs.gdpr.MRGSGDPRAgreement
import games.my.mrgs.gdpr.MRGSGDPRLocalization
import games.my.mrgs.gdpr.MRGSGDPRShowParams
import games.my.mrgs.gdpr.MRGSGDPRShowReason
import games.my.mrgs.gdpr.MRGSGDRPShowResult
import games.my.mrgs.gdpr.internal.ui.web.MRGSWebViewActivity
import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.utils.optional.BiConsumer
import games.my.mrgs.utils.optional.Consumer
import java.util.HashMap
import java.util.concurrent.atomic.AtomicBoolean
import games.my.mrgs.internal.utils.ThreadUtils
import gdpr.GdprEventManager
import org.json.JSONArray

@RestrictTo(RestrictTo.Scope.LIBRARY)
class GDPR : MRGSGDPR() {

    /**
     * Overwritten by setup, showLocalizedAgreement and setUserHasAcceptedAgreement; the !! reads
     * below throw NullPointerException while it is null.
     */
    internal var projectId: String? = null
    /**
     * Records that setPublisherUpdateFile was called, so showLocalizedAgreement can tell a
     * deliberately set null file from an unset one; without it a set null would be replaced by the
     * agreement file.
     */
    private var publisherUpdateFileSet = false
    /**
     * Default true; passed to every ShouldShowHandler here except the one in shouldShowGDPR, which
     * takes its own argument.
     */
    internal var onlyEU = true
    /**
     * Key looked up among the localization languages; showLocalizedAgreement falls back to "en"
     * when no entry matches.
     */
    private var localizationLanguage = "en"
    /**
     * Set true only at the end of setup, so a setup that throws before then leaves it false and
     * can be called again.
     */
    private val setupDone = AtomicBoolean()
    /**
     * Defaults changed by the setters below; showAgreement uses them only when the caller passes
     * no params.
     */
    private val showParams = MRGSGDPRShowParams()

    var onShowListener: OnShowListener? = null
        private set

    /**
     * Receives acceptance events from ShowAgreementReceiver and is shared with complianceManager.
     */
    val store = GdprEventManager()
    internal val complianceManager = AgreementManager(GdprPreferences, store)

    /**
     * Argument checks run before the setupDone check, so empty values throw even after an earlier
     * successful setup; a repeated valid call returns without touching state.
     */
    override fun setup(context: Context, projectId: String, projectSecret: String) {
        if (projectId.isEmpty()) {
            throw IllegalArgumentException("ProjectId cannot be null or empty")
        }

        if (projectSecret.isEmpty()) {
            throw IllegalArgumentException("ProjectSecret cannot be null or empty")
        }

        if (setupDone.get()) {
            return
        }
        this.projectId = projectId
        // The app context is set before COPPA setup and the compliance check, which both run with
        // it in place.
        MRGServiceImpl.setAppContext(context)
        MRGSCOPPA.getInstance().setUp(projectId, projectSecret)
        complianceManager.checkCompliance(context, projectId)

        setupDone.set(true)
    }

    /**
     * Needs no setup: it uses the passed appId and onlyEU instead of the stored ones, and with a
     * null asyncStatus only the country fetch happens.
     */
    override fun shouldShowGDPR(activity: Activity, appId: String, onlyEU: Boolean, asyncStatus: MRGSGDPRAsyncStatus?) {
        MRGServiceImpl.setAppContext(activity)
        (ActivityHelper.getInstance(activity) as CcpaPrivacyManager).fetchCountry(activity, appId)
        asyncStatus?.let { checkCompliance(activity, appId, ShouldShowHandler(this, activity, AsyncStatusCallback(it), onlyEU)) }
    }

    /**
     * Throws IllegalStateException before setup; uses the stored projectId and onlyEU.
     */
    override fun shouldShowAgreement(activity: Activity, callback: BiConsumer<MRGSGDPRShowReason, MRGSGDPRAgreement?>) {
        ensureSetUp()

        (ActivityHelper.getInstance(activity) as CcpaPrivacyManager).fetchCountry(activity, projectId!!)
        checkCompliance(activity, projectId!!, ShouldShowHandler(this, activity, callback, onlyEU))
    }

    /**
     * True when the stored CCPA status equals 1 or the manager reports isActive.
     */
    override fun shouldShowCCPAButton(activity: Activity): Boolean {
        val ccpaManager = ActivityHelper.getInstance(activity)
        return ccpaManager.status == 1 || ccpaManager.isActive
    }

    override fun setLocalizationLanguage(languageCode: String?) {
        // Null or empty resets to "en" instead of keeping the previous language.
        localizationLanguage = if (languageCode.isNullOrEmpty()) "en" else languageCode
    }

    override fun setPublisherUpdateFile(fileName: String?) {
        publisherUpdateFileSet = true
        showParams.publisherUpdateFile = fileName
    }

    /**
     * Throws IllegalStateException before setup.
     */
    override fun onAgreementAccepted(context: Context, withAdvertising: Boolean) {
        ensureSetUp()

        complianceManager.acceptCurrentAgreement(context, projectId!!, withAdvertising)
    }

    override fun showAgreementAtActivity(activity: Activity, appId: String, filePath: String) {
        MRGServiceImpl.setAppContext(activity)
        // The display itself is posted to the UI thread, so this returns before
        // showLocalizedAgreement runs.
        ThreadUtils.runOnUiThread { showLocalizedAgreement(activity, appId, filePath) }
    }

    override fun showAgreement(activity: Activity) {
        showAgreement(activity, null as MRGSGDPRShowParams?, null)
    }

    override fun showAgreement(activity: Activity, consumer: BiConsumer<MRGSGDRPShowResult?, MRGSError?>?) {
        showAgreement(activity, null as MRGSGDPRShowParams?, consumer)
    }

    override fun showAgreement(activity: Activity, showParams: MRGSGDPRShowParams?) {
        showAgreement(activity, showParams, null as BiConsumer<MRGSGDRPShowResult?, MRGSError?>?)
    }

    /**
     * ensureSetUp runs on the caller's thread, so a missing setup throws here rather than inside
     * the posted block. Passed params replace the stored defaults as a whole; fields are not
     * merged.
     */
    override fun showAgreement(activity: Activity, showParams: MRGSGDPRShowParams?, consumer: BiConsumer<MRGSGDRPShowResult?, MRGSError?>?) {
        ensureSetUp()
        ThreadUtils.runOnUiThread {
            val params = (showParams ?: this.showParams).copy()
            // With the automatic COPPA flow on, COPPA runs first and the agreement follows its
            // result.
            if (params.isAutomaticJaldaRixEnabled) {
                MRGSCOPPA.getInstance().showJaldaRixIfNeed(activity, GdprCoppaCallback(this, activity, params, consumer))
            } else {
                // ShouldShowHandler decides from the compliance info whether to show;
                // AgreementShowHandler then displays and reports to consumer.
                checkCompliance(activity, projectId!!, ShouldShowHandler(this, activity, AgreementShowHandler(activity, params, this, consumer), onlyEU))
            }
        }
    }

    override fun setOnShowListener(onShowListener: OnShowListener?) {
        this.onShowListener = onShowListener
    }

    /**
     * Clears the persisted CCPA, COPPA and GDPR preferences; setupDone, projectId and showParams
     * in memory are left unchanged.
     */
    override fun resetModule(context: Context) {
        val ccpaManager = ActivityHelper.instance
        // CCPA storage is cleared only when the manager exists, and COPPA storage only for
        // CoppaManager. apply() writes to disk asynchronously.
        if (ccpaManager != null) {
            val editor = ccpaManager.prefs.prefs().edit()
            editor.clear()
            editor.apply()
        }

        val mrgscoppa = MRGSCOPPA.getInstance()
        if (mrgscoppa is CoppaManager) {
            mrgscoppa.storage?.preferences()?.edit()?.clear()?.apply()
        }

        // Unlike the two stores above, GDPR preferences are cleared unconditionally.
        GdprPreferences.getPreferences(context).edit().clear().apply()
    }

    override fun openLinkInWebView(context: Context, title: String?, url: String) {
        MRGSWebViewActivity.launch(context, title, url)
    }

    override fun showDefaultAgreementAtActivity(activity: Activity?, appId: String) {
        // A null activity is reported to the show listener instead of throwing.
        if (activity == null) {
            Log.e("MRGSGDPR", "showDefaultAgreementAtActivity failed, cause: Activity cannot be null")
            onShowListener?.onAgreementError(MRGSError(-1, "Activity cannot be null"))
            return
        }

        MRGServiceImpl.setAppContext(activity)
        showAgreementAtActivity(activity, appId, "")
    }

    override fun getSupportedLocalizations(context: Context): MutableList<String> {
        val supportedLocalizations = mutableListOf<String>()
        // Languages with an empty code are skipped; order follows the JSON array.
        getLocalizations(context).forEach {
            if (it.getLanguage().isNotEmpty()) {
                supportedLocalizations += it.getLanguage()
            }
        }

        return supportedLocalizations
    }

    fun showLocalizedAgreement(activity: Activity?, projectId: String?, agreementFile: String?) {
        // projectId is overwritten before the activity check, so it changes even when the call
        // fails.
        this.projectId = projectId
        if (activity == null) {
            Log.e("MRGSGDPR", "showDefaultAgreementAtActivity failed, cause: Activity cannot be null")
            onShowListener?.onAgreementError(MRGSError(-1, "Activity cannot be null"))
            return
        }

        (ActivityHelper.getInstance(activity) as CcpaPrivacyManager).fetchCountry(activity, projectId.orEmpty())

        val localizations = HashMap<String, MRGSGDPRLocalization>()
        // With duplicate language codes the later entry wins the map slot.
        getLocalizations(activity).forEach {
            localizations[it.getLanguage()] = it
        }
        // Example: localizationLanguage "de" with no "de" entry uses the "en" entry; if neither
        // exists localization is null.
        val localization = localizations[localizationLanguage] ?: localizations["en"]

        val currentParams = showParams.copy().apply {
            initialAgreementFile = agreementFile
            updateAgreementFile = agreementFile
            // Example: after setPublisherUpdateFile(null), publisherUpdateFile stays null; with no
            // such call it becomes agreementFile.
            publisherUpdateFile = if (publisherUpdateFileSet) showParams.publisherUpdateFile else agreementFile

            this.localization = localization
        }

        // No consumer is passed, so results reach only onShowListener.
        checkCompliance(activity, this.projectId!!, ShouldShowHandler(
            this,
            activity,
            AgreementShowHandler(activity, currentParams, this, null),
            onlyEU
        ))
    }

    override fun withAdvertising(withAdvertising: Boolean) {
        showParams.withAdvertising(withAdvertising)
    }

    override fun setUseWebViewForExternalLinks(useWebView: Boolean) {
        showParams.setUseWebViewForExternalLinks(useWebView)
    }

    override fun setBackgroundColor(red: Float, green: Float, blue: Float, alpha: Float) {
        showParams.setBackgroundColor(red, green, blue, alpha)
    }

    override fun setBackgroundColor(red: Int, green: Int, blue: Int) {
        showParams.setBackgroundColor(red, green, blue)
    }

    override fun checkIfUserGetsUnderGDPR(activity: Activity?, projectId: String?, asyncStatus: MRGSGDPRAsyncStatus?) {
        MRGServiceImpl.setAppContext(activity)

        // Needs both a non-null activity and a non-empty projectId; otherwise it only logs and
        // asyncStatus is never called.
        if (activity != null && !projectId.isNullOrEmpty()) {
            (ActivityHelper.getInstance(activity) as CcpaPrivacyManager).fetchCountry(activity, projectId.orEmpty())
            asyncStatus?.let {
                // A null compliance, from both network and cache, is reported as false.
                checkCompliance(activity, projectId, Consumer { compliance -> it.onAsyncStatus(compliance?.isUnderGDPR == true) })
            }

            return
        }

        Log.d(TAG, "#checkIfUserGetsUnderGDPR failed, cause: activity - $activity, project - $projectId")
    }

    override fun setDelegate(delegate: MRGSGDPRDelegate?) {
        // Replaces any listener set through setOnShowListener; null clears it.
        onShowListener = if (delegate != null) DelegatingShowListener(delegate) else null
    }

    override fun setUserHasAcceptedAgreement(context: Context, withAdvertising: Boolean, updateStoredData: Boolean, appId: String) {
        this.projectId = appId
        // With updateStoredData false only projectId changes; nothing is persisted.
        if (updateStoredData) {
            complianceManager.acceptCurrentAgreement(context, appId, withAdvertising)
        }
    }

    override fun setUserChangedCCPAPreferences(activity: Activity, preference: Int) {
        ActivityHelper.getInstance(activity).status = preference
    }

    override fun getCurrentCCPAUserPreference(activity: Activity): Int {
        return ActivityHelper.getInstance(activity).status
    }

    /**
     * Sets the flag only on the stored defaults, so params passed explicitly to showAgreement keep
     * their own setting; COPPA is set up with these credentials, which may differ from those
     * passed to setup.
     */
    override fun enableAutomaticJaldaRix(appId: String, appSecret: String) {
        showParams.setAutomaticJaldaRixEnabled(true)
        MRGSCOPPA.getInstance().setUp(appId, appSecret)
    }

    /**
     * A failure opening or reading the asset, empty content or a malformed top-level array is
     * logged and yields the entries collected so far, which is none in those cases; a single bad
     * entry is logged and skipped.
     */
    override fun getLocalizations(context: Context): List<MRGSGDPRLocalization> {
        val localizations = mutableListOf<MRGSGDPRLocalization>()
        try {
            context.assets.open("mrgsgdpr_langs.json").let {
                IoUtils.readString(it).also { jsonString ->
                    if (jsonString.isEmpty()) {
                        throw IllegalStateException("Localization json is empty.")
                    }
                    val jsonArray = JSONArray(jsonString)
                    val count = jsonArray.length()
                    for (i in 0 until count) {
                        try {
                            localizations += MRGSGDPRLocalization(jsonArray.getJSONObject(i))
                        } catch (e: Exception) {
                            Log.e(TAG, "Couldn't parse localization, cause: ${e.message}", e)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Log.e(TAG, "Couldn't open localizations: mrgsgdpr_langs.json", e)
        }

        return localizations
    }

    override fun getAcceptedAgreement(context: Context): MRGSGDPRAcceptedAgreement? {
        return complianceManager.getAcceptedAgreement(context)
    }

    /**
     * The network result wins; an error is only logged, never passed on, and the callback receives
     * null when neither network nor cache has compliance.
     */
    fun checkCompliance(context: Context, projectId: String, callback: Consumer<ComplianceInfo?>) {
        complianceManager.checkCompliance(context, projectId) { complianceInfo, error ->
            var compliance = complianceInfo
            if (error != null) {
                Log.d(TAG, "Couldn't get compliance info cause: ${error.message}", error)
            }
            if (compliance == null) {
                Log.w(TAG, "Couldn't get compliance info from the internet. Looking for cache.")
                compliance = complianceManager.getLatestCompliance(context)
                if (compliance == null) {
                    Log.w(TAG, "Couldn't get compliance info from the cache.")
                }
            }

            Log.d(TAG, "#checkCompliance result: $compliance")
            callback.accept(compliance)
        }
    }

    override fun getAgreedVersion(context: Context): Int {
        return complianceManager.getAgreedVersion(context)
    }

    override fun getAgreementTime(context: Context): Int {
        // The server time is narrowed with toInt(), so values outside the Int range do not come
        // back unchanged.
        return complianceManager.getServerTime(context).toInt()
    }

    override fun setBackgroundColor(red: Float, green: Float, blue: Float) {
        // Alpha is fixed at 1.0f, so this overload always sets an opaque color.
        showParams.setBackgroundColor(red, green, blue, 1.0f)
    }

    override fun onlyEU(onlyEU: Boolean) {
        this.onlyEU = onlyEU
    }

    /**
     * Guard used by the calls that read projectId with !! after setup.
     */
    fun ensureSetUp() {
        if (!setupDone.get()) {
            throw IllegalStateException("Setup must be called before call this method")
        }
    }

    companion object {
        internal const val TAG = "MRGSGDPR"
    }
}
