/*
 * Shows the event list for one placement and lets the user share its contents. onCreate reads the
 * placement id and flag from the launch intent. It builds the view model from repositories in
 * DependencyContainer. It then starts main-dispatcher coroutines that push view-model events into
 * the list adapter and send share info to the share helper. A separate ticker scope redraws the
 * list every 500 milliseconds while the app is in the foreground and stops when it goes to the
 * background. onDestroy clears the view model and then cancels both scopes.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ListView
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.banner.AppVisibility
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action.GetPlacementDetails
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.adapter.ViewerEventView
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.adapter.EventViewerDetailAdapter
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.debuggingsuite.utils.configureActionBar
import com.weldedor.android.xmediator.core.debuggingsuite.utils.share
import com.weldedor.android.xmediator.core.debuggingsuite.utils.tickerFlow
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

internal class EventViewerDetailActivity : Activity() {

    private lateinit var binding: EventViewerDetailActivityBinding
    private lateinit var adapter: EventViewerDetailAdapter
    private lateinit var viewModel: EventViewerDetailViewModel

    private lateinit var appVisibilityState: AppVisibilityState
    private lateinit var mainScope: CoroutineScope
    /**
     * Kept apart from mainScope so that cancelling the ticker's children never stops the
     * visibility, event or share collectors.
     */
    private lateinit var tickerScope: CoroutineScope

    private var isLoomit: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Defaults to false when the extra is absent. The value only feeds configureActionBar.
        isLoomit = intent.getBooleanExtra(EXTRA_IS_LOOMIT, false)
        setContentView(R.layout.com_weldedor_layout_activity_event_viewer_detail)
        configureActionBar(R.string.com_weldedor_string_event_viewer, isLoomit)

        mainScope = CoroutineScope(CoroutineDispatchers().main)
        tickerScope = CoroutineScope(CoroutineDispatchers().main)
        appVisibilityState = AppVisibilityState()
        // The placement id uses !!, so starting this activity without EXTRA_PLACEMENT_ID throws
        // here. The companion launch always puts it.
        viewModel = EventViewerDetailViewModel(
            inflatedPlacementId = intent.getStringExtra(EXTRA_PLACEMENT_ID)!!,
            getPlacementDetails = GetPlacementDetails(
                repository = DependencyContainer.inMemoryEventViewerRepository.value,
                placementRepository = DependencyContainer.placementRepository.value,
            ),
            viewerEventMapper = ViewerEventMapper(DependencyContainer.eventMapperRepository.value),
        )
        adapter = EventViewerDetailAdapter()

        // The adapter must already exist at this point, because a Foreground emission starts the
        // ticker, which calls adapter.notifyDataSetChanged.
        mainScope.launch {
            appVisibilityState.visibility.collect { visibility ->
                onAppVisibilityChanged(visibility)
            }
        }
        // Runs after setContentView so that findViewById can find the list view.
        setupEventsList()
        mainScope.launch {
            // Each UI state replaces the adapter's rows with its detailEvents.
            viewModel.events.collect { eventViewerDetailUiState ->
                adapter.updateData(eventViewerDetailUiState.detailEvents)
            }
        }
        mainScope.launch {
            // Emits only after onShareClicked. Each emission opens the share helper with the share
            // info rendered as a string.
            viewModel.shareInfo.collect { shareInfo ->
                share(this@EventViewerDetailActivity, "Event Viewer", shareInfo.toString())
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.com_weldedor_menu_share, menu)
        return true
    }

    override fun onDestroy() {
        // The view model is cleared before the scopes are cancelled. The collectors stop along
        // with mainScope.
        viewModel.onCleared()
        mainScope.cancel()
        tickerScope.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The share item does not build anything itself. The view model emits through shareInfo,
        // and the collector in onCreate shows the share.
        return if (item.itemId == R.id.action_share) {
            viewModel.onShareClicked()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * Rows that are not ViewerEventView are ignored. Only ViewerEventView rows get their recycle
     * hook.
     */
    private fun recycleView(view: View) {
        (view as? ViewerEventView)?.onViewRecycled()
    }

    private fun onAppVisibilityChanged(visibility: AppVisibility) {
        when (visibility) {
            AppVisibility.Background -> {
                // Cancels only the ticker coroutine. tickerScope itself stays usable for the next
                // Foreground.
                tickerScope.coroutineContext.cancelChildren()
            }

            AppVisibility.Foreground -> {
                // Cancelling first means repeated Foreground emissions leave at most one ticker
                // running instead of stacking them.
                tickerScope.coroutineContext.cancelChildren()
                tickerScope.launch {
                    tickerFlow(500.toDuration(DurationUnit.MILLISECONDS)).collect {
                        // Redraws the visible rows on each tick even when the adapter's data has
                        // not changed.
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    private fun setupEventsList() {
        binding = EventViewerDetailActivityBinding.bind(this)
        binding.eventsList.adapter = adapter
        // ListView calls this listener as rows are moved to its recycle heap, so each row view
        // gets its recycle hook.
        binding.eventsList.setRecyclerListener { recycleView(it) }
    }

    private class EventViewerDetailActivityBinding private constructor(
        val eventsList: ListView,
    ) {
        companion object {

            /**
             * Looks up R.id.eventsList in the current content view, so it needs setContentView to
             * have run first.
             */
            fun bind(activity: EventViewerDetailActivity): EventViewerDetailActivityBinding {
                return EventViewerDetailActivityBinding(
                    eventsList = activity.findViewById(R.id.eventsList),
                )
            }
        }
    }

    companion object {

        /**
         * Keys shared by launch, which writes them, and onCreate, which reads them back.
         */
        internal const val EXTRA_PLACEMENT_ID = "weldedor-param-placement-id"
        internal const val EXTRA_IS_LOOMIT = "isLoomit"

        private fun createLogMessage(isLoomit: Boolean) = "Creating EventViewerDetailActivity... isLoomit: $isLoomit"

        fun launch(context: Context, placementId: String, isLoomit: Boolean) {
            // The message is built inside the lambda and is not built directly here.
            XMediatorLogger.info(Category.debuggingSuite) { createLogMessage(isLoomit) }
            val intent = Intent(context, EventViewerDetailActivity::class.java)
            intent.putExtra(EXTRA_PLACEMENT_ID, placementId)
            intent.putExtra(EXTRA_IS_LOOMIT, isLoomit)
            context.startActivity(intent)
        }
    }
}
