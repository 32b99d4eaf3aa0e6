/*
 * Chooses one consent platform adapter from config and region flags, initializes it through a
 * shared record per consentVersion, and turns the platform's answer into a step outcome for the
 * flow. The first of two events settles the record: the platform's init callback or an init
 * timeout. Every queued completion then runs on the main thread. runStep records the selected id,
 * waits for that settlement, and then completes at once or shows the dialog when timing is
 * BLOCKING. currentPlatform decides whether a later close or late answer fires onFinished.
 */
package games.my.mrgs.privacy.internal

import android.app.Activity
import android.content.Context
import games.my.mrgs.MRGSLog
import games.my.mrgs.privacy.MRGSPrivacyCmpEngineSelection
import games.my.mrgs.privacy.MRGSPrivacyCmpTiming
import games.my.mrgs.privacy.MRGSPrivacyConfig
import games.my.mrgs.privacy.MRGSPrivacyErrorCode
import games.my.mrgs.privacy.MRGSPrivacyException
import games.my.mrgs.privacy.MRGSPrivacyStep
import games.my.mrgs.gdpr.internal.GdprPrivacyBridge.Applicability
import kotlin.concurrent.withLock

/**
 * Runs the CMP step. It talks to one consent platform — UMP or Didomi — and uses the app's
 * activity when it has one.
 */
