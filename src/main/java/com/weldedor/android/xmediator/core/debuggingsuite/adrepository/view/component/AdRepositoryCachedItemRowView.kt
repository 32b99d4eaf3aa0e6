/*
 * Shows one cached ad entry as a vertical row inflated from a layout. It has text lines for
 * placement, priority, network, instance and eCPM, plus a divider the caller can hide. Child views
 * are found by id on every property read rather than kept in fields.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.component

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain.CachedItemInfo

internal class AdRepositoryCachedItemRowView(context: Context) : LinearLayout(context) {

    init {
        orientation = VERTICAL
        inflate(context, R.layout.com_weldedor_layout_ad_repository_cached_item_row, this)
    }

    private val placementIdText: TextView get() = findViewById(R.id.placementIdText)
    private val placementNameText: TextView get() = findViewById(R.id.placementNameText)
    private val priorityBadge: TextView get() = findViewById(R.id.priorityBadge)
    private val networkText: TextView get() = findViewById(R.id.networkText)
    private val instanceIdText: TextView get() = findViewById(R.id.instanceIdText)
    private val ecpmText: TextView get() = findViewById(R.id.ecpmText)
    private val dividerView: View get() = findViewById(R.id.dividerView)

    @SuppressLint("SetTextI18n", "DefaultLocale")
    fun bind(info: CachedItemInfo) {
        // Empty when winnerPosition is null; with 3 it reads " (winner position #3)".
        val pos = info.winnerPosition?.let { " (winner position #$it)" }.orEmpty()
        placementIdText.text = info.placementId
        // Falls back to the placement id when placementName is null.
        placementNameText.text = "${info.placementName ?: info.placementId}$pos"
        priorityBadge.text = "Priority: ${info.priority}"
        networkText.text = "Network: ${info.adNetwork} (${info.mediation})"
        instanceIdText.text = "Instance id: ${info.instanceId}"
        // The first $ is a literal and the second opens the template, so an ecpm of 1.5 shows
        // "Ecpm: $1.50". The default locale may change the decimal separator.
        ecpmText.text = "Ecpm: $${"%.2f".format(info.ecpm)}"
    }

    fun setDividerVisible(visible: Boolean) {
        dividerView.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
