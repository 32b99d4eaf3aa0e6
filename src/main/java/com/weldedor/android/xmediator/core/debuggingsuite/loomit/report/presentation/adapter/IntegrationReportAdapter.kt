/*
 * Shows one row per NetworkInfoUI in a RecyclerView. Each network is marked either as missing its
 * adapter, with an error icon and a coloured notice, or as integrated, with a check icon, the
 * adapter version and the SDK version when there is one. Callers pass a complete list to
 * updateData, which logs its size, replaces the stored list and redraws every row.
 * onCreateViewHolder inflates the row layout once per holder, and onBindViewHolder fills that
 * holder from the item at its position. Holders are reused, so each branch of the bind resets the
 * visibility of every view it touches.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation.NetworkInfoUI
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.RemoteImageView
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.setNetworkImageUrl

internal class IntegrationReportAdapter : RecyclerView.Adapter<IntegrationReportAdapter.ViewHolder>() {

    /**
     * Backing list owned by the adapter; it is changed only in updateData, where it is replaced in
     * full, so positions always index its current contents.
     */
    private val items = ArrayList<NetworkInfoUI>()

    override fun getItemCount(): Int = items.size

    /**
     * The id is derived from the item's hashCode, so equal items share an id, and an item whose
     * hashCode changes gets a new id.
     */
    override fun getItemId(position: Int): Long {
        return items[position].hashCode().toLong()
    }

    fun updateData(data: List<NetworkInfoUI>) {
        // The logged text carries only the count of new items, for example
        // "IntegrationReportAdapter - updateData: 3" for three items.
        XMediatorLogger.info(Category.debuggingSuite) { buildUpdateLogMessage(data) }
        items.clear()
        items.addAll(data)
        // The list is cleared and refilled before this notification, so every visible row is
        // rebound and no change is reported per item.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val adapter = items[position]
        holder.name.text = adapter.name
        // Missing-adapter rows hide both version fields, because a reused holder may still show
        // values from an integrated row.
        if (adapter.missingAdapter) {
            holder.adapterVersion.visibility = View.GONE
            holder.sdkVersion.visibility = View.GONE
            holder.missingAdapter.visibility = View.VISIBLE
            holder.missingAdapter.setTextColor(
                holder.itemView.context.getColor(R.color.missing_adapter_text_color),
            )
            holder.statusIcon.setImageDrawable(
                holder.itemView.context.getDrawable(R.drawable.com_weldedor_drawable_error_24),
            )
            holder.statusIcon.visibility = View.VISIBLE
        } else {
            holder.missingAdapter.visibility = View.GONE
            holder.adapterVersion.visibility = View.VISIBLE
            holder.adapterVersion.text = adapter.adapterVersion
            // A null or empty SDK version hides the field and also clears its text, so no version
            // from a previously bound item remains.
            if (adapter.sdkVersion.isNullOrEmpty()) {
                holder.sdkVersion.visibility = View.GONE
                holder.sdkVersion.text = ""
            } else {
                holder.sdkVersion.visibility = View.VISIBLE
                holder.sdkVersion.text = adapter.sdkVersion
            }
            holder.statusIcon.setImageDrawable(
                holder.itemView.context.getDrawable(R.drawable.com_weldedor_drawable_checked_24),
            )
            holder.statusIcon.visibility = View.VISIBLE
        }
        // The image is set after both branches, so every row loads its network's image whatever
        // its adapter status.
        holder.image.setNetworkImageUrl(adapter.imageUrl)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.com_weldedor_integration_report_item, parent, false)
        return ViewHolder(itemView)
    }

    /**
     * Each child view is looked up once per holder rather than on every bind; these ids must exist
     * in the row layout inflated in onCreateViewHolder.
     */
    internal class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val image = view.findViewById<RemoteImageView>(R.id.image)
        val name: TextView = view.findViewById(R.id.tvNetworkName)
        val sdkVersion = view.findViewById<TextView>(R.id.tvSdkVersion)
        val adapterVersion = view.findViewById<TextView>(R.id.tvAdapterVersion)
        val missingAdapter = view.findViewById<TextView>(R.id.tvMissingAdapter)
        val statusIcon = view.findViewById<ImageView>(R.id.statusIcon)
    }

    companion object {
        /**
         * Takes List<Any> so any list can be logged; only its size goes into the message.
         */
        internal fun buildUpdateLogMessage(data: List<Any>): String {
            return "IntegrationReportAdapter - updateData: ${data.size}"
        }
    }
}
