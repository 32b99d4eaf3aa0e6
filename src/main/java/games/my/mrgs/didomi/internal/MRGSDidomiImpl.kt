/*
 * Implements the MRGSDidomi facade over the Didomi singleton, adding an optional timeout, an
 * optional country check and automatic retries around initialization. setup stores the application
 * and parameters, then initializeDidomi starts the timeout and country-check coroutines before
 * calling didomi.initialize. Whichever watcher fires first while the SDK is still not ready
 * cancels the other and reports one skip reason to the internal tracker and to the user listener.
 * The first ready event cancels both watchers instead. AutoReInitializer calls back into
 * onReInitialize, which reuses the stored application and parameters. Most status queries wrap SDK
 * calls so that failures give null or false.
 */
package games.my.mrgs.didomi.internal

import android.app.Activity
import android.app.Application
import android.content.Context
import android.util.Log
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import android.content.Intent
import androidx.fragment.app.FragmentActivity
import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGService
import games.my.mrgs.didomi.MRGSDidomi
import games.my.mrgs.didomi.MRGSDidomiListener
import games.my.mrgs.didomi.internal.api.DidomiApi
import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.internal.utils.ThreadUtils
import games.my.mrgs.didomi.internal.ui.ProxyNoticeActivity
import games.my.mrgs.didomi.internal.ui.ProxyPreferenceActivity
import io.didomi.sdk.Didomi
import io.didomi.sdk.DidomiInitializeParameters
import io.didomi.sdk.events.EventListener
import io.didomi.sdk.events.ReadyEvent
import io.didomi.sdk.functionalinterfaces.DidomiEventListener
import io.didomi.sdk.models.CurrentUserStatus
import io.didomi.sdk.models.UserStatus
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

