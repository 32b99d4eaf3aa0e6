/*
 * Connects a mediation layer to the Braviria SDK. Settings calls go straight to the SDK or to
 * MediationSettings. Revenue tracking and impression signals need services that injectDependencies
 * fetches only after the SDK reports it is initialized. Until then, adsCenter, eventsTracker and
 * sessionManager stay unset. After injection, a coroutine collects impressions, sets
 * isImpressionReady and calls whichever activator is stored at that moment.
 */
package com.braviria.internal

import android.content.Context
import com.braviria.Braviria
import com.braviria.internal.mediation.MediationAdapter
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

internal class BraviriaMediationAdapter : MediationAdapter, DiHost, CoroutineScope {

  /**
   * SupervisorJob keeps a failed child, such as the impression collector, from cancelling the rest
   * of this scope.
   */
  override val coroutineContext: CoroutineContext =
    SupervisorJob() + CoroutineName(TAG) + AppExecutors.defaultDispatcher.value

  override val di: Component get() = ComponentAccessor.getComponent()

  override val version: String get() = instance.version

  private val instance: Braviria = Braviria.getInstance()

  private lateinit var adsCenter: AdsCoroutineScope
  private lateinit var eventsTracker: EventTracker
  private lateinit var sessionManager: SessionManager2

  /**
   * Latches true on the first impression, so an activator set afterwards still fires once.
   */
  private val isImpressionReady = AtomicBoolean(false)

  /**
   * Callback handed over by the mediation side to activate impression handling.
   */
  private var onImpressionActivate: (() -> Unit)? = null

  init {
    val callback: () -> Unit = { injectDependencies() }
    // Runs the injection as soon as the SDK is initialized, or queues it until then.
    val sdk = instance as BraviriaSdk
    if (sdk.initialized.get()) {
      sdk.launch(AppExecutors.defaultDispatcher.value) { callback() }
    } else {
      // Checking again under the pendingCallbacks lock keeps the callback from being queued when
      // initialization finished after the first check.
      synchronized(sdk.pendingCallbacks) {
        if (sdk.initialized.get()) {
          sdk.launch(AppExecutors.defaultDispatcher.value) { callback() }
        } else {
          sdk.pendingCallbacks.add(callback)
        }
      }
    }
  }

  public override fun enableDebug(enable: Boolean) {
    instance.config.apply {
      debugEnabled = enable
    }

    CompositeLogger.isEnabled = enable
  }

  public override fun initialize(context: Context, appKey: String) {
    instance.initialize(context, appKey)
  }

  /**
   * The activator also runs on every later impression emitted by adsCenter.
   */
  override fun setImpressionListeningActivator(onActivate: () -> Unit) {
    onImpressionActivate = onActivate

    if (isImpressionReady.get()) {
      // impressions became available before the activator was set
      onActivate()
    }
  }

  override val isInitialized: Boolean get() = instance.isInitialized

  public override fun setConsentString(value: String) {
    MediationSettings.consentString = value
  }

  public override fun setDoNotSell(doNotSell: Boolean) {
    // The two strings differ only in their third character, which follows doNotSell.
    MediationSettings.usPrivacyConsentString = if (doNotSell) "1YY-" else "1YN-"
  }

  public override fun setAgeRestrictedUser(isAgeRestrictedUser: Boolean) {
    MediationSettings.isAgeRestrictedUser = isAgeRestrictedUser
  }

  public override fun setConsent(consent: Boolean) {
    MediationSettings.consent = consent
  }

  public override fun trackRevenue(
    eventName: String,
    revenue: Double,
    params: Map<String, Any>,
  ) {
    // Checking sessionManager alone is enough because injectDependencies assigns it after
    // eventsTracker. A call made before injection is logged and dropped.
    if (!instance.isInitialized || !::sessionManager.isInitialized) {
      ErrorReporter.CORE.log {
        skipTrackEventMessage()
      }
      return
    }

    val manager = sessionManager
    // Holding the manager's monitor stops concurrent trackRevenue calls from interleaving their
    // updates to the three counters.
    synchronized(manager) {
      val stats = manager.session
      stats.adsShown++
      stats.adsMaxPrice = maxOf(stats.adsMaxPrice, revenue)
      // Example: an average of 2.0, adsShown raised to 3 and revenue 5.0 give 2.0 + 3.0 / 3 = 3.0.
      val average = stats.adsAvgPrice
      // Running mean over all shown ads; adsShown already counts this one.
      stats.adsAvgPrice = average + (revenue - average) / stats.adsShown
    }
    // Set outside the lock and replaced on every call.
    manager.lastAdRevenue = AdRevenueInfo(revenue, params)
    eventsTracker.trackEvent(AnalyticsEvent(eventName, params = params))
  }

  public override fun log(message: String, e: Throwable?) {
    if (e == null) {
      ErrorReporter.ADAPTER.log { message }
      return
    }
    ErrorReporter.ADAPTER.log(e) { message }
  }

  /**
   * Runs once per adapter, from the init block. The collector launched here invokes the current
   * activator for every impression the flow emits.
   */
  private fun injectDependencies() {
    val component = ComponentAccessor.getComponent() as BraviriaComponent
    adsCenter = component.adsCenterProvider.get()
    eventsTracker = component.eventTrackerProvider.get()
    sessionManager = component.sessionManagerProvider.get()
    launch {
      adsCenter.impressions.collect {
        isImpressionReady.set(true)
        onImpressionActivate?.invoke()
      }
    }
  }

  private companion object {
    const val TAG: String = "MediationAdapter"

    fun skipTrackEventMessage(): String = "MediationAdapter skipped trackEvent, cause: SDK is not initialized."
  }
}
