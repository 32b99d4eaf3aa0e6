/*
 * Implements the consent module on top of a ComplianceCenter, the CCPA PageNavigator and
 * MRGSCOPPA. setup must run first: it stores projectId, prepares those helpers and sets the
 * initialized flag, which showAgreement, shouldShowAgreement and onAgreementAccepted check before
 * doing anything. The configuration setters change the euOnly and localizationLanguage fields and
 * a shared showParams template, which later show calls read. Show requests are posted to the UI
 * thread as DeferredTask objects. Every status check goes through checkUserStatus, which asks
 * agreementManager.update to report back through a StatusCallback wrapping the caller's consumer.
 */
package games.my.mrgs.gdpr.internal

import android.app.Activity
import android.content.Context
import android.util.Log
import callbacks.StatusCallback
import ccpa.PageNavigator
import com.google.gson.internal.b_2
import com.sellevan.common.GdprCallbackAdapter
import app.coppa.CoppaManager
import gdpr.AgreementEventManager
import games.my.mrgs.MRGSError
import games.my.mrgs.advertising.internal.MultiConsumer
import games.my.mrgs.analytics.internal.TcfCacheStore
import games.my.mrgs.coppa.MRGSCOPPA
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.gdpr.MRGSGDPRAcceptedAgreement
import games.my.mrgs.gdpr.MRGSGDPRLocalization
import games.my.mrgs.gdpr.MRGSGDPRShowParams
import games.my.mrgs.gdpr.internal.ui.web.MRGSWebViewActivity
import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.internal.utils.ThreadUtils
import games.my.mrgs.utils.optional.BiConsumer
import games.my.mrgs.utils.optional.Consumer
import java.util.concurrent.atomic.AtomicBoolean
import org.json.JSONArray
import app.task.DeferredTask
import utils.PrefsEditor
import utils.StringUtils
import webview.TimeConversions

internal class GDPRImpl : MRGSGDPR() {

    /**
     * Set once, at the end of a complete setup, and never cleared, not even by resetModule.
     */
    private val initialized = AtomicBoolean(false)
    /**
     * Written by setup, showLocalAgreement and setUserHasAcceptedAgreement, so the last of these
     * calls wins; readers use !! and throw if no call has stored a value.
     */
    private var projectId: String? = null
    /**
     * Defaults to true and is passed to ShouldShowCallback by showLocalAgreement and
     * shouldShowAgreement.
     */
    private var euOnly = true
    private var localizationLanguage = "en"
    private var onShowListener: OnShowListener? = null

    /**
     * Template that the setters change; showLocalAgreement sets its per-call file paths and
     * localization on the result of copy() rather than on this object.
     */
    private val showParams = MRGSGDPRShowParams()
    private val agreementManager: ComplianceCenter
    private val store = AgreementEventManager()
    /**
     * Becomes true on the first setPublisherUpdateFile call, even one with a null path, and is
     * never reset; after that showLocalAgreement keeps that path instead of the fallback path.
     */
    private var publisherUpdateFileSet: Boolean = false

    init {
        // The compliance center is given the same store object that this class holds in store.
        agreementManager = ComplianceCenter(b_2(20), store)
    }

    override fun setup(context: Context, projectId: String, secret: String) {
        require(projectId.isNotEmpty()) { "ProjectId cannot be null or empty" }
        require(secret.isNotEmpty()) { "ProjectSecret cannot be null or empty" }
        // After the first complete setup, later calls are ignored, so a different projectId or
        // secret passed then has no effect.
        if (!initialized.get()) {
            this.projectId = projectId
            MRGServiceImpl.setAppContext(context)
            PageNavigator.getInstance(context)
            MRGSCOPPA.getInstance().setUp(projectId, secret)
            // No callback is passed, so nothing here waits for this first update.
            agreementManager.update(context, projectId, null)
            // Set last, so if any earlier step throws the flag stays false and the next setup call
            // repeats every step.
            initialized.set(true)
        }
    }

    override fun showAgreement(activity: Activity, showParams: MRGSGDPRShowParams?, actionListener: BiConsumer?) {
        check(initialized.get()) { "Setup must be called before call this method" }
        // Throws IllegalStateException before setup; showParams and actionListener may be null and
        // are handed to the task as they are.
        ThreadUtils.runOnUiThread(DeferredTask(showParams, this, activity, actionListener, 25))
    }

