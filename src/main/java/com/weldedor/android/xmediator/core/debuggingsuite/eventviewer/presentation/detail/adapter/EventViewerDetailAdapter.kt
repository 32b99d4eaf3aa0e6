package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.ViewerEventUI
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.adapter.ViewerEventView
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.EventDetailHeaderUI
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.EventDetailHistoryUI
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.EventDetailUI
import kotlinx.coroutines.Job

/**
 * The rows of the event viewer's detail: each ad's header, shown like a row of the event list,
 * followed by its events, newest first, with the waterfall instances of each.
 */
internal class EventViewerDetailAdapter : BaseAdapter() {
    private val items = mutableListOf<EventDetailUI>()

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): EventDetailUI = items[position]

    override fun getItemId(position: Int): Long = items[position].hashCode().toLong()

    override fun getViewTypeCount(): Int = 2

    override fun getItemViewType(position: Int): Int = if (items[position] is EventDetailHeaderUI) 0 else 1

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        when (val item = getItem(position)) {
            is EventDetailHeaderUI -> {
                val view = convertView as? ViewerEventView ?: LayoutInflater.from(parent.context)
                    .inflate(R.layout.com_weldedor_list_item_ad_event, parent, false) as ViewerEventView
                view.showEvent(item.toViewerEventUI()) { Job() }
                view
            }
            is EventDetailHistoryUI -> historyView(convertView as? LinearLayout ?: LinearLayout(parent.context), item)
        }

    private fun historyView(view: LinearLayout, item: EventDetailHistoryUI): View = view.apply {
        orientation = LinearLayout.VERTICAL
        setPadding(32, 8, 32, 8)
        setBackgroundResource(item.backgroundResId)
        removeAllViews()
        addView(TextView(context).apply { text = "${item.eventNumber}. ${item.eventName}" })
        item.instancesDetail.forEach { instance ->
            addView(TextView(context).apply {
                text = listOf(instance.mediationName, instance.adNetworkName, instance.imageName, instance.statusText, instance.ecpm)
                    .filter { it.isNotEmpty() }
                    .joinToString(" · ")
                setTextColor(context.getColor(instance.statusColor))
            })
        }
    }

    private fun EventDetailHeaderUI.toViewerEventUI() = ViewerEventUI(
        uuid = uuid,
        lifecycleId = lifecycleId,
        placementId = placementId,
        placementName = placementName,
        placementIdMaxLines = Int.MAX_VALUE,
        timestamp = timestamp,
        drawableResId = iconResId,
        nameResourceId = chipText,
        mediationName = mediationName.orEmpty(),
        mediationNameVisibility = mediationNameVisibility,
        adNetworkName = adNetworkName,
        adNetworkNameVisibility = adNetworkNameVisibility,
        style = chipTextStyle,
        chipBackground = chipBackground,
    )

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(newItems: List<EventDetailUI>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
}
