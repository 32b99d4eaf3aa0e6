/*
 * Draws a collapsible card whose expanded state lives with the caller. A header tap only invokes
 * onToggle, so the caller must call bind again with the new state. When expanded, bind pulls
 * entries from metricsProvider and reconciles them with existing children by position. A child
 * whose layout does not match its entry's kind is swapped for a freshly inflated one; a matching
 * child is rebound in place, and leftover children are trimmed. bindRow fills one row; nested
 * metric cards rebuild their inner rows on every bind.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.component

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.drabenex.xmediator.core.R

/** Reusable collapsible card of metric rows. Bind title, expanded state, onToggle, and metrics. */
internal class AdRepositoryMetricsCardView(
    context: Context,
) : FrameLayout(context) {

    /** Types of rows and content that can appear in the metrics card. Expand/collapse is owned by the parent via [expanded] and [onToggle]. */
    sealed interface Entry {
        /** Simple label-value row. */
        data class Metric(val label: String, val value: String) : Entry

        /** Section header using [R.layout.com_weldedor_layout_ad_repository_metric_subheader]. */
        data class Subheader(val title: String) : Entry

        /** Clickable header row with chevron (expand/collapse); [expanded] and [onToggle] are provided by the parent. */
        data class CollapsibleSubheader(
            val title: String,
            val expanded: Boolean,
            val onToggle: () -> Unit,
        ) : Entry

        /** Nested card (e.g. placement metrics) using [R.layout.com_weldedor_layout_ad_repository_metric_placement_card]. */
        data class MetricCard(
            val title: String,
            val subtitle: String?,
            val metrics: List<Metric>,
        ) : Entry
    }

    /**
     * These getters look up views on each access and resolve only after the inflate in init.
     */
    private val titleText get() = findViewById<TextView>(R.id.metricsCardTitle)
    private val collapseIcon get() = findViewById<ImageView>(R.id.metricsCardCollapseIcon)
    private val header get() = findViewById<LinearLayout>(R.id.metricsCardHeader)
    private val rowsContainer get() = findViewById<LinearLayout>(R.id.metricsCardRows)

    init {
        View.inflate(context, R.layout.com_weldedor_layout_ad_repository_metrics_card, this)
    }

    /** [metricsProvider] is only called when [expanded] is true. Rows are updated in-place to avoid re-inflation. */
    fun bind(
        title: String,
        expanded: Boolean,
        onToggle: () -> Unit,
        metricsProvider: () -> List<Entry>,
    ) {
        titleText.text = title
        collapseIcon.setImageResource(
            if (expanded) R.drawable.com_weldedor_drawable_chevron_down
            else R.drawable.com_weldedor_drawable_chevron_right
        )
        rowsContainer.visibility = if (expanded) VISIBLE else GONE
        // Replaced on each bind, so taps always reach the latest callback.
        header.setOnClickListener { onToggle() }

        // Rows stay attached but hidden while collapsed, so the provider is not called and the
        // rows are reused on the next expand.
        if (!expanded) return

        val entries = metricsProvider()
        // Example: children [Metric, Subheader, Metric] with new entries [Metric, Metric]. Index 0
        // is rebound, index 1 lacks metricLabel so it is replaced by a row, and the trailing child
        // at index 2 is removed below.
        entries.forEachIndexed { index, entry ->
            val childAt = rowsContainer.getChildAt(index)
            val needsNewView = when {
                childAt == null -> true
                // A Metric child must also lack metricCardTitle, because a placement card's inner
                // rows contain metricLabel too, and findViewById searches descendants.
                entry is Entry.Metric -> childAt.findViewById<View>(R.id.metricLabel) == null || childAt.findViewById<View>(R.id.metricCardTitle) != null
                entry is Entry.Subheader -> childAt.findViewById<View>(R.id.metricSubheader) == null
                entry is Entry.CollapsibleSubheader -> childAt.findViewById<View>(R.id.collapsibleSubheaderTitle) == null
                else -> childAt.findViewById<View>(R.id.metricCardTitle) == null
            }
            if (needsNewView) {
                // Removing and inserting at the same index keeps children aligned one-to-one with
                // entries.
                if (childAt != null) rowsContainer.removeViewAt(index)
                val layoutRes = when (entry) {
                    is Entry.Metric -> R.layout.com_weldedor_layout_ad_repository_metric_row
                    is Entry.Subheader -> R.layout.com_weldedor_layout_ad_repository_metric_subheader
                    is Entry.CollapsibleSubheader -> R.layout.com_weldedor_layout_ad_repository_metric_collapsible_subheader
                    is Entry.MetricCard -> R.layout.com_weldedor_layout_ad_repository_metric_placement_card
                }
                // Not attached during inflation so it can be inserted at the exact index, while
                // still taking layout params from rowsContainer.
                val view = LayoutInflater.from(context).inflate(layoutRes, rowsContainer, false)
                bindRow(view, entry)
                rowsContainer.addView(view, index)
            } else {
                bindRow(childAt, entry)
            }
        }
        // Remove extra child views if entries decreased.
        while (rowsContainer.childCount > entries.size) {
            rowsContainer.removeViewAt(rowsContainer.childCount - 1)
        }
    }

    private fun bindRow(view: View, entry: Entry) {
        when (entry) {
            is Entry.Metric -> {
                view.findViewById<TextView>(R.id.metricLabel).text = entry.label
                view.findViewById<TextView>(R.id.metricValue).text = entry.value
            }
            is Entry.Subheader -> view.findViewById<TextView>(R.id.metricSubheader).text = entry.title
            is Entry.CollapsibleSubheader -> {
                view.findViewById<TextView>(R.id.collapsibleSubheaderTitle).text = entry.title
                view.findViewById<ImageView>(R.id.collapsibleSubheaderChevron).setImageResource(
                    if (entry.expanded) R.drawable.com_weldedor_drawable_chevron_down
                    else R.drawable.com_weldedor_drawable_chevron_right
                )
                // Reused rows get a new listener each bind, so a stale onToggle is never kept.
                view.setOnClickListener { entry.onToggle() }
            }
            is Entry.MetricCard -> {
                view.findViewById<TextView>(R.id.metricCardTitle).text = entry.title
                view.findViewById<TextView>(R.id.metricCardSubtitle).apply {
                    text = entry.subtitle
                    // A null or empty subtitle hides the view, so it takes no space.
                    visibility = if (entry.subtitle.isNullOrEmpty()) GONE else VISIBLE
                }
                val metricRows = view.findViewById<LinearLayout>(R.id.metricCardRows)
                // Unlike the outer rows, inner metric rows are cleared and reinflated on every
                // bind.
                metricRows.removeAllViews()
                entry.metrics.forEach { m ->
                    val row = LayoutInflater.from(view.context).inflate(R.layout.com_weldedor_layout_ad_repository_metric_row, metricRows, false)
                    row.findViewById<TextView>(R.id.metricLabel).text = m.label
                    row.findViewById<TextView>(R.id.metricValue).text = m.value
                    metricRows.addView(row)
                }
            }
        }
    }
}