    override fun showDefaultAgreementAtActivity(activity: Activity?, projectId: String) {
        // A null activity is reported to the current listener with code -1 instead of throwing.
        if (activity == null) {
            Log.e(TAG, "showDefaultAgreementAtActivity failed, cause: Activity cannot be null")
            onShowListener?.onAgreementError(MRGSError(-1, "Activity cannot be null"))
            return
        }
        MRGServiceImpl.setAppContext(activity)
        // An empty fallback path is passed on to the UI-thread task.
        showAgreementAtActivity(activity, projectId, "")
    }

    override fun showAgreementAtActivity(activity: Activity, projectId: String, fallbackAgreementPath: String) {
        MRGServiceImpl.setAppContext(activity)
        ThreadUtils.runOnUiThread(
            DeferredTask(
                this,
                activity,
                projectId,
                fallbackAgreementPath,
                26
            )
        )
    }

    /**
     * Shows the agreement from one local file. The initial, update and publisher-update files all
     * point to fallbackAgreementPath, except that a publisher file set earlier through
     * setPublisherUpdateFile is kept. The status check runs first, and its ShouldShowCallback
     * drives an AgreementShower with these params.
     */
    fun showLocalAgreement(activity: Activity?, projectId: String, fallbackAgreementPath: String) {
        // Stored before the null check, so the projectId is kept even when the call then fails.
        this.projectId = projectId
        if (activity == null) {
            Log.e(TAG, "showDefaultAgreementAtActivity failed, cause: Activity cannot be null")
            onShowListener?.onAgreementError(MRGSError(-1, "Activity cannot be null"))
            return
        }
        PageNavigator.getInstance(activity)
        var localizationMap = HashMap<String, MRGSGDPRLocalization>()
        // Entries that share a language overwrite one another, so the last entry in the JSON wins.
        for (localization in getLocalizations(activity)) {
            localizationMap[localization.getLanguage()] = localization
        }
        // For example, with localizationLanguage "fr" and only "en" and "de" present, "en" is
        // used; if "en" is missing as well, a null localization goes into the params.
        var localization = localizationMap[localizationLanguage]
        if (localization == null) {
            localization = localizationMap["en"]
        }
        val params = showParams.copy().apply {
            this.setInitialAgreementFile(fallbackAgreementPath)
            this.setUpdateAgreementFile(fallbackAgreementPath)
            this.setPublisherUpdateFile(if (publisherUpdateFileSet) showParams.publisherUpdateFile else fallbackAgreementPath)
            this.setLocalization(localization)
        }

        checkUserStatus(
            activity,
            this.projectId!!,
            ShouldShowCallback(
                this,
                activity,
                AgreementShower(this, activity, null, params),
                euOnly
            )
        )
    }

    override fun checkIfUserGetsUnderGDPR(act: Activity?, projectId: String?, statusHolder: MRGSGDPRAsyncStatus?) {
        MRGServiceImpl.setAppContext(act)
        // A null activity or an empty project is only logged, and statusHolder is never called.
        if (act == null || projectId.isNullOrEmpty()) {
            Log.d(TAG, "#checkIfUserGetsUnderGDPR " + ("failed, cause: activity - " + act + ", project - " + projectId))
            return
        }
        PageNavigator.getInstance(act)
        // Without a status holder nothing can receive the result, so the check is skipped;
        // PageNavigator has still been prepared.
        if (statusHolder == null) return
        checkUserStatus(act, projectId, MultiConsumer(statusHolder, 2))
    }

    override fun showAgreement(act: Activity) {
        // Each short showAgreement overload fills the missing arguments with nulls and reaches the
        // three-argument version, so all of them require setup.
        showAgreement(act, null as MRGSGDPRShowParams?, null as BiConsumer?)
    }

    override fun showAgreement(act: Activity, statusHolder: BiConsumer?) {
        showAgreement(act, null as MRGSGDPRShowParams?, statusHolder)
    }

