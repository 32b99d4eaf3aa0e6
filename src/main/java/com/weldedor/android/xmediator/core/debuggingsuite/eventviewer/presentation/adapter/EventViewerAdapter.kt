/*
 * Backs the event list with a plain BaseAdapter over an in-memory list of ViewerEventUI items.
 * updateData replaces that list and asks the list to redraw. For each row, getView binds the item
 * into a ViewerEventView and passes along the job launcher so the row can refresh its date text.
 * It also wires the click callback.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.ViewerEventUI
import kotlinx.coroutines.Job

internal class EventViewerAdapter(
    private val jobLauncher: (jobBuilder: () -> Unit) -> Job,
    private val onItemClick: (ViewerEventUI) -> Unit,
) : BaseAdapter() {
    private val items = mutableListOf<ViewerEventUI>()

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): ViewerEventUI {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        // Ids come from the item's hash code widened to Long, so two items with the same hash
        // share an id.
        return items[position].hashCode().toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        // A recycled row is reused only when it is a ViewerEventView; otherwise a new one is
        // inflated with attachToRoot false, since the list adds the row itself.
        val adEventView: ViewerEventView = convertView as? ViewerEventView
            ?: LayoutInflater.from(parent.context)
                .inflate(R.layout.com_weldedor_list_item_ad_event, parent, false) as ViewerEventView

        adEventView.showEvent(getItem(position), jobLauncher)
        // The listener looks the item up by position when clicked, so it reports whatever sits at
        // that position in the current list.
        adEventView.setOnClickListener { onItemClick(getItem(position)) }

        return adEventView
    }

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(newItems: List<ViewerEventUI>) {
        // Clears and refills in place; newItems is copied element by element, not kept.
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }
}
