package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.component

import android.content.Context
import android.widget.LinearLayout
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.component.AdRepositoryMetricsCardView.Entry
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.formatUptime
import com.weldedor.android.xmediator.core.internal.AdRepoFormatMetricsSnapshot
import com.weldedor.android.xmediator.core.internal.AdSpotType

/**
 * The Smart Buffer metrics of one ad type, as collapsible cards: starvation, cache flow,
 * waterfall (with a card per placement), retry, demand and, when the type has IAF rules, IAF.
 * Which cards are open is kept per ad type, so it survives the inspector's refreshes.
 */
internal class AdRepositoryMetricsSectionView(context: Context) : LinearLayout(context) {

    private val cards = CARD_TITLES.associateWith { AdRepositoryMetricsCardView(context).also(::addView) }
    private val expanded = mutableMapOf<AdSpotType, MutableSet<String>>()
    private var type: AdSpotType? = null
    private var metrics: AdRepoFormatMetricsSnapshot? = null
    private var placementNames: Map<String, String> = emptyMap()

    init {
        orientation = VERTICAL
    }

    fun bind(type: AdSpotType, metrics: AdRepoFormatMetricsSnapshot, placementNames: Map<String, String>) {
        this.type = type
        this.metrics = metrics
        this.placementNames = placementNames
        refresh()
    }

    private fun refresh() {
        val type = type ?: return
        val metrics = metrics ?: return
        val open = expanded.getOrPut(type) { mutableSetOf() }
        cards.forEach { (title, card) ->
            val entries = entriesOf(title, metrics)
            card.visibility = if (entries == null) GONE else VISIBLE
            if (entries != null) {
                card.bind(title, title in open, { if (!open.add(title)) open.remove(title); refresh() }) { entries }
            }
        }
    }

    /**
     * The rows of one card; null hides the card (IAF without IAF metrics).
     */
    private fun entriesOf(title: String, m: AdRepoFormatMetricsSnapshot): List<Entry>? = when (title) {
        STARVATION -> listOf(
            Entry.Metric("Time to first ad", m.starvation.timeToFirstAdMillis.duration()),
            Entry.Metric("Initial attempts", m.starvation.initialAttempts.toString()),
            Entry.Metric("Initial no fills", m.starvation.initialNoFills.toString()),
            Entry.Metric("Initial failures", m.starvation.initialFailures.toString()),
            Entry.Metric("Empty episodes", m.starvation.emptyEpisodes.toString()),
            Entry.Metric("Empty time", formatUptime(m.starvation.emptyTimeTotalMillis)),
            Entry.Metric("Longest empty time", m.starvation.emptyTimeMaxMillis.duration()),
        )
        FLOW -> listOf(
            Entry.Metric("Added", m.flow.adsAdded.toString()),
            Entry.Metric("Used", m.flow.adsUsed.toString()),
            Entry.Metric("Expired", m.flow.adsExpired.toString()),
            Entry.Metric("Dropped", m.flow.adsDropped.toString()),
            Entry.Metric("eCPM added (avg)", m.flow.ecpmAddedAverage.ecpm()),
            Entry.Metric("eCPM lost (avg)", m.flow.ecpmLostAverage.ecpm()),
        )
        WATERFALL -> waterfallCounts(m.waterfall.attempts, m.waterfall.fills, m.waterfall.noFills, m.waterfall.failures) +
            m.waterfall.placements.sortedBy { placementNames[it.id] ?: it.id }.map {
                Entry.MetricCard(
                    placementNames[it.id] ?: it.id,
                    it.id.takeIf { id -> id in placementNames },
                    waterfallCounts(it.attempts, it.fills, it.noFills, it.failures),
                )
            }
        RETRY -> listOf(
            Entry.Metric("Activations", m.retry.activations.toString()),
            Entry.Metric("Waiting", formatUptime(m.retry.waitTotalMillis)),
            Entry.Metric("Waiting while empty", formatUptime(m.retry.waitWhileEmptyMillis)),
            Entry.Metric("Longest delay", m.retry.delayMaxMillis.duration()),
            Entry.Metric("Resets", m.retry.resets.toString()),
        )
        DEMAND -> listOf(
            Entry.Subheader("Load"),
            Entry.Metric("Requests", m.loadDemand.requests.toString()),
            Entry.Metric("Deferred", m.loadDemand.deferredRequests.toString()),
            Entry.Metric("Pending", m.loadDemand.pendingRequests.toString()),
            Entry.Subheader("Show"),
            Entry.Metric("Attempts", m.showDemand.consumeAttempts.toString()),
            Entry.Metric("With an empty cache", m.showDemand.emptyAttempts.toString()),
        )
        else -> m.iaf?.let {
            listOf(
                Entry.Metric("Loads", it.loads.toString()),
                Entry.Metric("Shows", it.shows.toString()),
                Entry.Metric("Shows with target", it.showsWithTarget.toString()),
                Entry.Metric("Shows without target", it.showsWithoutTarget.toString()),
            )
        }
    }

    /** A waterfall's counts, as the card shows them for the ad type and for each placement. */
    private fun waterfallCounts(attempts: Long, fills: Long, noFills: Long, failures: Long) = listOf(
        Entry.Metric("Attempts", attempts.toString()),
        Entry.Metric("Fills", fills.toString()),
        Entry.Metric("No fills", noFills.toString()),
        Entry.Metric("Failures", failures.toString()),
    )

    private fun Long?.duration() = this?.let(::formatUptime) ?: "-"

    private fun Double?.ecpm() = this?.let { "$%.2f".format(it) } ?: "-"

    private companion object {
        const val STARVATION = "Starvation"
        const val FLOW = "Cache flow"
        const val WATERFALL = "Waterfall"
        const val RETRY = "Retry"
        const val DEMAND = "Demand"
        const val IAF = "IAF"
        val CARD_TITLES = listOf(STARVATION, FLOW, WATERFALL, RETRY, DEMAND, IAF)
    }
}
