/*
 * Configures the privacy module once, prepares it, and then runs the consent flow of age gate,
 * COPPA, GDPR and CMP steps through PrivacyFlowRunner, remembering the result. prepareInternal
 * runs the GDPR and age-gate setup once per instance and preloads a CMP platform. It then races a
 * remote applicability fetch against a timeout, and completePrepare records the outcome. start
 * queues its completion and runs startFlow, which prepares, may ask the player about missing
 * settings, runs the steps and ends in finishFlow. Config, the prepare state, flowRunning, the
 * stored result and the pending callback lists are shared under one ReentrantLock. configure must
 * come first, and reset is refused while preparing or running.
 */
package games.my.mrgs.privacy.internal

import android.app.Activity
import android.content.Context
import app.activity.ActivityHelper
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSLog
import games.my.mrgs.age.gate.MRGSAgeGate
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.gdpr.internal.GDPR
import games.my.mrgs.coppa.MRGSCOPPA
import games.my.mrgs.gdpr.internal.GdprPrivacyBridge
import games.my.mrgs.gdpr.internal.GdprPrivacyBridge.Applicability
import games.my.mrgs.internal.ReflectionUtils
import games.my.mrgs.privacy.MRGSPrivacy
import games.my.mrgs.privacy.MRGSPrivacyCcpaFacade
import games.my.mrgs.privacy.MRGSPrivacyCmpEngine
import games.my.mrgs.privacy.MRGSPrivacyCmpFacade
import games.my.mrgs.privacy.MRGSPrivacyCmpTiming
import games.my.mrgs.privacy.MRGSPrivacyConfig
import games.my.mrgs.privacy.MRGSPrivacyConfigSource
import games.my.mrgs.privacy.MRGSPrivacyErrorCode
import games.my.mrgs.privacy.MRGSPrivacyException
import games.my.mrgs.privacy.MRGSPrivacyGdprFacade
import games.my.mrgs.privacy.MRGSPrivacyListener
import games.my.mrgs.privacy.MRGSPrivacyRemoteConfigRequirement
import games.my.mrgs.privacy.MRGSPrivacyResult
import games.my.mrgs.privacy.MRGSPrivacyResultKind
import games.my.mrgs.privacy.MRGSPrivacyStatus
import games.my.mrgs.privacy.MRGSPrivacyStep
import games.my.mrgs.privacy.MRGSPrivacyStepResult
import games.my.mrgs.utils.optional.Consumer
import java.lang.ref.WeakReference
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * Android implementation of MRGSPrivacy: prepares the privacy settings and runs the step flow
 * (age gate, COPPA, GDPR, CMP).
 */
