/*
 * Drives a one-row list whose only row is an AdRepositoryGeneralSectionView showing the stored
 * AdRepositoryGeneralInfo. submitInfo keeps the value and refreshes that row, and binding hands
 * the stored value, possibly null, to the view.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain.AdRepositoryGeneralInfo
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.component.AdRepositoryGeneralSectionView

internal class AdRepositoryGeneralAdapter : RecyclerView.Adapter<AdRepositoryGeneralAdapter.GeneralViewHolder>() {

    private var generalInfo: AdRepositoryGeneralInfo? = null

    class GeneralViewHolder(internal val view: AdRepositoryGeneralSectionView) : RecyclerView.ViewHolder(view)

    fun submitInfo(info: AdRepositoryGeneralInfo?) {
        generalInfo = info
        /**
         * Position 0 is the only row because getItemCount is fixed at 1, so refreshing it rebinds
         * everything shown.
         */
        notifyItemChanged(0)
    }

    override fun getItemCount() = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GeneralViewHolder =
        GeneralViewHolder(AdRepositoryGeneralSectionView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        })

    override fun onBindViewHolder(holder: GeneralViewHolder, position: Int) {
        holder.view.bind(generalInfo)
    }
}
