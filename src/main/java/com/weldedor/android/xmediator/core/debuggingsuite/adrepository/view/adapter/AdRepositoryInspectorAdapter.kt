/*
 * Renders one card per ConfigInfo and keeps each card's collapse and section state in five sets
 * keyed by AdSpotType. Because DIFF_CALLBACK matches items by type, that state stays with a type
 * when the host submits a new list. Section taps flip the type's membership in one set and rebind
 * that row. Action taps go through companion helpers to the nullable lambdas the host assigns.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain.ConfigInfo
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.component.AdRepositorySectionCardView
import com.weldedor.android.xmediator.core.internal.AdSpotType

internal class AdRepositoryInspectorAdapter :
    ListAdapter<ConfigInfo, AdRepositoryInspectorAdapter.SectionViewHolder>(DIFF_CALLBACK) {

    internal class SectionViewHolder(
        internal val view: AdRepositorySectionCardView,
    ) : RecyclerView.ViewHolder(view)

    private val selectedTypes = mutableSetOf<AdSpotType>()

    private val visibleTypes = mutableSetOf<AdSpotType>()

    private val pinnedTypes = mutableSetOf<AdSpotType>()

    /**
     * Unlike the other four sets, membership here means the cache section is collapsed, since bind
     * passes its negation as isCacheExpanded, so cache starts expanded.
     */
    private val hiddenTypes = mutableSetOf<AdSpotType>()

    private val expandedTypes = mutableSetOf<AdSpotType>()

    /**
     * The host assigns these four callbacks; while one is null, tapping its card button does
     * nothing.
     */
    var onPopClick: ((ConfigInfo) -> Unit)? = null

    var onEditClick: ((ConfigInfo) -> Unit)? = null

    var onShowClick: ((ConfigInfo) -> Unit)? = null

    var onShareClick: ((ConfigInfo) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionViewHolder =
        SectionViewHolder(AdRepositorySectionCardView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    /**
     * The click lambdas capture the holder rather than position, so a toggle asks for the holder's
     * position at tap time and still finds the right row after the list has shifted.
     */
    override fun onBindViewHolder(holder: SectionViewHolder, position: Int) {
        val info = getItem(position)
        holder.view.bind(
            info = info,
            isCollapsed = info.type in selectedTypes,
            isConfigurationExpanded = info.type in visibleTypes,
            isPlacementsExpanded = info.type in pinnedTypes,
            isCacheExpanded = info.type !in hiddenTypes,
            isMetricsExpanded = info.type in expandedTypes,
            onHeaderClick = { toggleSelected(this, info, holder) },
            onConfigurationClick = { toggleVisible(this, info, holder) },
            onPlacementsClick = { togglePinned(this, info, holder) },
            onCacheClick = { toggleHidden(this, info, holder) },
            onMetricsClick = { toggleExpanded(this, info, holder) },
            onPopClick = { invokePopClick(this, info) },
            onEditClick = { invokeEditClick(this, info) },
            onShowClick = { invokeShowClick(this, info) },
            onShareClick = { invokeShareClick(this, info) },
        )
    }

    /**
     * add returns false when the type is already present, and then it is removed instead. For
     * example, tapping a collapsed header finds the type in selectedTypes, removes it and rebinds
     * the row expanded. At NO_POSITION the set still changes, but no row is refreshed.
     */
    private fun toggleInSet(type: AdSpotType, set: MutableSet<AdSpotType>, holder: SectionViewHolder) {
        if (!set.add(type)) set.remove(type)
        holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let(::notifyItemChanged)
    }

    private companion object {

        /**
         * Two items are the same card when their types match, so one card per type is assumed.
         * Contents compare by ConfigInfo equality, so any changed value rebinds the card.
         */
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ConfigInfo>() {
            override fun areItemsTheSame(oldItem: ConfigInfo, newItem: ConfigInfo) = oldItem.type == newItem.type
            override fun areContentsTheSame(oldItem: ConfigInfo, newItem: ConfigInfo) = oldItem == newItem
        }

        /**
         * These helpers take the adapter explicitly and reach its private sets and callbacks. The
         * lambdas built in onBindViewHolder call them.
         */
        fun toggleSelected(adapter: AdRepositoryInspectorAdapter, info: ConfigInfo, holder: SectionViewHolder) {
            adapter.toggleInSet(info.type, adapter.selectedTypes, holder)
        }

        fun toggleVisible(adapter: AdRepositoryInspectorAdapter, info: ConfigInfo, holder: SectionViewHolder) {
            adapter.toggleInSet(info.type, adapter.visibleTypes, holder)
        }

        fun togglePinned(adapter: AdRepositoryInspectorAdapter, info: ConfigInfo, holder: SectionViewHolder) {
            adapter.toggleInSet(info.type, adapter.pinnedTypes, holder)
        }

        fun toggleHidden(adapter: AdRepositoryInspectorAdapter, info: ConfigInfo, holder: SectionViewHolder) {
            adapter.toggleInSet(info.type, adapter.hiddenTypes, holder)
        }

        fun toggleExpanded(adapter: AdRepositoryInspectorAdapter, info: ConfigInfo, holder: SectionViewHolder) {
            adapter.toggleInSet(info.type, adapter.expandedTypes, holder)
        }

        fun invokePopClick(adapter: AdRepositoryInspectorAdapter, info: ConfigInfo) { adapter.onPopClick?.invoke(info) }

        fun invokeEditClick(adapter: AdRepositoryInspectorAdapter, info: ConfigInfo) { adapter.onEditClick?.invoke(info) }

        fun invokeShowClick(adapter: AdRepositoryInspectorAdapter, info: ConfigInfo) { adapter.onShowClick?.invoke(info) }

        fun invokeShareClick(adapter: AdRepositoryInspectorAdapter, info: ConfigInfo) { adapter.onShareClick?.invoke(info) }
    }
}