internal class CmpStepRunner(
    internal val adapters: () -> List<PrivacyManager>,
    private val reportNoConsent: () -> Unit = {},
) : PrivacyStepHandler {

    override val step: MRGSPrivacyStep = MRGSPrivacyStep.CMP

    // True when at least one adapter is supplied. The list is fetched again on each read, and
    // PrivacyFlowRunner skips the step as unavailable when this is false.
    override val isFinished: Boolean get() = adapters().isNotEmpty()

    // Set by the owner and invoked on the main thread when the current platform closes or answers
    // late.
    var onFinished: (() -> Unit)? = null
    // Holds one record per consentVersion and is guarded by lock. Entries are added but never
    // removed here, so a later request for the same platform joins the first one's result.
    internal val pendingRequests = mutableMapOf<String?, PendingRequestState>()
    // Set by runStep after a request succeeds, or by onPlatformAnswered, which sets it only while
    // it is still null.
    internal var currentPlatform: PrivacyManager? = null
    // The consentVersion that the latest runStep chose, and null until runStep selects a platform.
    // onPlatformAnswered adopts a late platform only when its id matches this one.
    internal var selectedPlatformId: String? = null
    // Guards the fields above and the fields of each PendingRequestState. Callbacks are invoked
    // outside it.
    internal val lock = java.util.concurrent.locks.ReentrantLock()

    /**
     * Starts the consent platform early, when the config already sets the under-age tag.
     */
    fun preloadPlatform(config: MRGSPrivacyConfig, status: Applicability?, context: Context) {
        if (!StepEnabledChecks.isStepEnabled(config, step)) {
            return
        }
        // Preloads only when the config sets the tag itself; a null tag returns here.
        val underAgeTag = config.cmp.ump.tagForUnderAgeOfConsent ?: return
        val platform = selectPlatform(config, status) ?: return
        if (platform.isGdprApplicable) {
            return
        }
        // Passes no activity and ignores the result. The record this call creates lets a later
        // runStep for the same platform join this initialization instead of starting another one.
        requestConsent(platform, toOptions(config, underAgeTag), context, null) { /* no outcome */ }
    }

    override fun skipStep(context: AgeGateChecker2) {
        // PrivacyFlowRunner also calls this for steps turned off in config, and the enabled check
        // makes that call do nothing. reportNoConsent fires only when canRunStep holds and a
        // platform would be selected.
        if (!canRunStep(context) || !StepEnabledChecks.isStepEnabled(context.config, step)) {
            return
        }
        if (selectPlatform(context.config, context.callback) != null) {
            reportNoConsent()
        }
    }

    /** True when this step does not apply to the previous answers and is skipped. */
    override fun canRunStep(context: AgeGateChecker2): Boolean {
        // A null consentRequired counts as false. PrivacyFlowRunner skips the step when this
        // returns true.
        return context.isAgeRestricted || context.consentRequired == true
    }

    override fun runStep(context: AgeGateChecker2, completion: (ConsentActionBase) -> Unit) {
        val platform = selectPlatform(context.config, context.callback)
        if (platform == null) {
            MRGSLog.d("No consent platform to run: none is in this build, or the config asked for none")
            completion(SuccessStatusHolder.instance)
            return
        }
        // Recorded before the request so that onPlatformAnswered can recognise this platform if it
        // answers after the timeout has already settled the request.
        lock.withLock { selectedPlatformId = platform.consentVersion }
        // Without an activity there is no context to initialize the platform with, so the step
        // completes as SuccessStatusHolder, which the flow reports as SKIPPED.
        val pluginContext = context.activity?.applicationContext ?: run {
            completion(SuccessStatusHolder.instance)
            return
        }
        requestConsent(
            platform = platform,
            options = toOptions(context.config, context.consentRequired),
            pluginContext = pluginContext,
            activity = context.activity,
        ) { exception ->
            if (exception != null) {
                // A failed or timed-out initialization does not fail the step; it completes as
                // SuccessStatusHolder.
                MRGSLog.warning("Consent platform '${platform.consentVersion}' is unavailable: ${exception.message}")
                completion(SuccessStatusHolder.instance)
                return@requestConsent
            }
            // This is the adapter stored by whichever request created the record, which may have
            // been a preload.
            val adapter = lock.withLock { pendingRequests[platform.consentVersion]?.adapter }
            if (adapter == null) {
                completion(SuccessStatusHolder.instance)
                return@requestConsent
            }
            // Set before any dialog is shown, so that onPlatformClosed, registered through
            // runWhenReady, recognises this adapter.
            lock.withLock { currentPlatform = adapter }
            // Any timing other than BLOCKING completes at once without a dialog; the platform
            // closing is still reported later through onFinished.
            if (context.config.cmp.timing != MRGSPrivacyCmpTiming.BLOCKING) {
                MRGSLog.d("The consent platform '${adapter.consentVersion}' is ready for deferred presentation")
                completion(SuccessStatusHolder.instance)
            } else {
                val activity = context.activity
                if (activity == null) {
                    MRGSLog.error("Cannot show the consent window: MRGSPrivacy was started without an activity")
                    completion(SuccessStatusHolder.instance)
                } else if (!adapter.isInitialized) {
                    // An uninitialized adapter completes as SupervisedStatusHolder, the same
                    // outcome as a dialog that closed without error. A dialog error is reported as
                    // SuccessStatusHolder.
                    completion(SupervisedStatusHolder.instance)
                } else {
                    adapter.showPrivacyDialog(activity) { error ->
                        if (error != null) {
                            MRGSLog.warning("The consent window of '${adapter.consentVersion}' failed: ${error.message}")
                            completion(SuccessStatusHolder.instance)
                        } else {
                            completion(SupervisedStatusHolder.instance)
                        }
                    }
                }
            }
        }
    }

    private fun selectPlatform(config: MRGSPrivacyConfig, status: Applicability?): PrivacyManager? {
        val adapters = adapters()
        // In AUTO, the region flags decide first, with UMP checked before Didomi; then UMP if it
        // is present; then the first adapter of any kind. For example, a null status with adapters
        // [didomi] gives didomi. NONE, or no match, gives null.
        return when (config.cmp.engine) {
            MRGSPrivacyCmpEngineSelection.NONE -> null
            MRGSPrivacyCmpEngineSelection.DIDOMI -> adapters.firstOrNull { it.consentVersion == "didomi" }
            MRGSPrivacyCmpEngineSelection.UMP -> adapters.firstOrNull { it.consentVersion == "ump" }
            MRGSPrivacyCmpEngineSelection.AUTO -> {
                val ump = adapters.firstOrNull { it.consentVersion == "ump" }
                val didomi = adapters.firstOrNull { it.consentVersion == "didomi" }
                when {
                    status?.showUmp == 1 && ump != null -> ump
                    status?.showDidomi == 1 && didomi != null -> didomi
                    ump != null -> ump
                    else -> adapters.firstOrNull()
                }
            }
        }
    }

    private fun requestConsent(
        platform: PrivacyManager,
        options: CmpSetupOptions,
        pluginContext: Context,
        activity: Activity?,
        completion: (MRGSPrivacyException?) -> Unit,
    ) {
        // Joins an existing record without starting a second initialization. If pending is already
        // true, the stored exception is delivered at once on the main thread; otherwise the
        // callback is queued.
        val pending = lock.withLock {
            val existing = pendingRequests[platform.consentVersion]
            if (existing != null) {
                if (existing.pending) {
                    MainThread.runOnMainThread { completion(existing.exception) }
                } else {
                    existing.pendingCallbacks.add(completion)
                }
                return
            }
            val newPending = PendingRequestState(adapter = platform)
            newPending.pendingCallbacks.add(completion)
            pendingRequests[platform.consentVersion] = newPending
            newPending
        }

        // Settles the record once. The first call sets pending, stores the error and drains the
        // queued callbacks; later calls find pending already set and deliver nothing.
        val settle = { error: MRGSPrivacyException? ->
            val callbacks = lock.withLock {
                if (pending.pending) {
                    emptyList<(MRGSPrivacyException?) -> Unit>()
                } else {
                    pending.pending = true
                    pending.exception = error
                    val cb = pending.pendingCallbacks.toList()
                    pending.pendingCallbacks.clear()
                    cb
                }
            }
            if (callbacks.isNotEmpty()) {
                MainThread.runOnMainThread {
                    callbacks.forEach {
                        it(error)
                    }
                }
            }
        }
        // pending is read before settling, so abandoned is true when the record was already
        // settled, as by the timeout. A successful late answer then clears the stored error, so
        // later joiners get null, and the platform is offered to onPlatformAnswered.
        val finish = { error: MRGSPrivacyException? ->
            val abandoned = lock.withLock { pending.pending }
            settle(error)
            if (abandoned && error == null) {
                // The request was already settled before the platform answered.
                lock.withLock { pending.exception = null }
                onPlatformAnswered(platform)
            }
        }
        // Negative seconds clamp to zero, and the default of 15 seconds gives 15000 ms.
        val timeoutMs = (options.initTimeoutSeconds.coerceAtLeast(0)) * 1000L
        MainThread.postDelayed(timeoutMs) {
            // Does nothing if the platform already answered; otherwise it settles the record with
            // a STEP_FAILED error for this step.
            val didFinish = lock.withLock { pending.pending }
            if (!didFinish) {
                MRGSLog.warning("The consent platform '${platform.consentVersion}' did not answer within ${options.initTimeoutSeconds}s")
                val timeoutException = PrivacyExceptionImpl(
                    code = MRGSPrivacyErrorCode.STEP_FAILED,
                    message = "Privacy step '${step.logName}' failed",
                    step = step,
                )
                settle(timeoutException)
            }
        }
        platform.runWhenReady {
            onPlatformClosed(platform)
        }
        platform.initialize(pluginContext, activity, options) { error ->
            finish(error)
        }
    }

    /**
     * Tells the app that the step finished, if [platform] is the current one.
     */
    fun onPlatformClosed(platform: PrivacyManager) {
        // The check compares by identity, so only the exact adapter instance that was set as
        // current counts.
        val isCurrent = lock.withLock { currentPlatform === platform }
        if (!isCurrent) return
        MainThread.runOnMainThread { fireFinishedOnce() }
    }

    private fun fireFinishedOnce() {
        onFinished?.invoke()
    }

    /**
     * Adopts [platform] as the current one when it answered after its request had already been
     * settled, and tells the app that the step finished.
     */
    fun onPlatformAnswered(platform: PrivacyManager) {
        val isCurrent = lock.withLock {
            // Adopts the platform only while none is current, so a late answer never replaces the
            // platform that runStep already set.
            if (currentPlatform == null && selectedPlatformId == platform.consentVersion) {
                currentPlatform = platform
                true
            } else {
                false
            }
        }
        if (!isCurrent) return
        MRGSLog.d("The consent platform '${platform.consentVersion}' answered after the flow stopped waiting")
        MainThread.runOnMainThread { fireFinishedOnce() }
    }

    companion object {
        fun toOptions(config: MRGSPrivacyConfig, age: Boolean?): CmpSetupOptions {
            val cmp = config.cmp
            val projectId = config.projectId
            val projectSecret = config.projectSecret
            // The order of precedence is the config tag, then the age argument, then false. For
            // example, a null config tag with age true gives true.
            val tagForUnderAgeOfConsent = cmp.ump.tagForUnderAgeOfConsent ?: age ?: false
            val initTimeoutSeconds = cmp.initTimeoutSeconds ?: 15
            val syncWithFirebase = cmp.syncWithFirebase ?: false

            return CmpSetupOptions(
                projectId = projectId,
                projectSecret = projectSecret,
                tagForUnderAgeOfConsent = tagForUnderAgeOfConsent,
                initTimeoutSeconds = initTimeoutSeconds,
                syncWithFirebase = syncWithFirebase,
                didomiApiKey = cmp.didomi.apiKey,
                didomiNoticeId = cmp.didomi.noticeId,
                didomiLocalConfigurationPath = cmp.didomi.localConfigurationFile,
            )
        }
    }
}
