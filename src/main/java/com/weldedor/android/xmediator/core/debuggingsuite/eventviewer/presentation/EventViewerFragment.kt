/*
 * Shows the latest events in a ListView, refreshes rows on a ticker while the app is in the
 * foreground, and opens a detail screen when a row is clicked. onCreate reads the boolean argument
 * and builds the view model. onViewCreated then creates the scopes, the visibility tracking and
 * the adapter, binds the list, and collects latestEvents into the adapter. A Foreground state
 * installs a new 500 ms ticker and refreshes the rows. A Background state cancels the row tick
 * collections. onDestroyView tears down the view-bound state, and onDestroy clears the view model.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action.GetLatestEvents
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.adapter.EventViewerAdapter
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.adapter.ViewerEventView
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.EventViewerDetailFragment
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.ViewerEventMapper
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.navigateTo
import com.weldedor.android.xmediator.core.debuggingsuite.utils.configureActionBar
import com.weldedor.android.xmediator.core.debuggingsuite.utils.tickerFlow
import com.drabenex.xmediator.core.domain.banner.AppVisibility
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.di.DependencyContainer as ServiceLocator
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow

internal class EventViewerFragment : Fragment() {

    private var viewScope: CoroutineScope? = null
    private var backgroundScope: CoroutineScope? = null
    private var viewModel: EventViewerViewModel? = null
    private var adapter: EventViewerAdapter? = null
    private var binding: EventViewerFragmentBinding? = null
    private var visibilityTracker: AppVisibilityState? = null
    private var tickerFlow: Flow<Unit>? = null
    /**
     * Set from arguments in onCreate, which runs before onViewCreated uses it for the action bar
     * and for navigation to the detail screen.
     */
    private var isLoomit = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().configureActionBar(R.string.com_weldedor_string_event_viewer, isLoomit)
        // setupFields must run before bindViews, because bindViews hands the adapter to the list;
        // in the reverse order the list would get a null adapter.
        setupFields()
        bindViews()
        // Launched in viewScope so the collection ends when onDestroyView cancels that scope.
        viewScope?.launch {
            viewModel?.latestEvents?.collect {
                adapter?.updateData(it)
            }
        }
    }

    private fun setupFields() {
        viewScope = CoroutineScope(Dispatchers.Main)
        // The adapter callback captures this local scope, which is the same object stored in
        // backgroundScope, so Background's cancelChildren stops every tick collection launched by
        // rows.
        val parentScope = CoroutineScope(Dispatchers.Main)
        backgroundScope = parentScope
        visibilityTracker = AppVisibilityState()
        viewScope?.launch {
            visibilityTracker?.visibilityFlow?.collect {
                when (it) {
                    AppVisibility.Foreground -> {
                        // Each Foreground state swaps in a fresh 500 ms ticker. Rows whose
                        // collection starts after this pick up the new flow.
                        tickerFlow = tickerFlow(500.milliseconds)
                        adapter?.notifyDataSetChanged()
                    }
                    // cancelChildren leaves the scope's own Job active, so rows can launch new
                    // collections after the next Foreground; a full cancel would make later
                    // launches complete immediately.
                    AppVisibility.Background -> { backgroundScope?.coroutineContext?.cancelChildren() }
                }
            }
        }

        // Each tick of the current ticker flow invokes the adapter's callback in the background scope
        adapter = EventViewerAdapter({ onTick ->
            parentScope.launch {
                // tickerFlow is read when the coroutine starts. It stays null, and nothing is
                // collected, until a Foreground state has been seen.
                tickerFlow?.collect { onTick() }
            }
        }) {
            // Click handler: opens the detail screen for the clicked item's placementId and passes
            // the same flag along.
            navigateTo(EventViewerDetailFragment.newInstance(it.placementId, isLoomit))
        }
    }

    private fun bindViews() {
        binding = EventViewerFragmentBinding.bind(requireView()).apply {
            eventsList.adapter = adapter
            // Called when the ListView moves a row view to its recycle heap; only ViewerEventView
            // rows are notified.
            eventsList.setRecyclerListener {
                (it as? ViewerEventView)?.onViewRecycled()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws IllegalStateException if no arguments were set, so instances
        // should come from newInstance.
        isLoomit = requireArguments().getBoolean(EXTRA_IS_LOOMIT)
        viewModel = EventViewerViewModel(
            getLatestEvents = GetLatestEvents(ServiceLocator.eventViewerRepository, ServiceLocator.placementRepository.value),
            mapper = ViewerEventMapper(ServiceLocator.mappingService),
        )
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.com_weldedor_layout_activity_event_viewer, container, false)
    }

    override fun onDestroy() {
        // Cleared here rather than in onDestroyView because the view model is created in onCreate
        // and survives view recreation.
        viewModel?.onCleared()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Both scopes are cancelled outright, and setupFields builds fresh ones the next time the
        // view is created.
        viewScope?.cancel()
        backgroundScope?.cancel()
        viewScope = null
        backgroundScope = null
        adapter = null
        binding = null
        super.onDestroyView()
    }

    class EventViewerFragmentBinding private constructor(
        val eventsList: ListView
    ) {
        companion object {
            fun bind(view: View): EventViewerFragmentBinding {
                // findViewById returns null if the id is absent, and assigning it to the non-null
                // ListView type throws NullPointerException here.
                val eventsList: ListView = view.findViewById(R.id.eventsList)
                return EventViewerFragmentBinding(eventsList)
            }
        }
    }

    companion object {

        const val EXTRA_IS_LOOMIT = "isLoomit"

        /**
         * Stores the flag in the arguments Bundle so that onCreate can read it back.
         */
        fun newInstance(isLoomit: Boolean): EventViewerFragment {
            return EventViewerFragment().apply {
                arguments = Bundle().apply { putBoolean(EXTRA_IS_LOOMIT, isLoomit) }
            }
        }
    }
}
