/*
 * Backs a ListView with a private copy of NetworkUI items and turns row taps into position
 * callbacks. submitList() replaces the whole copy and asks the list to redraw. getView() reuses or
 * inflates a NetworkItemView, binds the item to it and installs a click handler that reports the
 * position to onItemClickListener.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.NetworkUI

/**
 * The inputs for this adapter are a list that will be displayed and a listener for when an item is
 * clicked.
 */
internal class NetworksListAdapter : BaseAdapter() {

    private val items = mutableListOf<NetworkUI>()

    /**
     * Receives the tapped position. While it is null, taps are ignored.
     */
    var onItemClickListener: ((Int) -> Unit)? = null

    private fun onItemClick(position: Int, view: View) {
        onItemClickListener?.invoke(position)
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): NetworkUI {
        return items[position]
    }

    override fun getItemId(position: Int): Long {
        // The id is derived from the name's hash, so two names with equal hashes get the same id.
        return items[position].name.hashCode().toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = if (convertView != null) {
            // The cast assumes every recycled view came from this adapter's layout, whose root is
            // a NetworkItemView.
            convertView as NetworkItemView
        } else {
            val inflater = LayoutInflater.from(parent.context)
            // attachToRoot is false because the ListView adds the returned row itself.
            inflater.inflate(
                R.layout.com_weldedor_list_item_in_app_network,
                parent,
                false,
            ) as NetworkItemView
        }
        val item = getItem(position)
        // Captures this bind's position. Rebinding a reused row installs a new handler, so an
        // older position never stays attached to it.
        val clickListener = { onItemClick(position, view) }

        view.show(item)
        view.setOnClickListener { clickListener() }

        return view
    }

    @SuppressLint("NotifyDataSetChanged")
    internal fun submitList(list: List<NetworkUI>) {
        // Copying into the own list means later changes to the caller's list do not reach the
        // adapter until it is submitted again.
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }
}
