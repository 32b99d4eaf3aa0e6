/*
 * Shows a full-screen overlay of live memory readings, built from plain Android views over the
 * activity's content. The constructor inflates the layout and builds five collapsible cards with
 * value rows and charts. It also wires the toolbar, the monitor switch and the chart range group.
 * Attaching to a window starts view model polling and collects its state on a main-thread scope
 * into render(). Detaching cancels that scope, clears the view model and fires onDismiss. The
 * dismissed flag, shared with the toolbar's back action, makes onDismiss fire at most once.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.memory.view

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.Switch
import android.widget.TextView

import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsHelper
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.widget.LoomitToolbar
import com.weldedor.android.xmediator.core.debuggingsuite.memory.presentation.MemoryChartRange
import com.weldedor.android.xmediator.core.debuggingsuite.memory.presentation.MemoryInspectorState
import com.weldedor.android.xmediator.core.debuggingsuite.memory.presentation.MemoryInspectorViewModel
import com.weldedor.android.xmediator.core.internal.AppRunState
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import com.weldedor.android.xmediator.core.internal.MemorySampler
import com.drabenex.xmediator.core.di.DependencyContainer as ServiceLocator

import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * Full-screen overlay for the memory inspector, built with plain Android views.
 */
@SuppressLint("ViewConstructor")
internal class MemoryInspectorScreen(
    activity: Activity,
    private val onDismiss: () -> Unit = {},
) : LinearLayout(activity) {

    // Each of these getters runs findViewById on every access rather than caching the view, so
    // they only resolve after the layout is inflated in init.
    private val contentScroll: View
        get() = findViewById(R.id.memoryContentScroll)

    private val disabledText: TextView
        get() = findViewById(R.id.memoryDisabledText)

    private val monitorSwitch: Switch
        get() = findViewById(R.id.memoryMonitorSwitch)

    private val rangeGroup: RadioGroup
        get() = findViewById(R.id.memoryRangeGroup)

    private val summaryJava: TextView
        get() = findViewById(R.id.memorySummaryJava)

    private val summaryLowMemory: TextView
        get() = findViewById(R.id.memorySummaryLowMemory)

    private val summaryNative: TextView
        get() = findViewById(R.id.memorySummaryNative)

    private val summaryPss: TextView
        get() = findViewById(R.id.memorySummaryPss)

    private val summaryRam: TextView
        get() = findViewById(R.id.memorySummaryRam)

    private val summaryStrip: LinearLayout
        get() = findViewById(R.id.memorySummaryStrip)

    private val summaryUptime: TextView
        get() = findViewById(R.id.memorySummaryUptime)

    private val toolbar: LoomitToolbar
        get() = findViewById(R.id.toolbar)

    // Built as a property initializer, so it exists before the init block runs. Its coroutine
    // scope uses a SupervisorJob on the IO dispatcher and is separate from the main-thread scope
    // held in scope; it is stopped only through onCleared().
    private val viewModel = MemoryInspectorViewModel(
        ServiceLocator.lockedStoreLazy.value,
        (ServiceLocator.memorySamplerLazy.value as MemorySampler).state,
        CoroutineScope(SupervisorJob() + ServiceLocator.dispatchersLazy.value.ioLazy.value),
    )

    // Null while detached; onAttachedToWindow creates a fresh scope on each attach and
    // onDetachedFromWindow cancels and drops it.
    private var scope: CoroutineScope? = null

    // The card fields below are assigned once in init; the text fields are the value views
    // returned by addRow and are rewritten by render().
    private val javaHeapCard: MemorySectionCardView
    private val javaUsedText: TextView
    private val javaMaxText: TextView
    private val javaUsedPercentText: TextView
    private val javaReservedText: TextView
    private val javaDeltaText: TextView
    private val javaPeakText: TextView
    private val javaChart: MemoryChartView

    private val nativeHeapCard: MemorySectionCardView
    private val nativeAllocatedText: TextView
    private val nativeSizeText: TextView
    private val nativeDeltaText: TextView
    private val nativePeakText: TextView
    private val nativeChart: MemoryChartView

    private val ramCard: MemorySectionCardView
    private val ramAvailableText: TextView
    private val ramTotalText: TextView
    private val ramAvailablePercentText: TextView
    private val ramThresholdText: TextView
    private val ramMinAvailablePercentText: TextView
    private val lowMemoryBadge: TextView
    private val ramChart: MemoryChartView

    private val pssCard: MemorySectionCardView
    private val pssWaitingText: TextView
    private val pssContainer: LinearLayout
    private val pssTotalRow: TextView
    private val pssJavaRow: TextView
    private val pssNativeRow: TextView
    private val pssGraphicsRow: TextView
    private val pssPeakRow: TextView
    private val pssTotalChart: MemoryChartView
    private val pssGraphicsChart: MemoryChartView

    private val deviceCard: MemorySectionCardView
    private val memoryClassRow: TextView
    private val largeMemoryClassRow: TextView
    private val lowRamRow: TextView
    private val ramTierRow: TextView
    private val trimEventsRow: TextView
    private val lastSequenceRow: TextView
    private val uptimeRow: TextView

    // Kept as one instance so render() can detach and reattach the same listener around
    // programmatic changes, stopping them from writing back to developer settings.
    private val monitorSwitchListener = CompoundButton.OnCheckedChangeListener { _, checked ->
        DeveloperSettingsHelper.setMemoryMonitorEnabled(checked)
    }

    // Guards onDismiss. Removing the view in the toolbar action triggers onDetachedFromWindow,
    // which sets this flag and calls onDismiss first, so the toolbar's own check then finds it
    // already true.
    private var dismissed: Boolean = false

    init {
        orientation = VERTICAL
        // A clickable root consumes touches, so taps on empty areas do not reach the activity
        // views underneath the overlay.
        isClickable = true
        fitsSystemWindows = true

        // Must precede every findViewById lookup, including the cards container and toolbar used
        // later in this block.
        View.inflate(context, R.layout.com_weldedor_layout_memory_inspector, this)
        setBackgroundColor(
            context.getColor(R.color.com_weldedor_color_loomit_background)
        )

        // Build cards programmatically and add to cards container
        javaHeapCard = MemorySectionCardView(context, expanded = true).apply {
            setTitle("Java heap")
        }
        javaUsedText = javaHeapCard.addRow("Used")
        javaMaxText = javaHeapCard.addRow("Max")
        javaUsedPercentText = javaHeapCard.addRow("Used %")
        javaReservedText = javaHeapCard.addRow("Reserved")
        javaDeltaText = javaHeapCard.addRow("Delta vs init")
        javaPeakText = javaHeapCard.addRow("Session peak")
        javaChart = addChartSection(
            javaHeapCard.contentContainer,
            "Java heap used (MB)",
            "Java/Kotlin objects. Sawtooth is normal (GC); rising valleys suggest a leak",
        )

        nativeHeapCard = MemorySectionCardView(context, expanded = true).apply {
            setTitle("Native heap")
        }
        nativeAllocatedText = nativeHeapCard.addRow("Allocated")
        nativeSizeText = nativeHeapCard.addRow("Size")
        nativeDeltaText = nativeHeapCard.addRow("Delta vs init")
        nativePeakText = nativeHeapCard.addRow("Session peak")
        nativeChart = addChartSection(
            nativeHeapCard.contentContainer,
            "Native heap allocated (MB)",
            "C/C++ memory (network SDKs, decoders). Steps that never go down are a warning",
        )

        ramCard = MemorySectionCardView(context, expanded = false).apply {
            setTitle("System RAM")
        }
        ramAvailableText = ramCard.addRow("Available")
        ramTotalText = ramCard.addRow("Total")
        ramAvailablePercentText = ramCard.addRow("Available %")
        ramThresholdText = ramCard.addRow("Low memory threshold")
        ramMinAvailablePercentText = ramCard.addRow("Min available %")
        // Added directly to the RAM card's content; render() toggles it from sysIsLowMemory.
        lowMemoryBadge = TextView(context).apply {
            text = "LOW MEMORY"
            setTextAppearance(R.style.DebuggingSuiteTheme_Text_Chip_Red)
            setPadding(dp(8f), dp(3f), dp(8f), dp(3f))
            textSize = 11f
        }
        ramCard.addContentView(lowMemoryBadge)
        ramChart = addChartSection(
            ramCard.contentContainer,
            "Device available RAM (%)",
            "Free RAM on the whole device, not only this app",
        )

        pssCard = MemorySectionCardView(context, expanded = false).apply {
            setTitle("PSS (Proportional Set Size)")
        }
        // The waiting text and pssContainer are siblings, and render() shows exactly one of them
        // depending on whether a PSS capture exists.
        pssWaitingText = TextView(context).apply {
            text = "Waiting for first PSS capture"
            setTextColor(context.getColor(R.color.com_weldedor_color_light_gray))
            textSize = 13f
            setPadding(0, dp(8f), 0, dp(8f))
        }
        pssCard.addContentView(pssWaitingText)

        pssContainer = LinearLayout(context).apply {
            orientation = VERTICAL
        }
        pssCard.addContentView(pssContainer)
        // Passing pssContainer puts these rows inside it, so hiding the container before the first
        // capture hides the rows and charts together.
        pssTotalRow = pssCard.addRow("Total", pssContainer)
        pssJavaRow = pssCard.addRow("Java", pssContainer)
        pssNativeRow = pssCard.addRow("Native", pssContainer)
        pssGraphicsRow = pssCard.addRow("Graphics", pssContainer)
        pssPeakRow = pssCard.addRow("Session peak total", pssContainer)
        pssTotalChart = addChartSection(
            pssContainer,
            "Total PSS (MB)",
            "All RAM the OS attributes to the app. Used to decide which process to kill",
        )
        pssGraphicsChart = addChartSection(
            pssContainer,
            "Graphics PSS (MB)",
            "GPU memory: textures, surfaces and video buffers",
        )

        // Appended after both PSS charts, so it sits at the bottom of the PSS container and is
        // hidden along with it.
        val disclaimerText = TextView(context).apply {
            text = "PSS = private memory + proportional share of memory shared with other " +
                "processes. Captured every 30s. WebView renderer runs out of process and is " +
                "not included."
            setTextColor(context.getColor(R.color.com_weldedor_color_light_gray))
            textSize = 11f
            setPadding(0, dp(6f), 0, 0)
        }
        pssContainer.addView(disclaimerText)

        deviceCard = MemorySectionCardView(context, expanded = false).apply {
            setTitle("Device & session")
        }
        memoryClassRow = deviceCard.addRow("Memory class")
        largeMemoryClassRow = deviceCard.addRow("Large memory class")
        lowRamRow = deviceCard.addRow("Low RAM device")
        ramTierRow = deviceCard.addRow("RAM tier")
        trimEventsRow = deviceCard.addRow("Trim events")
        lastSequenceRow = deviceCard.addRow("Last sequence")
        uptimeRow = deviceCard.addRow("SDK uptime")

        // Add cards to container
        val cardsContainer = findViewById<LinearLayout>(R.id.memoryCardsContainer)
        // The order of this list sets the top-to-bottom order of the cards on screen.
        val cardList: List<MemorySectionCardView> =
            listOf(javaHeapCard, nativeHeapCard, ramCard, pssCard, deviceCard)
        for (card in cardList) {
            card.layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
            ).apply {
                marginStart = dp(16f)
                marginEnd = dp(16f)
                topMargin = dp(6f)
                bottomMargin = dp(6f)
            }
            cardsContainer.addView(card)
        }

        setupToolbar()

        // The switch starts checked only if the sampler is RUNNING. It is set before the listener
        // is attached, so this initial value does not write to developer settings.
        val isMemoryRunning =
            (ServiceLocator.memorySamplerLazy.value as MemorySampler).state.value == AppRunState.RUNNING
        monitorSwitch.isChecked = isMemoryRunning
        monitorSwitch.setOnCheckedChangeListener(monitorSwitchListener)

        setupRangeGroup()
    }

    // Maps the checked radio id to a chart range. Any other id, including -1 when the group is
    // cleared, falls back to ALL.
    private fun setupRangeGroup() {
        rangeGroup.setOnCheckedChangeListener { _, checkedId ->
            val range = when (checkedId) {
                R.id.memoryRange5m -> MemoryChartRange.FIVE_MINUTES
                R.id.memoryRange15m -> MemoryChartRange.FIFTEEN_MINUTES
                R.id.memoryRange1h -> MemoryChartRange.ONE_HOUR
                else -> MemoryChartRange.ALL
            }
            viewModel.onRangeSelected(range)
        }
    }

    // Navigating back removes the overlay and notifies the dismiss callback once.
    private fun setupToolbar() {
        // Navigating back removes the overlay and notifies the dismiss callback once
        toolbar.setNavigationAction {
            (parent as? ViewGroup)?.removeView(this@MemoryInspectorScreen)
            if (!dismissed) {
                dismissed = true
                onDismiss()
            }
        }
    }

    // Polling is started before collection begins. The collect call runs until the scope is
    // cancelled on detach, and render() executes on the main dispatcher because it touches views.
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val newScope = CoroutineScope(CoroutineDispatchers().main)
        scope = newScope
        viewModel.startPolling()
        newScope.launch {
            viewModel.state.collect { state -> render(state) }
        }
    }

    // Cancelling the collecting scope before onCleared() stops further render() calls. The
    // dismissed check covers detaches that did not come from the toolbar, such as the activity
    // being destroyed.
    override fun onDetachedFromWindow() {
        scope?.cancel()
        scope = null
        viewModel.onCleared()
        if (!dismissed) {
            dismissed = true
            onDismiss()
        }
        super.onDetachedFromWindow()
    }

    // Pushes one state snapshot into every view. When monitoring is disabled, only the switch and
    // visibility are updated.
    private fun render(state: MemoryInspectorState) {
        // The switch shows enabled, so a mismatch is when checked equals disabled. For example,
        // disabled = true with the switch checked sets it to unchecked with the listener removed,
        // so the settings helper is not called back.
        if (monitorSwitch.isChecked == state.disabled) {
            monitorSwitch.setOnCheckedChangeListener(null)
            monitorSwitch.isChecked = !state.disabled
            monitorSwitch.setOnCheckedChangeListener(monitorSwitchListener)
        }

        // The early return leaves all card values as last rendered; they are hidden rather than
        // cleared.
        if (state.disabled) {
            disabledText.visibility = VISIBLE
            summaryStrip.visibility = GONE
            contentScroll.visibility = GONE
            return
        }

        disabledText.visibility = GONE
        summaryStrip.visibility = VISIBLE
        contentScroll.visibility = VISIBLE

        // Locale.US keeps a dot as the decimal separator, so 42.345 becomes "Java 42.3%".
        summaryJava.text = "Java " + "%.1f%%".format(Locale.US, state.javaHeapUsedPercent)
        summaryNative.text = "Native ${state.nativeHeapAllocatedMb} MB"
        summaryRam.text = "RAM " + "%.1f%%".format(Locale.US, state.sysAvailRamPercent)
        // An en dash stands in for the total until the first PSS capture arrives.
        summaryPss.text = "PSS ${state.latestPss?.totalPssMb ?: "\u2013"} MB"
        summaryLowMemory.visibility = if (state.sysIsLowMemory) VISIBLE else GONE
        // Whole seconds split into h:m:s. For example, 3 725 000 ms gives 3725 s, which becomes
        // 01:02:05. Hours do not wrap at 24, so 90 000 s shows as 25:00:00.
        summaryUptime.text = run {
            val totalSec = state.sdkUptimeMillis / 1000
            val h = totalSec / 3600
            val m = (totalSec % 3600) / 60
            val s = totalSec % 60
            "%02d:%02d:%02d".format(Locale.US, h, m, s)
        }

        javaHeapCard.setHeadline("${state.javaHeapUsedMb} MB")
        javaUsedText.text = "${state.javaHeapUsedMb} MB"
        javaMaxText.text = "${state.javaHeapMaxMb} MB"
        javaUsedPercentText.text = "%.1f%%".format(Locale.US, state.javaHeapUsedPercent)
        javaReservedText.text = "${state.javaHeapReservedMb} MB"
        // Non-negative deltas get an explicit plus, so zero shows "+0 MB", while negative values
        // carry their own minus sign.
        javaDeltaText.text =
            if (state.javaHeapDeltaMb >= 0) "+${state.javaHeapDeltaMb} MB" else "${state.javaHeapDeltaMb} MB"
        javaPeakText.text = "${state.javaHeapPeakMb} MB"
        // Every chart receives the same trim marker list; only the series and unit label differ.
        javaChart.setData(state.javaHeapSeries, state.trimMarkers, "MB")

        nativeHeapCard.setHeadline("${state.nativeHeapAllocatedMb} MB")
        nativeAllocatedText.text = "${state.nativeHeapAllocatedMb} MB"
        nativeSizeText.text = "${state.nativeHeapSizeMb} MB"
        nativeDeltaText.text =
            if (state.nativeHeapDeltaMb >= 0) "+${state.nativeHeapDeltaMb} MB" else "${state.nativeHeapDeltaMb} MB"
        nativePeakText.text = "${state.nativeHeapPeakMb} MB"
        nativeChart.setData(state.nativeHeapSeries, state.trimMarkers, "MB")

        ramCard.setHeadline("${state.sysAvailRamMb} MB free")
        ramAvailableText.text = "${state.sysAvailRamMb} MB"
        ramTotalText.text = "${state.sysTotalRamMb} MB"
        ramAvailablePercentText.text = "%.1f%%".format(Locale.US, state.sysAvailRamPercent)
        ramThresholdText.text = "${state.sysThresholdMb} MB"
        ramMinAvailablePercentText.text = "%.1f%%".format(Locale.US, state.minAvailRamPercent)
        lowMemoryBadge.visibility = if (state.sysIsLowMemory) VISIBLE else GONE
        // This chart is plotted in percent of device RAM, not megabytes.
        ramChart.setData(state.availRamSeries, state.trimMarkers, "%")

        val pss = state.latestPss
        // The headline shows an en dash until a capture exists, matching the summary strip.
        pssCard.setHeadline(pss?.totalPssMb?.let { "$it MB" } ?: "\u2013")
        pssWaitingText.visibility = if (pss == null) VISIBLE else GONE
        pssContainer.visibility = if (pss == null) GONE else VISIBLE
        // Without a capture, the rows and charts keep whatever they last showed, since the
        // container is hidden anyway.
        if (pss != null) {
            pssTotalRow.text = formatMemoryMb(pss.totalPssMb)
            pssJavaRow.text = formatMemoryMb(pss.javaHeapPssMb)
            pssNativeRow.text = formatMemoryMb(pss.nativeHeapPssMb)
            pssGraphicsRow.text = formatMemoryMb(pss.graphicsPssMb)
            pssPeakRow.text = formatMemoryMb(state.pssTotalPeakMb)
            pssTotalChart.setData(state.totalPssSeries, state.trimMarkers, "MB")
            pssGraphicsChart.setData(state.graphicsPssSeries, state.trimMarkers, "MB")
        }

        deviceCard.setHeadline(state.deviceRamTier)
        // The memory class values are widened to Long for formatMemoryMb; a negative value shows
        // as an en dash.
        memoryClassRow.text = formatMemoryMb(state.sysMemoryClassMb.toLong())
        largeMemoryClassRow.text = formatMemoryMb(state.sysLargeMemoryClassMb.toLong())
        lowRamRow.text = state.sysIsLowRamDevice.toString()
        ramTierRow.text = state.deviceRamTier
        trimEventsRow.text = "${state.trimCount}"
        lastSequenceRow.text = "${state.lastSequence}"
        uptimeRow.text = run {
            val totalSec = state.sdkUptimeMillis / 1000
            val h = totalSec / 3600
            val m = (totalSec % 3600) / 60
            val s = totalSec % 60
            "%02d:%02d:%02d".format(Locale.US, h, m, s)
        }
    }

    // Appends a bold title, a grey subtitle and a full-width chart 140 dp tall to parent, in that
    // order. It returns the chart so render() can feed it data.
    private fun addChartSection(
        parent: ViewGroup,
        title: String,
        subtitle: String,
    ): MemoryChartView {
        val titleTv = TextView(context).apply {
            text = title
            setTextColor(context.getColor(R.color.com_weldedor_color_on_background))
            textSize = 13f
            setTypeface(typeface, Typeface.BOLD)
            setPadding(0, dp(12f), 0, 0)
        }
        parent.addView(titleTv)

        val subtitleTv = TextView(context).apply {
            text = subtitle
            setTextColor(context.getColor(R.color.com_weldedor_color_light_gray))
            textSize = 11f
        }
        parent.addView(subtitleTv)

        val chartView = MemoryChartView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dp(140f),
            ).apply {
                topMargin = dp(4f)
            }
        }
        parent.addView(chartView)
        return chartView
    }

    // The pixel result is truncated, not rounded. At density 2.625, 16 dp gives exactly 42 px,
    // while 3 dp gives 7.875, which becomes 7 px.
    private fun dp(value: Float): Int {
        val density = resources.displayMetrics.density
        return (value * density).toInt()
    }

    companion object {
        /**
         * Adds the overlay to the activity's content with MATCH_PARENT in both directions, so it
         * covers existing content. No reference is kept; the overlay removes itself from its
         * parent through the toolbar's navigation action.
         */
        fun showIn(activity: Activity, onDismiss: () -> Unit = {}) {
            val overlay = MemoryInspectorScreen(activity, onDismiss)
            activity.addContentView(
                overlay,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                ),
            )
        }

        /**
         * Any negative value renders as an en dash; zero and positive values render as "N MB".
         */
        fun formatMemoryMb(megabytes: Long): String =
            if (megabytes < 0) "\u2013" else "$megabytes MB"
    }
}
