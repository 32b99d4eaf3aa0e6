/*
 * Displays one ad placement as a row of labels and colored chips. The layout is inflated once at
 * construction, and each child view is looked up by id whenever it is read, so bind can run as
 * soon as the row exists. bind always sets the id, name, mode and flag views. Priority, status and
 * elapsed views are shown and filled only when the placement has a state. Because every visibility
 * is reset on each call, a row can be rebound to another placement without leftover views.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.component

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.isVisible
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain.PlacementInfo
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.AdRepositoryChipStyle
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.applyChipStyle
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.formatUptime
import com.weldedor.android.xmediator.core.internal.AdPlacementStatus
import com.weldedor.android.xmediator.core.internal.Priority

class AdRepositoryPlacementRowView(
    context: Context,
) : FrameLayout(context) {

    init {
        // Passing this as the root attaches the inflated views directly to the row, which the id
        // lookups below depend on.
        View.inflate(context, R.layout.com_weldedor_layout_ad_repository_placement_row, this)
    }

    /**
     * Each getter calls findViewById on every access instead of caching the view.
     */
    private val idText get() = findViewById<TextView>(R.id.placementStateIdText)
    private val nameText get() = findViewById<TextView>(R.id.placementStateNameText)
    private val modeText get() = findViewById<TextView>(R.id.placementModeText)
    private val singleLoadText get() = findViewById<TextView>(R.id.placementSingleLoadText)
    private val fillOnCloseText get() = findViewById<TextView>(R.id.placementFillOnCloseText)
    private val priorityText get() = findViewById<TextView>(R.id.placementPriorityText)
    private val statusText get() = findViewById<TextView>(R.id.placementStatusText)
    private val elapsedText get() = findViewById<TextView>(R.id.placementElapsedText)

    fun bind(info: PlacementInfo) {
        idText.text = info.id
        nameText.text = info.name
        // A null or blank name hides the view after its text has been set.
        nameText.isVisible = !info.name.isNullOrBlank()

        modeText.text = if (info.isEager) "eager" else "lazy"
        singleLoadText.isVisible = info.single
        fillOnCloseText.isVisible = info.fillOnClose

        val state = info.state
        priorityText.isVisible = state != null
        statusText.isVisible = state != null
        // A stateful placement with status LAZY shows its priority and status chips but hides the
        // elapsed time.
        elapsedText.isVisible = state != null && state.status != AdPlacementStatus.LAZY

        if (state != null) {
            // The when is used as an expression, so it must cover every Priority value to compile.
            val (priorityLabel, priorityStyle) = when (state.priority) {
                Priority.NONE -> ChipContent("none", AdRepositoryChipStyle.NEUTRAL)
                Priority.FAILED -> ChipContent("failed", AdRepositoryChipStyle.RED)
                Priority.NO_FILL -> ChipContent("no fill", AdRepositoryChipStyle.YELLOW)
                Priority.NORMAL -> ChipContent("normal", AdRepositoryChipStyle.GREEN)
                Priority.HIGH -> ChipContent("high", AdRepositoryChipStyle.BLUE)
            }
            priorityText.text = priorityLabel
            applyChipStyle(priorityText, priorityStyle)

            val (statusLabel, statusStyle) = when (state.status) {
                AdPlacementStatus.LAZY -> ChipContent("Lazy", AdRepositoryChipStyle.NEUTRAL)
                AdPlacementStatus.IDLE -> ChipContent("Idle", AdRepositoryChipStyle.GREEN)
                AdPlacementStatus.LOADING -> ChipContent("Loading", AdRepositoryChipStyle.BLUE)
                AdPlacementStatus.WAITING -> ChipContent("Waiting", AdRepositoryChipStyle.YELLOW)
            }
            statusText.text = statusLabel
            applyChipStyle(statusText, statusStyle)

            // With a null state this text is left as is, but the view is hidden.
            elapsedText.text = formatUptime(state.elapsedMillis)
        }
    }

    // Label and style shown in a chip.
    data class ChipContent(val text: String, val style: AdRepositoryChipStyle)
}
