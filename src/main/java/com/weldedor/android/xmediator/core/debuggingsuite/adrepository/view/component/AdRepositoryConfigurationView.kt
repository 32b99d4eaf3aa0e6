/*
 * Builds a read-only summary of one ConfigInfo as a vertical stack of bold headings made in code
 * and label/value rows inflated from a layout. Each bind rebuilds every child in a fixed order:
 * cache limits, retry-load timing, then the IAF rules behind a divider when present. Spacing
 * constants are in dp and are converted to pixels through dpToPx with the screen density.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.component

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain.ConfigInfo
import com.weldedor.android.xmediator.core.internal.toLabel
import kotlin.math.pow

internal class AdRepositoryConfigurationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {

    init {
        orientation = VERTICAL
    }

    /**
     * Removing old children first keeps a rebind of the same view from appending a second copy of
     * every section.
     */
    fun bind(info: ConfigInfo) {
        removeAllViews()
        addHeading("Cache", isFirst = true)
        addMetricRow("Min", info.minCache.toString())
        addMetricRow("Max", info.maxCache.toString())
        addMetricRow("Parallelism", info.parallelism.toString())
        addHeading("Retry load")
        // Milliseconds become seconds, so 1500 shows "1.50 s"; the default locale may change the
        // decimal separator.
        addMetricRow("Initial delay", "%.2f s".format(info.retry.initialDelayMillis / 1000.0))
        addMetricRow("Multiplier", "x${info.retry.base}")
        // Longest delay: the initial delay grown by base^limit
        addMetricRow("Max delay", "%.2f s".format(info.retry.base.toDouble().pow(info.retry.limit) * info.retry.initialDelayMillis / 1000.0))
        // A null iafRules skips the whole section, divider included. An empty list still shows the
        // heading with a "Not configured" note.
        info.iafRules?.let { rules ->
            val divider = View(context).apply {
                // The divider is full width and 1 dp high, with a 6 dp top margin.
                layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1.dpToPx).apply {
                    topMargin = DIVIDER_TOP_SPACING_DP.dpToPx
                }
                setBackgroundColor(context.getColor(R.color.com_weldedor_color_ad_repository_divider))
            }
            addView(divider)
            addHeading("IAF rules")
            if (rules.isEmpty()) {
                // This note is created inside apply and adds itself to this layout.
                TextView(context).apply {
                    text = "Not configured"
                    setTextColor(context.getColor(R.color.com_weldedor_color_ad_repository_text_secondary))
                    textSize = 13f
                    setPadding(0, 0, 0, 8.dpToPx)
                    addView(this)
                }
            } else {
                rules.forEachIndexed { index, rule ->
                    addHeading("Rule ${index + 1}", top = RULE_TOP_SPACING_DP)
                    addMetricRow("Sequence", rule.sequence.joinToString(" → ") { it.toLabel() })
                    addMetricRow("Min value ratio", rule.minValueRatio.toString())
                    addMetricRow("Require target value", rule.requireTargetValue.toString())
                }
            }
        }
    }

    private fun addHeading(text: String, isFirst: Boolean = false, @Suppress("SameParameterValue") top: Int = HEADING_TOP_SPACING_DP) {
        TextView(context).apply {
            this.text = text
            setTextColor(context.getColor(R.color.com_weldedor_color_ad_repository_text_primary))
            textSize = 13f
            setTypeface(typeface, Typeface.BOLD)
            // The first heading gets 12 dp of top padding and the others get top, which defaults
            // to 10 dp. Bottom padding is always 2 dp.
            setPadding(0, if (isFirst) FIRST_HEADING_TOP_SPACING_DP.dpToPx else top.dpToPx, 0, 2.dpToPx)
            addView(this)
        }
    }

    private fun addMetricRow(label: String, value: String) {
        // Inflating with attachToRoot false still applies this layout's LayoutParams to the row,
        // which is then added by hand.
        val row = LayoutInflater.from(context).inflate(R.layout.com_weldedor_layout_ad_repository_metric_row, this, false)
        row.findViewById<TextView>(R.id.metricLabel).text = label
        row.findViewById<TextView>(R.id.metricValue).text = value
        addView(row)
    }

    /**
     * The result truncates toward zero, so 6 dp at density 2.625 is 15.75 and gives 15 px.
     */
    private val Int.dpToPx: Int
        get() = (this * resources.displayMetrics.density).toInt()

    private companion object {
        const val FIRST_HEADING_TOP_SPACING_DP = 12
        const val HEADING_TOP_SPACING_DP = 10
        const val DIVIDER_TOP_SPACING_DP = 6
        const val RULE_TOP_SPACING_DP = 8
    }
}
