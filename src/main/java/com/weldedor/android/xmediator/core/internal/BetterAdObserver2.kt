/*
 * Chooses and wraps the fullscreen ad to show for one placement, and can track better ads that
 * arrive later. load() first halts the state delegate and any observer. It then gathers every
 * non-empty cache, takes the placement's first entry as the best bid and asks the rule selector
 * for an IAF rule. With a rule, the sequence runs over the rule's ad types. Without one, it runs
 * over the placement alone. onStateChanged registers a listener and starts a BetterAdObserver.
 * That observer feeds onEvent, which replaces the current value and notifies the listener. clear()
 * undoes the registration.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.core.getValue
import com.drabenex.xmediator.core.domain.mediation.adapters.Loadable
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.CoroutineScope

class IafLoadableSource(
    private val placement: AdSpotType,
    private val adSources: MutableMap<AdSpotType, AdCache>,
    private val adInfos: MutableMap<AdSpotType, AdCache>,
    private val sourceList: List<ObservableDataSource<InternalLoadResult>>,
    private val scope: CoroutineScope,
    private val defaultValue: InternalLoadResult,
    private val loader: IafRuleSelector,
    private val requestId: String,
    private val viewabilityConfigurations: ViewabilityConfigurations,
    private val eventLogger: CoroutineDispatchers,
    private val stateHolder: DelegatingEventLogger,
) : LoadableSource<InternalLoadResult>, ValueObservable, BetterAdListener {

    /**
     * Copied onto each loadable that load() builds, so a change made later does not reach a
     * loadable that was already built.
     */
    var externalShowListener: Any? = null
    /**
     * Stays EmptyLoadable until some load() finds a showable entry; only load() replaces it.
     */
    override var loadable: Loadable = EmptyLoadable()
        private set
    /**
     * Null until a load finds a showable entry or an event arrives; value falls back to
     * defaultValue while null.
     */
    private var currentValue: InternalLoadResult? = null
    private var listener: AdLoadedChangeListener? = null
    private var observer: BetterAdObserver? = null

    override val value: InternalLoadResult
        get() = currentValue ?: defaultValue

    override fun load(): Loadable {
        // The delegate and the previous observer are stopped before reselecting, so the old
        // observer pushes no updates into a loadable that is being replaced.
        stateHolder.delegate.stop()
        stopObserving()

        // Spot types whose cache holds no entries are dropped. For example, {int: [], rew: [a]}
        // becomes {rew: [a]}, so the selector and the best-bid lookup see only filled caches.
        val adSourcesMap = adSources.mapValues { it.value.getAll() }.filterValues(Collection<Any?>::isNotEmpty)
        // The best bid is the first cached entry for this placement, reduced to its eCPM and
        // priority; it is null when the placement has no entries.
        val bestBid = adSourcesMap[placement]?.firstOrNull()?.let { bestBid ->
            InstanceValue(bestBid.instance.ecpm, bestBid.instance.information.priority)
        }

        // A null rule selects the fallback branch below, which shows only the placement's own ad
        // type.
        val iafRule = loader.selectRule(sourceList, bestBid, adSourcesMap)

        val sequenceSelection = if (iafRule != null) {
            // The delegate is enabled only when this placement had a cached best bid.
            stateHolder.delegate.start(enabled = bestBid != null)
            SequenceSelection(
                iterator = IafSequenceIterator(
                    list = iafRule.shownAdTypes,
                    iaf = iafRule,
                    adSources = adSources,
                    adInfos = adInfos,
                    scope = scope,
                    requestId = requestId
                ),
                simulateEarnReward = placement == AdSpotType.rew
            )
        } else {
            SequenceSelection(
                iterator = IafSequenceIterator(
                    list = listOf(placement),
                    iaf = null,
                    adSources = adSources,
                    adInfos = adInfos,
                    scope = scope,
                    requestId = requestId
                ),
                simulateEarnReward = false
            )
        }
        sequenceSelection.let { (iterator, simulateEarnReward) ->
            // Without a showable entry the previous loadable is kept
            val showableInfo = iterator.selectShowable().getValue()
            if (showableInfo != null) {
                loadable = IafFullscreenLoadable(
                    showableInfo,
                    iterator,
                    scope,
                    adInfos,
                    simulateEarnReward,
                    viewabilityConfigurations,
                    ConfigHolder(placement),
                    eventLogger,
                ).also {
                    it.externalShowListener = externalShowListener
                    // The shown entry's data becomes the current value, so value reflects what
                    // this loadable will show.
                    currentValue = showableInfo.data
                }
            }
        }

        // Returns either the new loadable or, if nothing was showable, the one kept from an
        // earlier load.
        return loadable
    }

    override fun clear() {
        listener = null
        // Dropping the listener first means no further onChanged calls are made during teardown.
        stopObserving()
    }

    private fun startObserving() {
        // The threshold comes from defaultValue's bid instance, not from currentValue, so later
        // updates do not raise it.
        val bestInstance = defaultValue.findBidInstance()
        val notWaterfallBestBid = bestInstance?.let { InstanceValue(it.ecpm, it.information.priority) }
        // No observer is created when the toggle is off or defaultValue has no bid instance, and
        // then observer stays as it was.
        if (XMediatorToggles.isBetterAdLoadNotificationEnabled) {
            notWaterfallBestBid?.let { BetterAdObserver(adSources.values.toList(), it) }
        } else {
            null
        }?.also { observer ->
            this.observer = observer
            with(observer) {
                // The observer reports to this source, so its updates arrive through onEvent.
                listener = this@IafLoadableSource
                ads.forEach { adSource ->
                    adSource.bestView?.let(::onAdded)
                }
                ads.forEach { it.addObserver(this) }
                XMediatorLogger.debug(TAG_IAF, ::startedMessage)
            }
        }
    }

    private fun stopObserving() {
        // Detaches the observer from every source it watched and clears its listener before the
        // reference is dropped.
        observer?.let { observer ->
            for (source in observer.ads) source.removeObserver(observer)
            observer.listener = null
        }
        observer = null
        // Logs even when no observer was active.
        XMediatorLogger.debug(TAG_IAF, ::stoppedMessage)
    }

    override fun onStateChanged(listener: AdLoadedChangeListener) {
        this.listener = listener
        startObserving()
    }

    override fun onEvent(newValue: InternalLoadResult) {
        // Logged before currentValue is overwritten, so describeUpdate can still read the previous
        // value as the old one.
        XMediatorLogger.info(TAG_IAF) { describeUpdate(newValue) }
        currentValue = newValue
        listener?.onChanged(newValue)
    }

    private companion object {
        fun startedMessage(): String {
            return "BetterAdObserver started"
        }

        fun stoppedMessage(): String {
            return "BetterAdObserver stopped"
        }

        /**
         * Compares the eCPM and priority of the bid instances in the current and new values;
         * either prints as null when no bid instance is found.
         */
        fun IafLoadableSource.describeUpdate(newValue: InternalLoadResult): String {
            val old = currentValue?.findBidInstance()?.let { InstanceValue(it.ecpm, it.information.priority) }
            val new = newValue.findBidInstance()?.let { InstanceValue(it.ecpm, it.information.priority) }
            return "Update value $old to $new"
        }
    }
}