    override fun showAgreement(activity: Activity, params: MRGSGDPRShowParams?) {
        showAgreement(activity, params, null as BiConsumer?)
    }

    override fun setLocalizationLanguage(language: String?) {
        // Both null and "" fall back to "en", the same key that showLocalAgreement falls back to.
        localizationLanguage = if (language.isNullOrEmpty()) "en" else language
    }

    override fun onlyEU(eu: Boolean) {
        euOnly = eu
    }

    override fun setBackgroundColor(r: Float, g: Float, b: Float) {
        // Alpha 1.0f, so this overload always gives an opaque colour.
        showParams.setBackgroundColor(r, g, b, 1.0f)
    }

    override fun setBackgroundColor(r: Float, g: Float, b: Float, a: Float) {
        showParams.setBackgroundColor(r, g, b, a)
    }

    override fun setUseWebViewForExternalLinks(allow: Boolean) {
        showParams.setUseWebViewForExternalLinks(allow)
    }

    override fun openLinkInWebView(context: Context, title: String?, url: String) {
        val flags = MRGSWebViewActivity.flags
        TimeConversions.openInWebView(context, title, url)
    }

    override fun setPublisherUpdateFile(pathToFile: String?) {
        // The flag is set before the path is stored, so a null path still counts as set and
        // replaces the fallback in showLocalAgreement.
        publisherUpdateFileSet = true
        showParams.setPublisherUpdateFile(pathToFile)
    }

    override fun setBackgroundColor(red: Int, green: Int, blue: Int) {
        showParams.setBackgroundColor(red, green, blue)
    }

    override fun enableAutomaticJaldaRix(appId: String, appSecret: String) {
        showParams.setAutomaticJaldaRixEnabled(true)
        // MRGSCOPPA is set up with these credentials in the same way that setup uses projectId and
        // secret.
        MRGSCOPPA.getInstance().setUp(appId, appSecret)
    }

    override fun setUserHasAcceptedAgreement(context: Context, isAccepted: Boolean, like: Boolean, projectId: String) {
        // projectId is stored whether or not like is true; the acceptance is recorded only when
        // like is true.
        this.projectId = projectId
        if (like) {
            agreementManager.acceptCurrentAgreement(context, projectId, isAccepted)
        }
    }

    override fun onAgreementAccepted(context: Context, accepted: Boolean) {
        if (!initialized.get()) {
            throw IllegalStateException("Setup must be called before call this method")
        }
        // The !! holds after setup because every writer of projectId stores a non-null String.
        agreementManager.acceptCurrentAgreement(context, projectId!!, accepted)
    }

    override fun getAgreedVersion(context: Context): Int {
        return agreementManager.getAgreedVersion(context)
    }

    override fun getAgreementTime(context: Context): Int {
        // The value from getServerTime is narrowed with toInt().
        return agreementManager.getServerTime(context).toInt()
    }

    override fun getCurrentCCPAUserPreference(activity: Activity): Int {
        return PageNavigator.getInstance(activity).getUserPreference()
    }

    override fun setUserChangedCCPAPreferences(activity: Activity, preference: Int) {
        PageNavigator.getInstance(activity).setUserPreference(preference)
    }

    override fun shouldShowGDPR(activity: Activity, appId: String, ignoreGDPR: Boolean, asyncStatus: MRGSGDPR.MRGSGDPRAsyncStatus?) {

        MRGServiceImpl.setAppContext(activity)
        PageNavigator.getInstance(activity)
        // With a null asyncStatus only the context and PageNavigator are prepared and no status
        // check runs.
        asyncStatus?.let {
            val callback = GdprCallbackAdapter(it, 1)
            // ignoreGDPR takes the place that euOnly has in the other ShouldShowCallback calls.
            checkUserStatus(activity, appId, ShouldShowCallback(this, activity, callback, ignoreGDPR))
        }
    }

    override fun shouldShowAgreement(activity: Activity, callback: BiConsumer) {
        check(initialized.get()) { "Setup must be called before call this method" }
        // projectId is non-null here because the check above ensures that setup has stored it.
        checkUserStatus(activity, projectId!!, ShouldShowCallback(this, activity, callback, euOnly))
    }

