/*
 * Shows the timing section of the ad repository. A header row toggles collapse, and that state is
 * stored as a boolean in private SharedPreferences, so every instance reads and writes the same
 * flag and it survives recreation of the view. Both bind and header clicks end in refresh. refresh
 * sets visibility and the chevron first. When collapsed, it shows a one-line uptime summary beside
 * the header; otherwise it rebuilds rows for the smart buffer if present, then SDK, then session.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.component

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain.AdRepositoryGeneralInfo
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain.UptimeInfo
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.formatUptime
import java.text.DateFormat
import java.util.Date

/** General section (timing only): title, collapse toggle, content. */
@SuppressLint("ViewConstructor")
internal class AdRepositoryGeneralSectionView(
    context: Context,
) : LinearLayout(context) {

    private var info: AdRepositoryGeneralInfo? = null
    /**
     * Holds the collapse flag under KEY_COLLAPSED_GENERAL; a missing key reads as false, so the
     * section starts expanded.
     */
    private val preferences: SharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
    /**
     * Each of these getters calls findViewById on every access, so they return views only after
     * the inflate in init has run.
     */
    private val collapseIcon
        get() = findViewById<ImageView>(R.id.generalCollapseIcon)
    private val headerRow
        get() = findViewById<LinearLayout>(R.id.generalHeaderRow)
    private val contentContainer
        get() = findViewById<LinearLayout>(R.id.generalContentContainer)
    private val uptimeText
        get() = findViewById<TextView>(R.id.generalUptimeText)

    init {
        orientation = VERTICAL
        View.inflate(context, R.layout.com_weldedor_layout_ad_repository_general_section, this)
        // Registered after inflation because headerRow is looked up inside the inflated layout.
        headerRow.setOnClickListener { toggleCollapsed() }
    }

    /**
     * Null data is accepted: the header summary is left blank, and the expanded section shows an
     * italic "No timing information" line.
     */
    fun bind(data: AdRepositoryGeneralInfo?) {
        info = data
        refresh()
    }

    private fun toggleCollapsed() {
        // Writes the inverse of the stored flag. apply updates the in-memory value at once, so the
        // refresh below already sees the new state.
        val collapsed = preferences.getBoolean(KEY_COLLAPSED_GENERAL, false)
        preferences.edit().putBoolean(KEY_COLLAPSED_GENERAL, !collapsed).apply()
        refresh()
    }

    private fun refresh() {
        val collapsed = preferences.getBoolean(KEY_COLLAPSED_GENERAL, false)
        contentContainer.visibility = if (collapsed) GONE else VISIBLE
        collapseIcon.setImageResource(
            if (collapsed) R.drawable.com_weldedor_drawable_chevron_right
            else R.drawable.com_weldedor_drawable_chevron_down
        )
        // Prefers smart buffer uptime and falls back to SDK uptime, so this is null only when no
        // info has been bound.
        val smartBufferUptime = info?.smartBuffer ?: info?.sdk
        if (collapsed && smartBufferUptime != null) {
            // Negative differences (active above total) clamp to 0. Example: total 5000, active
            // 4500 gives background 500, which is at most 1000, so the summary reads "uptime" with
            // 5000. With active 3000, background is 2000, so it reads "active uptime" with 3000.
            val backgroundMillis = (smartBufferUptime.totalMillis - smartBufferUptime.activeMillis).coerceAtLeast(0)
            val isDefaultUptime = backgroundMillis <= BACKGROUND_THRESHOLD_MILLIS
            uptimeText.text = if (isDefaultUptime) "uptime ${formatUptime(smartBufferUptime.totalMillis)}"
            else "active uptime ${formatUptime(smartBufferUptime.activeMillis)}"
        } else {
            // Cleared while expanded, so the summary never duplicates the visible rows.
            uptimeText.text = ""
        }
        // Runs before the collapsed return, so a collapsed section keeps no stale rows; each
        // expanded refresh rebuilds every row from scratch.
        contentContainer.removeAllViews()
        if (collapsed) return

        val data = info ?: run {
            contentContainer.addView(createTextView("No timing information").apply { setTypeface(typeface, Typeface.ITALIC) })
            return
        }
        data.smartBuffer?.let { contentContainer.addView(createUptimeRow("Smart Buffer", it)) }
        contentContainer.addView(createUptimeRow("SDK", data.sdk))
        val session = data.session
        val container = LinearLayout(context).apply {
            orientation = VERTICAL
            addView(createUptimeRow("Session", session.uptime))
            addView(createTextView("Id: ${session.id}"))
            // Formats in the device locale with a medium date and short time.
            val fmt = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT)
            addView(createTextView("Started: ${fmt.format(Date(session.startDateMillis))}"))
        }
        contentContainer.addView(container)
    }

    private fun createTextView(content: String) = TextView(context).apply {
        text = content
        textSize = 12f
        setTextColor(context.getColor(R.color.com_weldedor_color_ad_repository_text_secondary))
    }

    /**
     * Uses the same threshold rule as the collapsed summary. At or under one second of background
     * time it shows a single total line; otherwise it shows active, background and total lines.
     * Example: total 10000 and active 7000 gives background 3000.
     */
    private fun createUptimeRow(label: String, uptime: UptimeInfo) = LinearLayout(context).apply {
        orientation = VERTICAL
        addView(createTextView(label).apply {
            setTypeface(typeface, Typeface.BOLD)
            setTextColor(context.getColor(R.color.com_weldedor_color_ad_repository_text_primary))
        })
        val backgroundMillis = (uptime.totalMillis - uptime.activeMillis).coerceAtLeast(0)
        val isDefault = backgroundMillis <= BACKGROUND_THRESHOLD_MILLIS
        if (isDefault) {
            addView(createTextView("Uptime: ${formatUptime(uptime.totalMillis)}"))
        } else {
            addView(createTextView("Active uptime: ${formatUptime(uptime.activeMillis)}"))
            addView(createTextView("Background time: ${formatUptime(backgroundMillis)}"))
            addView(createTextView("Total uptime: ${formatUptime(uptime.totalMillis)}"))
        }
    }

    companion object {
        /**
         * Renaming this file or the key below drops any stored collapse state.
         */
        private const val PREFERENCES_NAME = "com.weldedor.debuggingsuite.adrepository"
        private const val KEY_COLLAPSED_GENERAL = "collapsed_general"
        /** When background time is <= this, treat as default and show only total uptime. */
        private const val BACKGROUND_THRESHOLD_MILLIS = 1000L
    }
}
