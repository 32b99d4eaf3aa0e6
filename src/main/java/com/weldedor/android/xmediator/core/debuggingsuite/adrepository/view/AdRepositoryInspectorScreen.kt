/*
 * Shows a full-screen debugging view over an activity's content, listing general info first and
 * then one row per configuration from the view model. The layout, toolbar and list are built once,
 * in init. Each attach creates a main-thread coroutine scope, loads data, starts auto refresh and
 * feeds the two view-model flows into their adapters. Each detach cancels that scope and clears
 * the view model. Row buttons and the edit dialog pass the row's type to view-model actions.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.domain.ConfigInfo
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.presentation.AdRepositoryInspectorViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.adapter.AdRepositoryGeneralAdapter
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.adapter.AdRepositoryInspectorAdapter
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.widget.LoomitToolbar
import com.weldedor.android.xmediator.core.debuggingsuite.utils.share
import com.weldedor.android.xmediator.core.internal.AdFormatHelper
import com.drabenex.xmediator.core.di.DependencyContainer as ServiceLocator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The view has only an Activity constructor, so it is created in code through showIn and not
 * inflated from XML.
 */
@SuppressLint("ViewConstructor")
internal class AdRepositoryInspectorScreen(
    private val activity: Activity,
) : LinearLayout(activity) {

    private val viewModel: AdRepositoryInspectorViewModel =
        ServiceLocator.provideAdRepositoryInspectorViewModel()
    private val inspectorAdapter = AdRepositoryInspectorAdapter()
    private val generalAdapter = AdRepositoryGeneralAdapter()
    /**
     * These getters call findViewById on every access and resolve only after the inflate in init,
     * so nothing may read them before that call.
     */
    private val toolbar: LoomitToolbar get() = findViewById(R.id.toolbar)
    private val recyclerView: RecyclerView get() = findViewById(R.id.recyclerView)
    /**
     * Non-null only between attach and detach; a cancelled scope cannot be reused, so each attach
     * builds a new one.
     */
    private var scope: CoroutineScope? = null

    init {
        orientation = VERTICAL
        // A clickable root takes the touches, so taps do not reach the activity content
        // underneath.
        isClickable = true
        fitsSystemWindows = true
        inflate(context, R.layout.com_weldedor_layout_ad_repository_inspector, this)
        setBackgroundColor(context.getColor(R.color.com_weldedor_color_ad_repository_screen_background))
        setupToolbar()
        val layoutManager = LinearLayoutManager(context)
        recyclerView.layoutManager = layoutManager
        // With no animator, the frequent list updates from auto refresh redraw without change
        // animations.
        recyclerView.itemAnimator = null
        // The general adapter comes first, so its info sits above the configuration rows.
        recyclerView.adapter = ConcatAdapter(generalAdapter, inspectorAdapter)
        bindAdapterClicks()
    }

    private fun setupToolbar() {
        toolbar.setNavigationAction { detachFromParent() }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        scope = CoroutineScope(Dispatchers.Main)
        viewModel.loadData()
        viewModel.startAutoRefresh()
        scope?.launch {
            viewModel.configurations.collect { inspectorAdapter.submitList(it) }
        }
        scope?.launch {
            viewModel.generalInfo.collect { generalAdapter.submitInfo(it) }
        }
    }

    override fun onDetachedFromWindow() {
        scope?.cancel()
        scope = null
        // This runs on every detach, so a reattached screen depends on onAttachedToWindow to call
        // loadData and startAutoRefresh again.
        viewModel.onCleared()
        super.onDetachedFromWindow()
    }

    private fun bindAdapterClicks() {
        // Every handler passes only info.type to the view model.
        inspectorAdapter.onPopClick = { info -> viewModel.popCache(info.type) }
        inspectorAdapter.onEditClick = { info -> showEditDialog(info) }
        inspectorAdapter.onShowClick = { info ->
            viewModel.showAd(activity, info.type)
        }
        // Nothing is shared when metricsSummaryJson returns null.
        inspectorAdapter.onShareClick = { info ->
            viewModel.metricsSummaryJson(info.type)?.let { share(activity, "Smart Buffer metrics", it) }
        }
    }

    private fun showEditDialog(info: ConfigInfo) {
        val dialogView = View.inflate(context, R.layout.com_weldedor_layout_ad_repository_edit_dialog, null)

        val label = dialogView.findViewById<TextView>(R.id.editDialogLabel)
        val ecpmInput = dialogView.findViewById<EditText>(R.id.ecpmInput)
        val priorityInput = dialogView.findViewById<EditText>(R.id.priorityInput)

        label.text = "Edit eCPM and Priority for ${AdFormatHelper.describeFormat(info.type)}"

        AlertDialog.Builder(context)
            .setTitle("Edit Ad")
            .setView(dialogView)
            .setPositiveButton("Apply") { _, _ ->
                val ecpm = ecpmInput.text.toString().toFloatOrNull()
                // A blank or non-numeric field parses to null; for example, "1.5" and "abc" open
                // the error dialog and leave the ad unchanged.
                val priority = priorityInput.text.toString().toIntOrNull()

                if (ecpm != null && priority != null) {
                    viewModel.popEditAd(info.type, ecpm, priority)
                } else {
                    AlertDialog.Builder(context)
                        .setTitle("Invalid Input")
                        .setMessage("Please enter valid numbers for eCPM and Priority")
                        .setPositiveButton("OK", null)
                        .show()
                }
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    /**
     * Removing the view triggers onDetachedFromWindow, which stops collection and auto refresh.
     */
    private fun detachFromParent() {
        (parent as? ViewGroup)?.removeView(this)
    }

    companion object {
        /**
         * Each call adds a new full-size screen on top of the content, so repeated calls stack
         * instances.
         */
        fun showIn(activity: Activity) {
            activity.addContentView(
                AdRepositoryInspectorScreen(activity),
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT,
                ),
            )
        }
    }
}
