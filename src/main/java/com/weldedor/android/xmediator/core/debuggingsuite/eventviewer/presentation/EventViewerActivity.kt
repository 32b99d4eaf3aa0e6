/*
 * Shows a live list of debugging-suite events in a ListView and opens a detail screen for the
 * event tapped. onCreate reads the isLoomit extra, builds the view model, two main-thread scopes
 * and the adapter, binds the list, then streams the view model's latest events into the adapter.
 * App visibility drives a shared 500 ms ticker: on Foreground a fresh ticker flow is stored and
 * the rows are redrawn, and on Background the running tickers are cancelled. onDestroy clears the
 * view model and cancels both scopes.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.Dependencies
import com.drabenex.xmediator.core.domain.banner.AppVisibility
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action.GetLatestEvents
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.adapter.EventViewerAdapter
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.adapter.ViewerEventView
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.EventViewerDetailActivity
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.ViewerEventMapper
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.debuggingsuite.utils.configureActionBar
import com.weldedor.android.xmediator.core.debuggingsuite.utils.tickerFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

internal class EventViewerActivity : Activity() {

    private lateinit var binding: EventViewerActivityBinding
    private lateinit var adapter: EventViewerAdapter
    private lateinit var viewModel: EventViewerViewModel
    private lateinit var mainScope: CoroutineScope
    private lateinit var tickerScope: CoroutineScope
    private lateinit var appVisibilityState: AppVisibilityState
    /**
     * Read once from the launching intent and passed on to both the action bar setup and every
     * detail screen launch.
     */
    private var isLoomit: Boolean = false

    /**
     * Each Foreground event replaces this flow, so tickers launched afterwards collect the newest
     * one, while tickers already running keep the flow they started with.
     */
    private var tickerFlow: Flow<Unit>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Falls back to false when the intent carries no such extra.
        isLoomit = intent.getBooleanExtra(EXTRA_IS_LOOMIT, false)

        setContentView(R.layout.com_weldedor_layout_activity_event_viewer)
        configureActionBar(R.string.com_weldedor_string_event_viewer, isLoomit)

        // setupFields must run first, because bindViews reads adapter and the launch below reads
        // mainScope and viewModel, all lateinit until it runs.
        setupFields()
        bindViews()
        mainScope.launch {
            viewModel.latestEvents.collect {
                adapter.updateData(it)
            }
        }
    }

    override fun onDestroy() {
        viewModel.onCleared()
        // Cancelling both scopes stops the event, visibility and ticker collectors along with the
        // activity.
        mainScope.cancel()
        tickerScope.cancel()
        super.onDestroy()
    }

    /**
     * The adapter gets the returned Job through onTickerRequested, so a single row's ticker can be
     * cancelled on its own.
     */
    private fun collectTicker(viewAction: () -> Unit): Job {
        return tickerScope.launch {
            // tickerFlow stays null until the first Foreground event, so a ticker requested
            // earlier ends at once without ticking.
            tickerFlow?.collect {
                viewAction()
            }
        }
    }

    private fun setupFields() {
        viewModel = EventViewerViewModel(
            getLatestEvents = GetLatestEvents(
                repository = Dependencies.inMemoryEventViewerRepository.value,
                placementRepository = Dependencies.placementRepository.value
            ),
            viewerEventMapper = ViewerEventMapper(
                getPlacementLogoUrl = Dependencies.getPlacementLogoUrl.value
            )
        )
        mainScope = CoroutineScope(CoroutineDispatchers().main)
        // A separate scope lets Background cancel only the tickers through cancelChildren, while
        // the event and visibility collectors in mainScope keep running.
        tickerScope = CoroutineScope(CoroutineDispatchers().main)
        appVisibilityState = AppVisibilityState()
        mainScope.launch {
            appVisibilityState.appVisibilityFlow.collect {
                onAppVisibilityChanged(it)
            }
        }
        adapter = EventViewerAdapter(
            onItemClick = {
                onEventClicked(it)
            },
            onTickerRequested = {
                collectTicker(it)
            }
        )
    }

    private fun onEventClicked(event: ViewerEventUI) {
        EventViewerDetailActivity.launch(this, event.placementId, isLoomit)
    }

    private fun onAppVisibilityChanged(appVisibility: AppVisibility) {
        when (appVisibility) {
            AppVisibility.Foreground -> {
                tickerFlow = tickerFlow(500.milliseconds)
                // The new flow is stored before the redraw, so any ticker requested during it
                // collects this flow rather than null or the flow from before Background.
                adapter.notifyDataSetChanged()
            }
            AppVisibility.Background -> {
                // Stops the running tickers but keeps the scope usable
                tickerScope.coroutineContext.cancelChildren()
            }
        }
    }

    private fun bindViews() {
        binding = EventViewerActivityBinding.bind(this)
        with(binding) {
            eventsList.adapter = adapter
            // Only rows that are ViewerEventView are told when the ListView recycles them; any
            // other view is ignored.
            eventsList.setRecyclerListener { view ->
                (view as? ViewerEventView)?.onViewRecycled()
            }
        }
    }

    companion object {

        const val EXTRA_IS_LOOMIT = "isLoomit"

        /**
         * Builds the intent with the isLoomit extra that onCreate reads back.
         */
        fun launch(context: Context, isLoomit: Boolean) {
            XMediatorLogger.info(Category.debuggingSuite) { "Creating EventViewerActivity... isLoomit: $isLoomit" }
            val intent = Intent(context, EventViewerActivity::class.java)
            intent.putExtra(EXTRA_IS_LOOMIT, isLoomit)
            context.startActivity(intent)
        }
    }

    /**
     * bind only works after setContentView has inflated the layout that holds eventsList.
     */
    class EventViewerActivityBinding private constructor(val eventsList: ListView) {
        companion object {
            fun bind(activity: EventViewerActivity): EventViewerActivityBinding {
                return EventViewerActivityBinding(activity.findViewById(R.id.eventsList))
            }
        }
    }
}