class PrivacyImpl internal constructor(
    gdpr: GdprAgreementFlow = GdprAgreementFlow(),
    coppa: MRGSCOPPA = MRGSCOPPA.getInstance(),
    private val ageGateModule: AgeGateChecker = AgeGateChecker(),
    cmpAdapters: () -> List<PrivacyManager> = { detectCmpAdapters() },
    private val resolver: PrivacyAlertFlow = PrivacyAlertFlow(),
) : MRGSPrivacy() {

    // IDLE becomes RUNNING when prepareInternal starts work, and RUNNING becomes READY in
    // completePrepare. READY goes back to IDLE on reset or on a retry chosen by the player.
    internal enum class PrepareState { IDLE, RUNNING, READY }

    private val gdprModule: GdprAgreementFlow = gdpr
    // Guards the mutable fields below. Module calls, listener calls and completion callbacks are
    // all made after the lock is released.
    private val lock = ReentrantLock()
    private val ageGateAdapter = AgeGateStep(ageGateModule)
    // Internal so the facades and reset can reach its current platform and pending requests. reset
    // also takes this runner's own lock.
    internal val cmpStepAdapter = CmpStepRunner(cmpAdapters, CmpStepRunnerReportNoConsent())
    // The step order is age gate, COPPA, GDPR, CMP, and runFlow starts at index 0. GdprAdapter
    // gets a lambda rather than a value, so it reads the context that configure sets later.
    private val framework = PrivacyFlowRunner(
        listOf(ageGateAdapter, CoppaPrivacyStep(coppa), GdprAdapter(gdprModule) { context }, cmpStepAdapter),
    )

    // Set by configure to the application context; null until then, and then most status fields
    // fall back to defaults.
    internal var context: Context? = null
    private var config: MRGSPrivacyConfig? = null
    // Error of the last finished prepare. With READY state, a non-null value makes
    // prepareInternal(true, …) prepare again.
    private var lastError: MRGSPrivacyException? = null

    /** prepare calls AgeGate.setUp and MRGSGDPR.setup, which must happen only once. */
    private var preparing: Boolean = false
    // True from the start call that launches a flow until finishFlow. While it is true, further
    // start calls only queue their completion.
    private var flowRunning: Boolean = false

    /** The finished flow is remembered for the process; reset clears everything, this included. */
    private var result: MRGSPrivacyResult? = null
    private var regionResult: Applicability? = null
    // AgeGateChecker2 of the latest runFlow. getStatus and isCcpaOptedOut read its
    // consentRequired, isAgeRestricted and cmp timing; null before any flow has run or after
    // reset.
    private var ageGateChecker: AgeGateChecker2? = null
    // Held weakly: once the listener is collected, getListener returns null and status
    // notifications stop silently.
    private var listenerRef: WeakReference<MRGSPrivacyListener>? = null
    private var prepareState = PrepareState.IDLE
    // Completions of every prepareInternal call that joined the current run; completePrepare
    // drains them all at once.
    private val pendingPrepareCallbacks = ArrayList<Consumer<MRGSPrivacyException?>>()
    // Completions of every start call that joined the current flow; finishFlow drains them all at
    // once.
    private val pendingResultCallbacks = ArrayList<Consumer<MRGSPrivacyResult>>()
    // Stays DEFAULTS until completePrepare records where the applicability came from.
    // continueAfterPrepare compares it with REMOTE.
    private var prepareResultSource = MRGSPrivacyConfigSource.DEFAULTS

    init {
        // The listener also hears about CMP step completion, not only about flow and prepare
        // changes.
        cmpStepAdapter.onFinished = { notifyListener() }
    }

    // Lazy facades hold this instance and are created on first access.
    private val cmpFacade by lazy { CmpFacadeImpl(this) }
    private val ccpaFacade by lazy { CcpaFacadeImpl(this) }
    private val gdprFacade by lazy { AndroidGdprFacade(this) }

    // ==== configure ====

    override fun configure(context: Context, config: MRGSPrivacyConfig) {
        // First call wins: a later call is logged and ignored, and its context is ignored too.
        lock.withLock {
            if (this.config != null) {
                MRGSLog.warning(
                    "MRGSPrivacy is already configured, the new configuration is ignored. " +
                        "Configure the module once, before preparing or starting the flow",
                )
                return
            }
            this.config = config
            // The application context is kept so the instance does not hold on to a caller's
            // activity.
            this.context = context.applicationContext
        }

        // Only logged here; prepareInternal turns the same condition into an INVALID_CONFIGURATION
        // error.
        if (config.projectId.isEmpty() || config.projectSecret.isEmpty()) {
            MRGSLog.error(
                "MRGSPrivacy is configured with an empty projectId or secret — " +
                    "the flow will fail",
            )
        }

        MRGSLog.d(
            "MRGSPrivacy configured: " +
                "projectId ${config.projectId}, platform ${config.platform.platformName}, " +
                "language ${config.language ?: "device"}, " +
                "cmp engine ${config.cmp.engine.rawValue}, " +
                "cmp timing ${if (config.cmp.timing == MRGSPrivacyCmpTiming.BLOCKING) "blocking" else "deferred"}, " +
                "remote config timeout ${config.remoteConfig.timeoutSeconds}s " +
                "(${if (config.remoteConfig.requirement == MRGSPrivacyRemoteConfigRequirement.REQUIRED) "required" else "optional"}), " +
                "alerts drawn by ${if (config.alertPresenter == null) "the SDK" else "the app"}",
        )

        // Preparation starts right after configuration.
        prepareInternal(
            true,
            Consumer { error ->
                if (error != null) {
                    // An automatic preparation failure is only logged; the same error is later
                    // reported to anyone who calls prepare, which retries it.
                    MRGSLog.warning("MRGSPrivacy automatic preparation failed: " + error.message)
                }
            },
        )
    }

    // Lists the steps whose isFinished is true, in the runner's step order (age gate, COPPA, GDPR,
    // CMP).
    override fun getCapabilities(): List<MRGSPrivacyStep> =
        framework.steps
            .filter { it.isFinished }
            .map { it.step }

    override fun getCcpa(): MRGSPrivacyCcpaFacade = ccpaFacade

    override fun getCmp(): MRGSPrivacyCmpFacade = cmpFacade

    override fun getGdpr(): MRGSPrivacyGdprFacade = gdprFacade

    override fun getListener(): MRGSPrivacyListener? = listenerRef?.get()

    // Copies the locked fields once, then derives everything else outside the lock. The GDPR
    // agreement, the CCPA state and the CMP platform are read live on every call, so two calls can
    // differ.
    override fun getStatus(): MRGSPrivacyStatus {
        var readyFromFramework = false
        var postReadyConfigSource: MRGSPrivacyConfigSource
        var postReadyAppl: Applicability?
        var lastCfCtx: AgeGateChecker2?
        var completedResultKind: MRGSPrivacyResultKind?

        lock.withLock {
            readyFromFramework = prepareState == PrepareState.READY
            postReadyConfigSource = prepareResultSource
            postReadyAppl = regionResult
            lastCfCtx = ageGateChecker
            completedResultKind = result?.kind
        }
        val ctx = context

        val gdprSnapshot = ctx?.let { MRGSGDPR.getInstance().getAcceptedAgreement(it) }
        // GDPR counts as applicable under either GDPR or PIPA. Version and date become 0 and
        // advertising false when there is no context or no accepted agreement.
        val gdprStatus = GdprStatus(
            postReadyAppl?.underGdpr == true || postReadyAppl?.underPipa == true,
            gdprSnapshot?.version ?: 0,
            gdprSnapshot?.date ?: 0L,
            gdprSnapshot?.isAdvertisingAccepted ?: false,
        )

        val ccpaApplies = postReadyAppl?.underCcpa ?: false
        // A missing context counts as not opted out; otherwise only CCPA state 0 does.
        val ccpaNotOptedOut = ctx == null || ActivityHelper.getInstance(ctx).getStatus() == 0
        // The opt-out button is for players in a CCPA region, or marked as under CCPA by an
        // earlier country check.
        val ccpaButton = ccpaApplies || (ctx != null && ActivityHelper.getInstance(ctx).isActive())
        val ccpaStatus = CcpaStatus(ccpaApplies, ccpaNotOptedOut, ccpaButton)

        // Null until a flow has created an AgeGateChecker2, so the COPPA decision stays unknown
        // before the first run.
        val coppaRestricted = lastCfCtx?.consentRequired
        val coppaStatus = CoppaStatus(
            postReadyAppl?.underCoppa == true || postReadyAppl?.underBrazilLgpd == true,
            coppaRestricted,
        )

        // The age gate counts as required unless the applicability says skipAgeGate is true. A
        // missing applicability (before prepare) counts as required.
        val ageGateStatus = AgeGateStatus(postReadyAppl?.skipAgeGate != true, ageGateAdapter.ageRangeResponse)
        val attStatus = AttNotDetermined()

        // Maps the current platform's consentVersion string to an engine: "ump" or "didomi", with
        // anything else or no platform giving NONE.
        val activeCmpEngine = when (cmpStepAdapter.currentPlatform?.consentVersion) {
            "ump" -> MRGSPrivacyCmpEngine.UMP
            "didomi" -> MRGSPrivacyCmpEngine.DIDOMI
            else -> MRGSPrivacyCmpEngine.NONE
        }
        val privacyOptionsRequired = cmpStepAdapter.currentPlatform?.isCoppaApplicable ?: false
        val cmpStatus = CmpStatusImpl(activeCmpEngine, privacyOptionsRequired)

        val cmpPlatform = cmpStepAdapter.currentPlatform
        // Only the first two values are used below, as ads and analytics consent; the third is
        // always null here.
        val cmpConsents = if (cmpPlatform == null) {
            Triple<Boolean?, Boolean?, Boolean?>(null, null, null)
        } else {
            Triple<Boolean?, Boolean?, Boolean?>(cmpPlatform.ageGateResult, cmpPlatform.underageFlag, null)
        }

        val restrictedResult = completedResultKind == MRGSPrivacyResultKind.RESTRICTED
        val completed = completedResultKind == MRGSPrivacyResultKind.COMPLETED
        // A null value (no flow yet) ends as false, so it does not block.
        val coppaDeclined = coppaRestricted ?: lastCfCtx?.consentRequired ?: false
        val flowRestricted = lastCfCtx?.isAgeRestricted ?: false
        val cmpTiming = lastCfCtx?.config?.cmp?.timing
        // With a deferred CMP the value stays unknown until the form has been passed.
        val consentPending = cmpTiming == MRGSPrivacyCmpTiming.DEFERRED &&
            (cmpStepAdapter.currentPlatform?.isInitialized ?: false)
        // False once a CMP platform was selected and its consent is not still pending; otherwise
        // unknown (null).
        val pendingCmpValue: Boolean? =
            if (cmpStepAdapter.selectedPlatformId != null && !consentPending) false else null

        // Example: a flow ended COMPLETED with no CMP selected, no restriction and no CCPA. That
        // gives dataCollection true, ads null (pendingCmpValue is null), analytics true and sale
        // true.
        val blocked = restrictedResult || coppaDeclined
        val dataCollection: Boolean? = if (blocked) false else if (completed) true else null
        // Age restriction or a CCPA opt-out forces ads to false. Otherwise the CMP value is used,
        // falling back to pendingCmpValue after completion, or null before it.
        val adsConsent: Boolean? = if (blocked || flowRestricted || !ccpaNotOptedOut) {
            false
        } else {
            cmpConsents.first ?: if (completed) pendingCmpValue else null
        }
        val analyticsConsent: Boolean? = if (blocked || flowRestricted) {
            false
        } else {
            cmpConsents.second ?: if (completed) true else null
        }
        val ccpaValue: Boolean? = if (ccpaApplies) ccpaNotOptedOut else null
        // In a CCPA region the sale flag follows the opt-out state; outside one it is true only
        // after a completed flow.
        val saleAllowed: Boolean? = if (blocked || flowRestricted || !ccpaNotOptedOut) {
            false
        } else {
            ccpaValue ?: if (completed) true else null
        }
        // RESTRICTED or a COPPA decline both stop the flow from counting as finished, even when
        // the kind is COMPLETED.
        val finished = completed && !restrictedResult && !coppaDeclined
        val permissionsStatus = PermissionsStatus(
            dataCollection,
            adsConsent,
            analyticsConsent,
            saleAllowed,
            finished,
            coppaDeclined,
            flowRestricted,
            restrictedResult,
        )

        // Null until completePrepare has stored an applicability, and again after reset.
        val regionStatus = postReadyAppl?.let { appl ->
            RegionImpl(
                country = appl.country,
                region = appl.region,
                city = appl.city,
            )
        }

        return PrivacyStatusImpl(
            readyFromFramework,
            postReadyConfigSource,
            permissionsStatus,
            gdprStatus,
            coppaStatus,
            ccpaStatus,
            ageGateStatus,
            attStatus,
            cmpStatus,
            regionStatus,
        )
    }

    override fun prepare(completion: Consumer<MRGSPrivacyException?>) {
        prepareInternal(true, completion)
    }

    // Refused while a flow or a prepare is running. Config, context, the listener and the one-time
    // setup flag survive, so prepare can follow without configure, but the GDPR and age-gate setUp
    // calls are not repeated.
    override fun reset() {
        val canReset = lock.withLock {
            if (!flowRunning && prepareState != PrepareState.RUNNING) {
                prepareState = PrepareState.IDLE
                lastError = null
                result = null
                regionResult = null
                prepareResultSource = MRGSPrivacyConfigSource.DEFAULTS
                ageGateChecker = null
                true
            } else {
                false
            }
        }
        if (!canReset) {
            MRGSLog.warning("MRGSPrivacy cannot reset while preparing or running the flow")
            return
        }

        context?.let {
            MRGSGDPR.getInstance().resetModule(it)
        }
        // Clears the in-memory age range answer along with the cached one on disk below.
        ageGateAdapter.ageRangeResponse = null
        // Clear the age gate's disk cache.
        context
            ?.getSharedPreferences("mrgs.age.gate", Context.MODE_PRIVATE)
            ?.edit()
            ?.apply {
                // Drops the cached age gate response; apply writes the change asynchronously.
                remove("last_response")
                apply()
            }

        // Every known CMP platform is reset, each once.
        val platformsToReset = cmpStepAdapter.lock.withLock {
            // Gathers adapters from pending requests and from the configured list. The current
            // platform is placed first, and distinctBy keeps the first entry for each
            // consentVersion.
            val known = cmpStepAdapter.pendingRequests.values.map { it.adapter } + cmpStepAdapter.adapters()
            val all = listOfNotNull(cmpStepAdapter.currentPlatform) + known
            cmpStepAdapter.pendingRequests.clear()
            cmpStepAdapter.currentPlatform = null
            cmpStepAdapter.selectedPlatformId = null
            all.distinctBy { it.consentVersion }
        }
        // Platforms are reset outside the runner's lock, after its state has been cleared.
        platformsToReset.forEach { it.reset() }

        MRGSLog.d("MRGSPrivacy reset")
        // The listener receives the cleared status.
        notifyListener()
    }

    override fun setListener(listener: MRGSPrivacyListener?) {
        // A null listener clears the reference instead of wrapping null.
        listenerRef = if (listener != null) WeakReference(listener) else null
    }

    // The call has three outcomes: an immediate answer (a stored COMPLETED result or not
    // configured), joining a running flow, or starting a new one.
    override fun start(host: Activity, completion: Consumer<MRGSPrivacyResult>) {
        var immediateResult: MRGSPrivacyResult? = null
        var shouldJoinExisting = false
        var shouldStartFlow = false

        lock.withLock {
            val terminal = result
            // Only COMPLETED is returned again; a FAILED or RESTRICTED result lets a new flow run.
            if (terminal != null && terminal.kind == MRGSPrivacyResultKind.COMPLETED) {
                immediateResult = terminal
                return@withLock
            }
            // Not configured: the completion gets FAILED with NOT_CONFIGURED, and neither the flow
            // nor the listener is touched.
            if (config == null) {
                immediateResult = PrivacyResultImpl(
                    MRGSPrivacyResultKind.FAILED,
                    null,
                    PrivacyExceptionImpl(
                        MRGSPrivacyErrorCode.NOT_CONFIGURED,
                        "MRGSPrivacy is not configured. Call " +
                            "MRGSPrivacy.getInstance().configure() first",
                        null,
                    ),
                )
                return@withLock
            }
            // Queued before deciding, so the starter and every joiner are answered together by
            // finishFlow.
            pendingResultCallbacks.add(completion)
            shouldJoinExisting = flowRunning
            if (!flowRunning) {
                flowRunning = true
                shouldStartFlow = true
            }
        }

        immediateResult?.let { resultToReport ->
            if (resultToReport.kind == MRGSPrivacyResultKind.COMPLETED) {
                MRGSLog.d("MRGSPrivacy flow has already completed, returning the previous outcome")
            }
            // Delivered through MainThread.post, like the flow results.
            notifyCompletions(listOf(completion), resultToReport)
            return
        }

        if (shouldJoinExisting) {
            MRGSLog.d("MRGSPrivacy flow is already running, joining it")
            return
        }
        if (shouldStartFlow) {
            startFlow(host)
        }
    }

    // ==== CMP forms ====

    internal fun showConsentForm(activity: Activity, completion: Consumer<MRGSPrivacyException?>) {
        // Without a platform, the error goes to the completion at once on the calling thread; the
        // form path instead posts through MainThread.
        val platform = cmpStepAdapter.currentPlatform
        if (platform == null) {
            completion.accept(
                PrivacyExceptionImpl(
                    MRGSPrivacyErrorCode.NOT_SUPPORTED,
                    "No consent platform is running",
                    MRGSPrivacyStep.CMP,
                ),
            )
            return
        }
        // After the form closes, the listener is notified before the completion, both in one
        // MainThread post.
        platform.showPrivacyDialog(activity) { error ->
            MainThread.post {
                notifyListener()
                completion.accept(error)
            }
        }
    }

    // Same pattern as showConsentForm, using the platform's compliance prompt.
    internal fun showPrivacyOptionsForm(activity: Activity, completion: Consumer<MRGSPrivacyException?>) {
        val platform = cmpStepAdapter.currentPlatform
        if (platform == null) {
            completion.accept(
                PrivacyExceptionImpl(
                    MRGSPrivacyErrorCode.NOT_SUPPORTED,
                    "No consent platform is running",
                    MRGSPrivacyStep.CMP,
                ),
            )
            return
        }
        platform.showCompliancePrompt(activity) { error ->
            MainThread.post {
                notifyListener()
                completion.accept(error)
            }
        }
    }

    // A player restricted by the latest flow's age gate is never reported as opted out, even with
    // CCPA state 1.
    internal fun isCcpaOptedOut(): Boolean {
        // The player counts as opted out if the CCPA state is 1. Without a context the answer is
        // always false.
        val ctx = context ?: return false
        val restricted = lock.withLock { ageGateChecker?.isAgeRestricted ?: false }
        if (ActivityHelper.getInstance(ctx).getStatus() != 1) {
            return false
        }
        return !restricted
    }

    // The status is computed on the calling thread and delivered through MainThread.post. Without
    // a listener nothing is computed.
    internal fun notifyListener() {
        val callback = getListener() ?: return
        val status = getStatus()
        MainThread.post { callback.onStatusChanged(status) }
    }

    // ==== prepare ====

    internal fun prepareInternal(respectPreviousError: Boolean, completion: Consumer<MRGSPrivacyException?>) {
        // Decided under the lock, acted on after it; only one of failure,
        // alreadyPreparedWithoutError or shouldStartFraming leads anywhere.
        var shouldStartFraming = false
        var currentConfig: MRGSPrivacyConfig? = null
        var alreadyPreparedWithoutError = false
        var failure: PrivacyExceptionImpl? = null

        lock.withLock {
            currentConfig = config
            val config = currentConfig
            if (config == null) {
                // Config errors are reported without changing prepareState or lastError.
                failure = PrivacyExceptionImpl(
                    MRGSPrivacyErrorCode.NOT_CONFIGURED,
                    "MRGSPrivacy is not configured. Call MRGSPrivacy.getInstance().configure() first",
                    null,
                )
                return@withLock
            }
            // The same check as in configure, here turned into an error the flow stops on.
            if (config.projectId.isEmpty() || config.projectSecret.isEmpty()) {
                failure = PrivacyExceptionImpl(
                    MRGSPrivacyErrorCode.INVALID_CONFIGURATION,
                    "MRGSPrivacy needs the same projectId and secret as MRGService, " +
                        "got projectId ${config.projectId}",
                    null,
                )
                return@withLock
            }

            when (prepareState) {
                PrepareState.READY -> {
                    // Prepare again only when the previous attempt ended in an error.
                    if (respectPreviousError && lastError != null) {
                        prepareState = PrepareState.RUNNING
                        pendingPrepareCallbacks.add(completion)
                    } else {
                        alreadyPreparedWithoutError = true
                        return@withLock
                    }
                }
                PrepareState.RUNNING -> {
                    // Joins the running preparation; its callback is answered by completePrepare.
                    pendingPrepareCallbacks.add(completion)
                    return@withLock
                }
                PrepareState.IDLE -> {
                    prepareState = PrepareState.RUNNING
                    pendingPrepareCallbacks.add(completion)
                }
            }
            // Reached only from IDLE, or from READY with a retried error; the state is now
            // RUNNING.
            shouldStartFraming = true
        }

        // finishPrepare posts the answer, so even immediate outcomes arrive asynchronously.
        failure?.let {
            finishPrepare(completion, it)
            return
        }
        if (alreadyPreparedWithoutError) {
            finishPrepare(completion, null)
            return
        }
        val startConfig = currentConfig
        // Callers that joined a running prepare stop here; only the caller that set RUNNING
        // continues.
        if (!shouldStartFraming || startConfig == null) {
            return
        }

        MRGSLog.d("MRGSPrivacy is preparing")

        // First prepare in the process: age gate and GDPR setUp run only once.
        val needsSetup = lock.withLock {
            if (preparing) {
                false
            } else {
                preparing = true
                true
            }
        }
        if (needsSetup) {
            val setupContext = context
            if (setupContext != null) {
                val projectId = startConfig.projectId
                MRGSGDPR.getInstance().setup(setupContext, projectId, startConfig.projectSecret)
                val platform = startConfig.platform
                ageGateModule.platform = platform
                MRGSAgeGate.getInstance(platform).setUp(setupContext, projectId, startConfig.projectSecret)
                // When isEuOnly is null, onlyEU is not called and the GDPR module keeps its own
                // default.
                startConfig.gdpr.isEuOnly?.let {
                    MRGSGDPR.getInstance().onlyEU(it)
                }
            }
        }

        val prepareContext = context
        if (prepareContext != null) {
            // The CMP platform is preloaded from the cached applicability before the fresh fetch,
            // so preloading does not wait for the network.
            val applicability = GdprPrivacyBridge.latestApplicability(prepareContext)
            cmpStepAdapter.preloadPlatform(
                startConfig,
                applicability,
                prepareContext,
            )
            // Preparation finishes asynchronously through completePrepare.
            fetchRemoteSettings(prepareContext, startConfig)
            return
        }
        // Without a context, preparation ends at once as READY with a NOT_CONFIGURED lastError, so
        // a later prepare(true) tries again.
        completePrepare(
            MRGSPrivacyConfigSource.DEFAULTS,
            PrivacyExceptionImpl(
                MRGSPrivacyErrorCode.NOT_CONFIGURED,
                "MRGSPrivacy is not configured. Call MRGSPrivacy.getInstance().configure() first",
                null,
            ),
        )
    }

    /** Remote settings request with a timeout; whichever comes first, answer or timeout, wins. */
    internal fun fetchRemoteSettings(context: Context, config: MRGSPrivacyConfig) {
        // The timeout in seconds becomes milliseconds, with negatives clamped to zero: 2.5 becomes
        // 2500 ms, and -1 becomes 0 ms.
        val timeoutSeconds = config.remoteConfig.timeoutSeconds
        val timeoutMs = ((if (timeoutSeconds < 0.0) 0.0 else timeoutSeconds) * 1000).toLong()
        // A plain local flag, set only inside MainThread posts by the timeout and the fetch
        // callback; whichever of them runs first calls completePrepare, and the other does
        // nothing.
        var fetchFinished = false
        val onFetched: (MRGSPrivacyConfigSource, MRGSPrivacyException?) -> Unit = { source, error ->
            if (!fetchFinished) {
                fetchFinished = true
                completePrepare(source, error)
            }
        }

        MainThread.postDelayed(timeoutMs) {
            if (!fetchFinished) {
                MRGSLog.warning(
                    "Privacy settings did not arrive within " + config.remoteConfig.timeoutSeconds + "s",
                )
                val applicability = GdprPrivacyBridge.latestApplicability(context)
                // On timeout, an older cached applicability still counts as CACHE, though the
                // CONFIG_UNAVAILABLE error is reported either way.
                val source = if ((applicability) != null) {
                    MRGSPrivacyConfigSource.CACHE
                } else {
                    MRGSPrivacyConfigSource.DEFAULTS
                }
                onFetched(
                    source,
                    PrivacyExceptionImpl(
                        MRGSPrivacyErrorCode.CONFIG_UNAVAILABLE,
                        "Privacy settings did not arrive within " + config.remoteConfig.timeoutSeconds + " seconds",
                        null,
                    ),
                )
            }
        }

        // The fetch answer is posted through MainThread before it is checked, matching the timeout
        // path.
        gdprModule.fetchApplicability(context, config.projectId) { updated: Boolean, error: MRGSError? ->
            MainThread.post {
                if (!fetchFinished) {
                    val applicability = GdprPrivacyBridge.latestApplicability(context)
                    val hasCache = (applicability) != null
                    // A failed fetch still completes preparation, with CACHE or DEFAULTS as the
                    // source and an error that marks it.
                    if (error != null) {
                        MRGSLog.error("Failed to fetch privacy settings: " + error.errorText)
                        onFetched(
                            if (hasCache) MRGSPrivacyConfigSource.CACHE else MRGSPrivacyConfigSource.DEFAULTS,
                            PrivacyExceptionImpl(
                                MRGSPrivacyErrorCode.CONFIG_UNAVAILABLE,
                                "Failed to fetch privacy settings",
                                null,
                            ),
                        )
                    } else {
                        onFetched(
                            if (updated && hasCache) {
                                MRGSPrivacyConfigSource.REMOTE
                            } else if (hasCache) {
                                MRGSPrivacyConfigSource.CACHE
                            } else {
                                MRGSPrivacyConfigSource.DEFAULTS
                            },
                            null,
                        )
                    }
                }
            }
        }
    }

    // Records source, applicability, error and READY in one locked step, then drains the waiting
    // callbacks. They run on the calling thread, which is the main-thread post from the fetch or
    // the caller of prepareInternal when there is no context.
    internal fun completePrepare(source: MRGSPrivacyConfigSource, error: MRGSPrivacyException?) {
        val ctx = context
        val completions = lock.withLock {
            prepareResultSource = source
            regionResult = if (ctx != null) {
                val applicability = GdprPrivacyBridge.latestApplicability(ctx)
                applicability
            } else {
                null
            }
            lastError = error
            prepareState = PrepareState.READY
            pendingPrepareCallbacks.toList().also { pendingPrepareCallbacks.clear() }
        }

        // Reads regionResult after the lock is released, so a concurrent reset can make this line
        // say no data.
        val applicabilityLine = regionResult?.let {
            "gdpr ${it.underGdpr}, pipa ${it.underPipa}, coppa ${it.underCoppa}, " +
                "ccpa ${it.underCcpa}, lgpd ${it.underBrazilLgpd}, " +
                "didomi ${it.showDidomi}, ump ${it.showUmp}, " +
                "region ${it.country}/${it.region}/${it.city}, " +
                "agreement version ${it.agreementVersion}, " +
                "skip age gate ${it.skipAgeGate}"
        } ?: "no applicability data"
        MRGSLog.d("MRGSPrivacy prepared from ${source.logName}: $applicabilityLine")

        notifyListener()
        // Each waiting caller receives the same error, or null.
        completions.forEach { it.accept(error) }
    }

    // ==== flow ====

    internal fun startFlow(activity: Activity) {
        // Passing false means a READY state with an earlier error hands continueAfterPrepare a
        // null error. The decision then rests on prepareResultSource.
        prepareInternal(false, Consumer { error -> continueAfterPrepare(activity, error) })
    }

    // Config errors end the flow; any other prepare error only matters when remote settings are
    // REQUIRED and the source is not REMOTE.
    private fun continueAfterPrepare(activity: Activity, error: MRGSPrivacyException?) {
        // A configuration the flow cannot run with (none, or an empty projectId or secret) ends
        // it here, as configure warns it will.
        if (error?.errorCode == MRGSPrivacyErrorCode.NOT_CONFIGURED ||
            error?.errorCode == MRGSPrivacyErrorCode.INVALID_CONFIGURATION
        ) {
            finishFlow(PrivacyResultImpl(MRGSPrivacyResultKind.FAILED, null, error))
            return
        }
        // Example: requirement REQUIRED with the source CACHE counts as missing, while OPTIONAL
        // never does.
        val remoteMissing = lock.withLock {
            config?.remoteConfig?.requirement == MRGSPrivacyRemoteConfigRequirement.REQUIRED &&
                prepareResultSource != MRGSPrivacyConfigSource.REMOTE
        }
        if (!remoteMissing) {
            runFlow(activity)
            return
        }

        // The prepare error is reused when there is one; otherwise the generic CONFIG_UNAVAILABLE
        // error is used.
        val failure = error ?: PrivacyExceptionImpl(
            MRGSPrivacyErrorCode.CONFIG_UNAVAILABLE,
            "The server did not send the privacy settings",
            null,
        )
        MRGSLog.warning("The privacy settings are required and did not arrive: asking the player")
        val currentConfig = lock.withLock { config }
        if (currentConfig == null) {
            finishFlow(PrivacyResultImpl(MRGSPrivacyResultKind.FAILED, null, failure))
            return
        }
        // The alert is drawn by the config's alertPresenter, or by the SDK when it is null. The
        // player's choice goes to onFailureAction.
        resolver.presentIssue(
            ConnectionIssue(failure),
            currentConfig,
            currentConfig.alertPresenter,
            activity,
        ) { action -> onFailureAction(activity, failure, action) }
    }

    // Branches on the action's ordinal: 0 retries, 1 and 2 abort as ABORTED_BY_USER, and 3 fails
    // with the original error.
    private fun onFailureAction(activity: Activity, error: MRGSPrivacyException, action: PrivacyFailureAction) {
        when (action.ordinal) {
            // Retry: preparation starts again.
            0 -> {
                // Moving READY back to IDLE makes the prepareInternal(false, …) in startFlow fetch
                // again instead of reporting the old preparation.
                lock.withLock {
                    if (prepareState == PrepareState.READY) {
                        prepareState = PrepareState.IDLE
                    }
                }
                // flowRunning stays true during the retry, so queued start completions wait for
                // its outcome.
                startFlow(activity)
            }
            // The player chose not to wait.
            1, 2 -> {
                MRGSLog.d("The player chose to leave rather than wait for the privacy settings")
                val message = error.message
                val text = if (!message.isNullOrEmpty()) {
                    "The player chose to abort the privacy flow: $message"
                } else {
                    "The player chose to abort the privacy flow"
                }
                finishFlow(
                    PrivacyResultImpl(
                        MRGSPrivacyResultKind.FAILED,
                        null,
                        PrivacyExceptionImpl(MRGSPrivacyErrorCode.ABORTED_BY_USER, text, null),
                    ),
                )
            }
            // Fails with the original prepare error rather than an abort error.
            3 -> finishFlow(PrivacyResultImpl(MRGSPrivacyResultKind.FAILED, null, error))
            else -> throw NoWhenBranchMatchedException()
        }
    }

    // Config and applicability are snapshotted under the lock, so the steps see the values from
    // the end of prepare.
    internal fun runFlow(activity: Activity) {
        val (currentConfig, applicability) = lock.withLock { Pair(config, regionResult) }
        if (currentConfig == null) {
            finishFlow(
                PrivacyResultImpl(
                    MRGSPrivacyResultKind.FAILED,
                    null,
                    PrivacyExceptionImpl(
                        MRGSPrivacyErrorCode.NOT_CONFIGURED,
                        "MRGSPrivacy is not configured. Call MRGSPrivacy.getInstance().configure() first",
                        null,
                    ),
                ),
            )
            return
        }
        MRGSLog.d("MRGSPrivacy flow started")
        // Stored before the steps run, so getStatus reports this flow's age-gate and COPPA
        // decisions while it is still running.
        val flowContext = AgeGateChecker2(currentConfig, applicability, activity, resolver)
        lock.withLock {
            ageGateChecker = flowContext
        }
        // The runner calls onStepFinished after each step and finishFlow once at the end.
        framework.runStep(
            0,
            flowContext,
            { step, stepResult, resume -> onStepFinished(step, stepResult, resume) },
            { flowResult -> finishFlow(flowResult) },
        )
    }

    /** Returns true when the listener paused the flow until resume is called. */
    private fun onStepFinished(
        step: MRGSPrivacyStep,
        result: MRGSPrivacyStepResult,
        resume: () -> Unit,
    ): Boolean {
        // Without a listener, steps never pause.
        val listener = getListener() ?: return false
        // On the pause path, the listener is not also sent onStepFinished; the flow waits until
        // resume is invoked.
        if (listener.onStepFinishedWithPause(step, result) { resume() }) {
            return true
        }
        listener.onStepFinished(step, result)
        return false
    }

    // The result is stored and flowRunning cleared first, so getStatus below sees the final kind;
    // the callbacks are drained in the same locked step.
    internal fun finishFlow(nextResult: MRGSPrivacyResult) {
        val completions = lock.withLock {
            result = nextResult
            flowRunning = false
            pendingResultCallbacks.toList().also { pendingResultCallbacks.clear() }
        }
        // The result carries a snapshot of the status at completion.
        val finalResult = if (nextResult is PrivacyResultImpl) {
            val status = getStatus()
            if (nextResult.status == null) {
                PrivacyResultImpl(nextResult.kind, nextResult.step, nextResult.exception, status)
            } else {
                nextResult
            }
        } else {
            nextResult
        }
        // Replaces the stored result with the copy that carries the status, so a later start
        // returns that same object.
        lock.withLock {
            result = finalResult
        }
        MRGSLog.d("MRGSPrivacy flow finished: $finalResult")
        notifyListener()
        notifyCompletions(completions, finalResult)
    }

    companion object {
        /**
         * Adds an adapter only when its SDK class is present, UMP before Didomi; the list is empty
         * if neither is present.
         */
        private fun detectCmpAdapters(): List<PrivacyManager> {
            val adapters = ArrayList<PrivacyManager>()
            if (ReflectionUtils.classExists("games.my.mrgs.ump.MRGSUmp")) {
                adapters.add(UmpConsentProvider())
            }
            if (ReflectionUtils.classExists("games.my.mrgs.didomi.MRGSDidomi")) {
                adapters.add(DidomiConsentProvider())
            }
            return adapters
        }

        /**
         * Errors are logged at once; the completion is posted through MainThread.
         */
        private fun finishPrepare(completion: Consumer<MRGSPrivacyException?>, error: PrivacyExceptionImpl?) {
            if (error != null) {
                MRGSLog.error("MRGSPrivacy prepare failed: ${error.message}")
            }
            MainThread.post { completion.accept(error) }
        }

        private fun notifyCompletions(completions: List<Consumer<MRGSPrivacyResult>>, result: MRGSPrivacyResult) {
            // An empty list skips the post entirely.
            if (completions.isEmpty()) {
                return
            }
            MainThread.post {
                completions.forEach { it.accept(result) }
            }
        }
    }
}
