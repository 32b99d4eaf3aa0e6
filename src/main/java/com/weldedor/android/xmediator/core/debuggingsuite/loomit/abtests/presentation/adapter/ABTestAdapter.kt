/*
 * Renders each A/B test as an expandable RecyclerView row with one inflated view per group.
 * updateData replaces the adapter's list and redraws every row. Binding fills the header, shows or
 * hides the details by the item's expanded flag and rebuilds the group views. A header click flips
 * expanded on the ABTestUI object itself and rebinds that position. A group click forwards the
 * test id and group to onGroupClickListener.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation.ABGroupUI
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation.ABTestUI
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite

internal class ABTestAdapter : RecyclerView.Adapter<ABTestAdapter.ABTestViewHolder>() {

    /**
     * Passed into each holder at bind time, so rows bound before it is set keep a null listener
     * until they are rebound; while null, group clicks are only logged.
     */
    var onGroupClickListener: ((testId: Int, ABGroupUI) -> Unit)? = null
    /**
     * The list is the adapter's own, but the ABTestUI objects are shared with the caller, so
     * expanded changes made by clicks mutate the caller's items.
     */
    private val items = mutableListOf<ABTestUI>()

    @SuppressLint("NotifyDataSetChanged")
    fun updateData(listABTests: List<ABTestUI>) {
        XMediatorLogger.debug(Category.debuggingSuite) { describeUpdate(listABTests) }
        items.clear()
        items.addAll(listABTests)
        // No diff is computed, so every row is rebound; this is why the lint warning is
        // suppressed.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ABTestViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.com_weldedor_ab_test_item,
            parent,
            false
        )
        return ABTestViewHolder(view)
    }

    /**
     * The onChange lambda captures this position so that a header click rebinds exactly this row
     * after toggling expanded.
     */
    override fun onBindViewHolder(holder: ABTestViewHolder, position: Int) {
        holder.bind(
            items[position],
            { notifyItemChangedAt(position) },
            onGroupClickListener
        )
    }

    private fun notifyItemChangedAt(position: Int) {
        notifyItemChanged(position)
    }

    /**
     * Caches the row's views once; bind must reset every one of them because holders are recycled
     * across items.
     */
    class ABTestViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val titleView: TextView = itemView.findViewById(R.id.testTitle)
        private val detailsLayout: HorizontalScrollView = itemView.findViewById(R.id.detailsLayout)
        private val separator: View = itemView.findViewById(R.id.separator)
        private val groupsContainer: LinearLayout = itemView.findViewById(R.id.groups)
        private val arrowDown: ImageView = itemView.findViewById(R.id.arrowDown)
        private val userGroupView: TextView = itemView.findViewById(R.id.userGroup)
        private val forcedPillView: TextView = itemView.findViewById(R.id.forcedPill)

        fun bind(
            abTestUI: ABTestUI,
            onChange: () -> Unit,
            onGroupClickListener: ((testId: Int, ABGroupUI) -> Unit)?,
        ) {
            titleView.text = abTestUI.name
            // For example, a defaultUserGroup of "b" reads "Your original group is B".
            userGroupView.text = "Your original group is ${abTestUI.defaultUserGroup.uppercase()}"
            userGroupView.visibility = if (abTestUI.expanded) View.VISIBLE else View.GONE
            detailsLayout.visibility = if (abTestUI.expanded) View.VISIBLE else View.GONE
            separator.visibility = if (abTestUI.expanded) View.VISIBLE else View.GONE
            // The arrow turns 90 degrees to point down while expanded and returns to 0 when
            // collapsed.
            arrowDown.rotation = if (abTestUI.expanded) 90f else 0f
            forcedPillView.visibility = if (abTestUI.hasForcedGroup()) View.VISIBLE else View.GONE

            // Recycled holders still contain the previous item's group views; without clearing,
            // groups would pile up on each bind.
            groupsContainer.removeAllViews()
            abTestUI.groups.forEach { group ->
                addGroupView(
                    group,
                    abTestUI.userGroup,
                    onGroupClickListener,
                    abTestUI.id,
                    abTestUI.hasForcedGroup()
                )
            }

            // Replaced on every bind so the click always acts on the item currently shown, not on
            // one from an earlier binding.
            itemView.setOnClickListener {
                onHeaderClick(abTestUI, this, onChange)
            }
        }

        /**
         * Inflates one group card, fills its letter, title, percentage and mediator icons, chooses
         * its background and wires the group click.
         */
        private fun addGroupView(
            group: ABGroupUI,
            userGroup: String?,
            onGroupClickListener: ((testId: Int, ABGroupUI) -> Unit)?,
            testId: Int,
            hasForcedGroup: Boolean,
        ) {
            val groupView =
                LayoutInflater.from(itemView.context)
                    .inflate(R.layout.com_weldedor_ab_test_group, groupsContainer, false)
            val container: LinearLayout = groupView.findViewById(R.id.abTestGroupContainer)
            val groupTitle: TextView = groupView.findViewById(R.id.groupTitle)
            val groupLetter: TextView = groupView.findViewById(R.id.groupLetter)
            val variationPercentage: TextView = groupView.findViewById(R.id.variationPercentage)
            val forcedPillView: TextView = groupView.findViewById(R.id.forcedPill)
            // INVISIBLE rather than GONE keeps the pill's space, so cards with and without it stay
            // the same size.
            forcedPillView.visibility = if (group.isForced) View.VISIBLE else View.INVISIBLE
            val mediatorsContainer: LinearLayout =
                groupView.findViewById(R.id.mediatorIconsContainer)
            groupTitle.text =
                if (group.name.lowercase() == "a") "Control Group" else "Variant Group"
            groupLetter.text = group.name.uppercase()
            variationPercentage.text = "${group.percent}%"
            // A forced group takes precedence over the user's assigned group
            container.run {
                // Example: with a forced group B and userGroup "a", only B is highlighted; with
                // nothing forced, the group whose name matches userGroup ignoring case is
                // highlighted; a null userGroup highlights none.
                setBackgroundResource(
                    if (hasForcedGroup && group.isForced ||
                        !hasForcedGroup && group.name.equals(userGroup, true)
                    ) {
                        R.drawable.com_weldedor_drawable_ab_test_group_selected_background
                    } else {
                        R.drawable.com_weldedor_drawable_ab_test_group_background
                    }
                )
            }
            mediatorsContainer.removeAllViews()
            group.mediatorsImages.forEach { mediatorIcon ->
                val iconView = ImageView(itemView.context)
                iconView.setImageResource(mediatorIcon.resourceName)
                // Converts 28dp to pixels, so at density 2.0 the icons are 56 by 56 px; the
                // margins below are raw pixels.
                val size = (28 * itemView.context.resources.displayMetrics.density).toInt()
                val params =
                    LinearLayout.LayoutParams(size, size)
                params.setMargins(4, 0, 4, 0)
                iconView.layoutParams = params
                mediatorsContainer.addView(iconView)
            }
            groupsContainer.addView(groupView)
            groupView.setOnClickListener {
                onGroupClick(
                    onGroupClickListener,
                    testId,
                    group
                )
            }
        }

        companion object {
            /**
             * Toggles the flag on the shared item and then calls onChange so the adapter rebinds
             * the row with the new visibility.
             */
            private fun onHeaderClick(
                abTestUI: ABTestUI,
                holder: ABTestViewHolder,
                onChange: () -> Unit
            ) {
                if (abTestUI.expanded) {
                    collapse(abTestUI)
                } else {
                    expand(abTestUI)
                }
                onChange()
            }

            private fun collapse(abTestUI: ABTestUI) {
                XMediatorLogger.info(Category.debuggingSuite) { collapseLogMessage(abTestUI) }

                abTestUI.expanded = false
            }

            private fun expand(abTestUI: ABTestUI) {
                XMediatorLogger.info(Category.debuggingSuite) { expandLogMessage(abTestUI) }

                abTestUI.expanded = true
            }

            private fun onGroupClick(
                onGroupClickListener: ((testId: Int, ABGroupUI) -> Unit)?,
                testId: Int,
                group: ABGroupUI
            ) {
                XMediatorLogger.debug(Category.debuggingSuite) { groupClickMessage(group) }

                // With a null listener this is a no-op after the log line.
                onGroupClickListener?.invoke(testId, group)
            }

            private fun groupClickMessage(group: ABGroupUI) = "Group clicked: ${group.name}"

            private fun expandLogMessage(abTestUI: ABTestUI) =
                "Expanding view for ABTest: ${abTestUI.name}"

            private fun collapseLogMessage(abTestUI: ABTestUI) =
                "Collapsing view for ABTest: ${abTestUI.name}"
        }
    }

    companion object {

        /**
         * The message carries only the item count.
         */
        private fun describeUpdate(listABTests: List<ABTestUI>) =
            "ABTestAdapter - updateData: ${listABTests.size}"
    }
}