    override fun shouldShowCCPAButton(activity: Activity): Boolean {
        val ccpa = PageNavigator.getInstance(activity)
        // When the stored preference is 1 the method returns true without looking at policy info;
        // otherwise it returns true only if policy info exists and ccpaApplies is set.
        if (ccpa.getUserPreference() != 1) {
            // Reads policy info through the singleton cast to GDPRImpl and through the navigator's
            // own context, not through this instance or the activity.
            val gdpr = MRGSGDPR.getInstance() as GDPRImpl
            val context = ccpa.context as Context
            val policyInfo = gdpr.agreementManager.getPolicyInfo(context)
            if (policyInfo == null || !policyInfo.ccpaApplies) {
                return false
            }
        }
        return true
    }

    /**
     * Never passes on an Exception: a missing or empty asset is logged and gives an empty list,
     * and a malformed entry is logged and skipped while the rest are kept.
     */
    override fun getLocalizations(context: Context): MutableList<MRGSGDPRLocalization> {
        val localizations = ArrayList<MRGSGDPRLocalization>()
        try {
            val json = StringUtils.readString(context.assets.open("mrgsgdpr_langs.json"))
            if (json.isEmpty()) {
                // Thrown only to reach the outer catch, which logs it and returns the empty list.
                throw IllegalStateException("Localization json is empty.")
            }
            val array = JSONArray(json)
            var i = 0
            val len = array.length()
            while (i < len) {
                try {
                    localizations.add(MRGSGDPRLocalization(array.getJSONObject(i)))
                } catch (error: Exception) {
                    Log.e(TAG, "Couldn't parse localization, cause: ${error.message}", error)
                }
                i++
            }
        } catch (error: Exception) {
            Log.e(TAG, "Couldn't open localizations: mrgsgdpr_langs.json", error)
        }

        return localizations
    }

    override fun getSupportedLocalizations(context: Context): MutableList<String?> {
        val langs = ArrayList<String?>()
        for (localization in getLocalizations(context)) {
            // Entries with an empty language are left out; duplicates are kept, in file order.
            if (localization.getLanguage().isNotEmpty()) {
                langs.add(localization.getLanguage())
            }
        }
        return langs
    }

    override fun getAcceptedAgreement(context: Context): MRGSGDPRAcceptedAgreement? {
        return agreementManager.getCurrentAgreement(context)
    }

    override fun resetModule(context: Context) {
        // clears the stored CCPA, COPPA and agreement data
        val ccpa = PageNavigator.instance
        // The "mrgsccpa" preferences are cleared only when a PageNavigator instance already
        // exists. Its store must be a TcfCacheStore, or the cast throws.
        if (ccpa != null) {
            val sharedPreferences = (ccpa.store as TcfCacheStore).context.getSharedPreferences("mrgsccpa", 0)
            val editor = PrefsEditor(sharedPreferences)
            editor.clear()
            editor.apply()
            ccpa.reset(context)
        }
        // COPPA preferences are cleared only when the singleton is a CoppaManager with storage;
        // otherwise the safe calls skip the step.
        val coppaManager = MRGSCOPPA.getInstance() as? CoppaManager
        coppaManager?.storage?.getPreferences()?.edit()?.clear()?.apply()
        // initialized, projectId and showParams are left unchanged, so a later setup call is still
        // ignored after a reset.
        b_2.h(context).edit().clear().apply()
    }

    override fun setDelegate(delegate: MRGSGDPRDelegate?) {
        // setDelegate and setOnShowListener share one slot, so each call replaces whatever the
        // other one set, and null clears it.
        onShowListener = if (delegate != null) DelegateListenerAdapter(delegate) else null
    }

    override fun setOnShowListener(listener: OnShowListener?) {
        onShowListener = listener
    }

    override fun withAdvertising(withAds: Boolean) {
        showParams.withAdvertising(withAds)
    }

    fun checkUserStatus(activity: Context, projectId: String, callback: Consumer<PolicyInfo>) {
        // Each check asks the compliance center to update again, and the wrapping StatusCallback
        // passes the PolicyInfo to callback.
        agreementManager.update(activity, projectId, StatusCallback(5, this, activity, callback))
    }

    companion object {
        private const val TAG = "MRGSGDPR"
    }
}