private const val TAG = "MRGSDidomi"

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class MRGSDidomiImpl : MRGSDidomi() {
    /**
     * SupervisorJob lets the timeout and country-check jobs be cancelled or fail independently
     * without tearing down the scope for later initializations.
     */
    private val scope: CoroutineScope = CoroutineScope(
        SupervisorJob() + Dispatchers.Default + CoroutineName("MRGSDidomi")
    )
    private val countryChecker: DidomiApi
    private val autoReInitializer: AutoReInitializer
    private val initializationTracker: FirebaseConsentListener
    @JvmField
    internal val consentListener: DidomiMetricsListener
    private val didomi: Didomi = Didomi.getInstance()
    /**
     * Set from the first setup call only, and read again by onReInitialize.
     */
    private var application: Application? = null
    private var initParameters: DidomiInitializeParameters? = null
    private var onDidomiListener: DidomiListenerDelegate? = null
    /**
     * In seconds. Zero or a negative value disables the timeout watcher.
     */
    private var initTimeout: Int = 0
    /**
     * Non-null only while a timeout job is running. It is cleared when the job fires or when a
     * ready event cancels it.
     */
    private var initTimeoutJob: Job? = null
    private var countryCheckJob: Job? = null
    private var checkCountryBeforeInit: Boolean = false

    /**
     * Internal listeners are registered at construction, before any setup call, so the first ready
     * event from the SDK is never missed.
     */
    init {
        countryChecker = DidomiApi((MRGService.getInstance() as MRGServiceImpl).hostConfig)
        autoReInitializer = AutoReInitializer(didomi, this::onReInitialize)
        initializationTracker = FirebaseConsentListener(didomi)
        consentListener = DidomiMetricsListener(didomi)

        // Setup internal listeners
        didomi.run {
            // Remove init timeout & check country triggers on the first ready event
            addEventListener(
                object : EventListener() {
                    // Only the first ready event cancels the watchers. Ready events after a
                    // re-initialization find nothing to do.
                    private val readyHandled = AtomicBoolean(false)

                    override fun ready(event: ReadyEvent) {
                        if (readyHandled.compareAndSet(false, true)) {
                            // Takes the same lock the watchers use for their readiness checks, so
                            // cancellation and the decision to report a skip do not interleave.
                            synchronized(this@MRGSDidomiImpl) {
                                initTimeoutJob?.run {
                                    cancel()
                                    Log.d(TAG, "Init timeout canceled")
                                    initTimeoutJob = null
                                }
                                countryCheckJob?.run {
                                    cancel()
                                    Log.d(TAG, "Country checking canceled")
                                    countryCheckJob = null
                                }
                            }
                        }
                    }
                },
            )

            addEventListener(autoReInitializer)
            addEventListener(consentListener)
            addEventListener(initializationTracker)
            // This delegate feeds the tracker and stays registered permanently, separate from the
            // user delegate installed by setOnDidomiListener.
            addEventListener(DidomiListenerDelegate(didomi, initializationTracker))
        }
    }

    /**
     * The conditions are checked once without the lock and again inside it, so a second concurrent
     * call cannot launch a second job. For example, initTimeout = 10 delays 10000 ms before the
     * skip is reported.
     */
    private fun startInitTimeout() {
        initTimeout.takeIf { hasTimeout ->
            !didomi.isReady && hasTimeout > 0 && initTimeoutJob == null
        }?.apply {
            synchronized(this@MRGSDidomiImpl) {
                initTimeout.takeIf { hasTimeout ->
                    !didomi.isReady && hasTimeout > 0 && initTimeoutJob == null
                }?.apply {
                    Log.d(TAG, "Starting initialization timeout: $this")
                    initTimeoutJob = scope.launch {
                        // this@apply is the timeout value in seconds taken from initTimeout.
                        delay(TimeUnit.SECONDS.toMillis(this@apply.toLong()))
                        initTimeoutJob = null
                        synchronized(this@MRGSDidomiImpl) {
                            if (didomi.isReady) {
                                Log.d(TAG, "Couldn't stop Didomi init by timeout, cause: Didomi is ready now.")
                                return@launch
                            }
                        }
                        Log.d(TAG, "Init timeout trigger was reached.")
                        // The country check is cancelled so that only the TIMEOUT reason is
                        // reported for this attempt.
                        countryCheckJob?.run {
                            cancel()
                            countryCheckJob = null
                        }
                        initializationTracker.onInitializationSkipped(
                            MRGSDidomi.InitializationSkipReason.TIMEOUT,
                        )
                        onDidomiListener?.onInitializationSkipped(
                            MRGSDidomi.InitializationSkipReason.TIMEOUT,
                        )
                    }
                }
            }
        }
    }

    /**
     * Uses the same double-checked launch as startInitTimeout, gated on checkCountryBeforeInit
     * being true.
     */
    private fun startCountryCheck(
        application: Application,
        parameters: DidomiInitializeParameters,
    ) {
        checkCountryBeforeInit.takeIf { hasTrigger ->
            !didomi.isReady && hasTrigger && countryCheckJob == null
        }?.apply {
            synchronized(this@MRGSDidomiImpl) {
                checkCountryBeforeInit.takeIf { hasTrigger ->
                    !didomi.isReady && hasTrigger && countryCheckJob == null
                }?.apply {
                    Log.d(TAG, "Starting country checking")
                    countryCheckJob = scope.launch {
                        // The isActive filter drops the answer if a ready event or the timeout
                        // cancelled this job while the request was running.
                        countryChecker.shouldInitializeDidomi(
                            application = application,
                            apiKey = parameters.apiKey,
                        ).takeIf { shouldInit -> isActive }
                            ?.run {
                                countryCheckJob = null
                                // true means initialization should proceed, so nothing is reported
                                // and the SDK is left to finish.
                                if (this) {
                                    Log.d(
                                        TAG,
                                        "Couldn't stop Didomi init by country, cause: Didomi should be initialized.",
                                    )
                                } else {
                                    synchronized(this@MRGSDidomiImpl) {
                                        if (didomi.isReady) {
                                            Log.d(
                                                TAG,
                                                "Couldn't stop Didomi init by country, cause: Didomi is ready now.",
                                            )
                                            return@launch
                                        }
                                    }
                                    Log.d(TAG, "Check country trigger was reached.")

                                    // The timeout is cancelled so it cannot also report TIMEOUT
                                    // after NOT_TCF_COUNTRY.
                                    initTimeoutJob?.run {
                                        cancel()
                                        initTimeoutJob = null
                                    }
                                    initializationTracker.onInitializationSkipped(
                                        MRGSDidomi.InitializationSkipReason.NOT_TCF_COUNTRY,
                                    )
                                    onDidomiListener?.onInitializationSkipped(
                                        MRGSDidomi.InitializationSkipReason.NOT_TCF_COUNTRY,
                                    )
                                }
                            }
                    }
                }
            }
        }
    }

    /**
     * The watchers start before didomi.initialize, so a ready event raised during initialize finds
     * the jobs and cancels them. Exceptions are logged, not rethrown.
     */
    @VisibleForTesting
    fun initializeDidomi(
        application: Application,
        parameters: DidomiInitializeParameters,
    ) {
        try {
            Log.d(TAG, "Starting initialization")
            startInitTimeout()
            startCountryCheck(application, parameters)
            didomi.initialize(application, parameters)
        } catch (e: Exception) {
            Log.e(TAG, "Couldn't initialize Didomi cause: ${e.message}", e)
        }
    }

    override fun setup(
        context: Context,
        apiKey: String,
    ) {
        MRGSLog.function()
        // An empty key fails with IllegalArgumentException before anything is stored.
        require(apiKey.isNotEmpty()) {
            "Didomi apiKey cannot be null or empty."
        }
        setup(context, DidomiInitializeParameters(apiKey))
    }

    override fun setup(
        context: Context,
        parameters: DidomiInitializeParameters,
    ) {
        MRGSLog.function()
        // Later setup calls keep the first application but replace the stored parameters.
        if (application == null) {
            application = context.applicationContext as Application
        }
        initParameters = parameters
        initializeDidomi(application as Application, parameters)
    }

    /**
     * If setup never ran, the casts of the null fields throw, and the exception is logged here
     * instead of reaching the retry runnable.
     */
    private fun onReInitialize() {
        try {
            initializeDidomi(application as Application, initParameters as DidomiInitializeParameters)
        } catch (exc: Exception) {
            MRGSLog.d("$TAG, re-initialization skipped, cause: ${exc.message}")
        }
    }

    override fun getUserStatus(): UserStatus? {
        MRGSLog.function()
        return try {
            didomi.userStatus
        } catch (exc: Exception) {
            MRGSLog.d("$TAG#getUserStatus failed, cause: $exc")
            null
        }
    }

    override fun getCurrentUserStatus(): CurrentUserStatus? {
        MRGSLog.function()
        return try {
            didomi.currentUserStatus
        } catch (exc: Exception) {
            MRGSLog.d("$TAG#getCurrentUserStatus failed, cause: $exc")
            null
        }
    }

    override fun showNotice(activity: FragmentActivity) {
        MRGSLog.function()
        // The SDK call is posted to the UI thread, so callers may use this from any thread.
        didomi.onSafeRead { ThreadUtils.runOnUiThread { didomi.showNotice(activity) } }
    }

    override fun showNotice(activity: Activity) {
        MRGSLog.function()
        // A FragmentActivity goes to the overload above. Any other Activity is sent to
        // ProxyNoticeActivity.
        when (activity) {
            is FragmentActivity -> showNotice(activity)
            else -> {
                // A plain Activity cannot host the SDK's fragments, so a proxy activity shows the
                // notice and closes with it.
                didomi.onSafeRead {
                    activity.startActivity(Intent(activity, ProxyNoticeActivity::class.java))
                }
            }
        }
    }

    override fun showPreferences(activity: FragmentActivity) {
        MRGSLog.function()
        showPreferences(activity, null)
    }

    override fun showPreferences(activity: Activity) {
        MRGSLog.function()
        showPreferences(activity, null)
    }

    override fun showPreferences(
        activity: FragmentActivity,
        views: MRGSDidomi.Views?,
    ) {
        MRGSLog.function()
        didomi.onSafeRead {
            ThreadUtils.runOnUiThread { didomi.showPreferences(activity, views?.originalView) }
        }
    }

    override fun showPreferences(
        activity: Activity,
        views: MRGSDidomi.Views?,
    ) {
        MRGSLog.function()
        when (activity) {
            is FragmentActivity -> showPreferences(activity, views)
            else -> {
                didomi.onSafeRead {
                    val intent = Intent(activity, ProxyPreferenceActivity::class.java)
                    // The "view" extra is added only when views is non-null, so the proxy receives
                    // nothing for a null views.
                    views?.let { intent.putExtra("view", it.originalView) }
                    activity.startActivity(intent)
                }
            }
        }
    }

    /**
     * Unlike the neighbouring queries, this call has no try, so an SDK exception propagates to the
     * caller.
     */
    override fun hasAcceptedAgreement(): Boolean {
        MRGSLog.function()
        return didomi.hasAcceptedAgreement()
    }

    override fun hasAcceptedAdvertising(): Boolean {
        MRGSLog.function()
        // The SDK is asked directly inside the try, so an SDK failure, for example before it is
        // ready, gives false rather than acceptance.
        return try {
            // When the SDK says consent is not required, acceptance is reported without reading
            // the user status.
            if (!didomi.isConsentRequired) {
                return true
            }
            didomi.userStatus.purposes.isPurposeAllowed("cookies")
        } catch (exc: Exception) {
            MRGSLog.d("$TAG#hasAcceptedAdvertising failed, cause: $exc")
            false
        }
    }

    override fun hasAcceptedPersonalizedAdvertising(): Boolean {
        MRGSLog.function()
        return try {
            if (!didomi.isConsentRequired) {
                return true
            }
            val purposes = didomi.userStatus.purposes
            // All three purposes must be allowed. For example, if "cookies" is allowed but
            // "create_ads_profile" is not, the result is false. hasAcceptedAdvertising queries the
            // SDK again on its own.
            hasAcceptedAdvertising() &&
                purposes.isPurposeAllowed("create_ads_profile") &&
                purposes.isPurposeAllowed("select_personalized_ads")
        } catch (exc: Exception) {
            MRGSLog.d("$TAG#hasAcceptedPersonalizedAdvertising failed, cause: $exc")
            false
        }
    }

    override fun isConsentRequired(): Boolean {
        MRGSLog.function()
        return try {
            didomi.isConsentRequired
        } catch (exc: Exception) {
            MRGSLog.d("$TAG#isConsentRequired failed, cause: $exc")
            false
        }
    }

    override fun reset() {
        didomi.reset()
    }

    override fun addEventListener(
        listener: DidomiEventListener,
    ) {
        MRGSLog.function()
        didomi.addEventListener(listener)
    }

    override fun removeEventListener(
        listener: DidomiEventListener,
    ) {
        MRGSLog.function()
        didomi.removeEventListener(listener)
    }

    override fun setOnDidomiListener(listener: MRGSDidomiListener?) {
        MRGSLog.function()
        // Any previous user delegate is removed first, so at most one is registered. Passing null
        // only removes it.
        onDidomiListener?.also {
            didomi.removeEventListener(it)
        }
        onDidomiListener = listener?.let {
            DidomiListenerDelegate(didomi, it).also { delegate ->
                didomi.addEventListener(delegate)
            }
        }
    }

    override fun setCheckCountryBeforeInit(checkCountry: Boolean) {
        Log.d(TAG, "#setCheckCountryBeforeInit: $checkCountry")
        // Read only when startCountryCheck runs, so it affects the next setup or
        // re-initialization, not a check already started.
        checkCountryBeforeInit = checkCountry
    }

    override fun shouldUserStatusBeCollected(): Boolean {
        MRGSLog.function()
        return try {
            didomi.shouldUserStatusBeCollected()
        } catch (exc: Exception) {
            MRGSLog.d("$TAG#shouldUserStatusBeCollected failed, cause: $exc")
            false
        }
    }

    override fun setInitTimeout(timeout: Int) {
        Log.d(TAG, "#setInitTimeout: $timeout")
        // Read only by startInitTimeout, so a change applies to the next initialization attempt.
        initTimeout = timeout
    }

    override fun enableFirebaseConsentSetting(enabled: Boolean) {
        // The flag is stored even when Firebase Analytics is absent; the missing library only
        // produces a warning.
        initializationTracker.analyticsAllowed = enabled
        if (enabled && !isFirebaseAnalyticsLibAvailable()) {
            Log.w(
                TAG,
                "enableFirebaseConsentSetting is ignored, cause: " +
                    "Couldn't find FirebaseAnalytics in the project.",
            )
        }
    }

    override fun setAutoReInitialize(enabled: Boolean): Unit = let {
        MRGSLog.d("$TAG#setAutoReInitialize: $enabled")
        // A retry that is already queued still reads this flag when it runs, so disabling it here
        // also suppresses that retry.
        autoReInitializer.enabled = enabled
    }
}
