/*
 * Connects a mediation layer to the SDK singleton. The init job launches at most once, guarded by
 * an atomic flag, either at construction when the SDK is already initialized or after initialize()
 * succeeds. Revenue calls first update the session statistics under a lock, then record the latest
 * revenue and send an event through a lazily built tracker. The privacy setters write straight to
 * the shared MediationSettings object, and debug toggling updates both the SDK config and the
 * logger.
 */
package com.braviria.internal

import android.content.Context
import com.braviria.Braviria
import com.braviria.internal.mediation.MediationAdapter
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.LazyThreadSafetyMode.SYNCHRONIZED
import kotlin.coroutines.CoroutineContext
import kotlin.math.max
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class MediationAdapterImpl :
    MediationAdapter,
    org.koin.core.component.KoinComponent,
    CoroutineScope {
    private val sdk = Braviria.getInstance()

    override val version: String get() = sdk.version

    override val koin: org.koin.core.Koin get() = KoinHolder.koinApp

    @Suppress("UnusedPrivateProperty")
    private var impressionListenerActivator: (() -> Unit)? = null

    override val coroutineContext: CoroutineContext =
        (SupervisorJob() + CoroutineName("MediationAdapter")) + AppExecutors.defaultDispatcher.value

    /**
     * These are built on first access, one thread at a time, by initializers that get this
     * adapter.
     */
    private val configLazy = lazy(SYNCHRONIZED, ConfigInitializer(this))
    private val revenueLazy = lazy(SYNCHRONIZED, RevenueInitializer(this))
    private val trackerLazy = lazy(SYNCHRONIZED, TrackerInitializer(this))

    // We need to be sure that the init job was only ran only once
    private val initialized = AtomicBoolean(false)

    /**
     * If the SDK was initialized before this adapter existed, the job starts here and the flag
     * makes later initialize() calls skip it.
     */
    init {
        if (sdk.isInitialized && initialized.compareAndSet(false, true)) {
            launch(block = InitJob(this))
        }
    }

    override fun initialize(
        context: Context,
        appKey: String,
    ) {
        sdk.initialize(context, appKey)

        // Only the caller that flips the flag from false to true launches the job, so calling
        // initialize() again does not start a second one.
        if (sdk.isInitialized && initialized.compareAndSet(false, true)) {
            launch(block = InitJob(this))
        }
    }

    override val isInitialized: Boolean
        get() = sdk.isInitialized

    override fun log(
        message: String,
        error: Throwable?,
    ) {
        if (error == null) {
            ErrorReporter.ADAPTER.info(AdapterLogMessage(message))
        } else {
            ErrorReporter.ADAPTER.error(error, AdapterErrorLogMessage(message))
        }
    }

    override fun trackRevenue(
        eventName: String,
        revenue: Double,
        params: Map<String, Any?>,
    ) {
        // Until the SDK is initialized, revenue is dropped and only an info message is logged.
        if (!sdk.isInitialized) {
            ErrorReporter.CORE.info(RevenueNotInitializedMessage)
            return
        }

        val session = trackerLazy.value
        // Locking on the session keeps concurrent calls from interleaving the count, max and
        // average updates.
        synchronized(session) {
            val stats = session.currentSession
            stats.revenueCount++
            stats.maxRevenue = max(stats.maxRevenue, revenue)
            val average = stats.averageRevenue
            // The first revenue sets the average. After that each value is blended halfway: an
            // average of 2.0 with revenue 4.0 gives 3.0, and then 6.0 gives 4.5.
            stats.averageRevenue = if (average > 0.0) (average + revenue) / 2 else revenue
        }
        session.adsRevenueData =
            AdRevenueData(revenue, params)
        // revenueLazy is first built here, on the first tracked revenue.
        val tracker by revenueLazy
        tracker.trackEvent(
            Event2(
                name = eventName,
                params = params,
            ),
        )
    }

    override fun setAgeRestrictedUser(restrictedUser: Boolean) {
        MediationSettings.ageRestricted = restrictedUser
    }

    override fun setConsent(consent: Boolean) {
        MediationSettings.consent = consent
    }

    override fun setConsentString(consentString: String) {
        MediationSettings.consentString = consentString
    }

    override fun setDoNotSell(doNotSell: Boolean) {
        // The value is a US Privacy string, and the two cases differ only in the opt-out-of-sale
        // character: Y when selling is refused, N otherwise.
        MediationSettings.usPrivacyString = if (doNotSell) {
            "1YY-"
        } else {
            "1YN-"
        }
    }

    override fun setImpressionListeningActivator(onActivate: () -> Unit) {
        impressionListenerActivator = onActivate
    }

    override fun enableDebug(enable: Boolean) {
        // The flag is passed both to the SDK config and to the composite logger.
        sdk.config.debugEnabled = enable
        CompositeLogger.setNormalizedEnabled(enable)
    }
}
