/*
 * Shows the events of one placement in a list, redraws it on a timer while the app is in the
 * foreground, and offers a share action. newInstance stores the placement id and flag as
 * arguments. onCreate reads them and builds the view model. onViewCreated creates two main-thread
 * scopes and an adapter, binds the list, and starts collecting app visibility, event updates and
 * share data. onDestroyView cancels both scopes and drops the view-bound references, while
 * onDestroy clears the view model.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.domain.action.GetPlacementDetails
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.adapter.ViewerEventView
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.detail.adapter.EventViewerDetailAdapter
import com.weldedor.android.xmediator.core.debuggingsuite.utils.configureActionBar
import com.weldedor.android.xmediator.core.debuggingsuite.utils.share
import com.weldedor.android.xmediator.core.debuggingsuite.utils.tickerFlow
import com.drabenex.xmediator.core.domain.banner.AppVisibility
import com.drabenex.xmediator.core.domain.banner.AppVisibilityState
import com.drabenex.xmediator.core.di.DependencyContainer as ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

internal class EventViewerDetailFragment : Fragment() {

    /**
     * Built in onCreate and kept across view recreation, so it is cleared only in onDestroy.
     */
    private var viewModel: EventViewerDetailViewModel? = null
    private var eventsScope: CoroutineScope? = null
    private var visibilityScope: CoroutineScope? = null
    private var detailState: AppVisibilityState? = null

    /**
     * Set only between bindEventsList and onDestroyView, and null at all other times.
     */
    private var binding: EventViewerDetailFragmentBinding? = null
    private var adapter: EventViewerDetailAdapter? = null

    /**
     * Read from the arguments in onCreate and passed unchanged to configureActionBar.
     */
    private var loomit = false

    /**
     * Must run after the adapter is created, because it attaches whatever adapter is current, and
     * after the view exists, because requireView throws otherwise.
     */
    private fun bindEventsList() {
        binding = EventViewerDetailFragmentBinding.bind(requireView()).also {
            it.eventsList.adapter = adapter
            // Rows that are ViewerEventView get onViewRecycled when the list recycles them, and
            // other row types are ignored.
            it.eventsList.setRecyclerListener { view -> (view as? ViewerEventView)?.onViewRecycled() }
        }
    }

    /**
     * Foreground starts a ticker that calls notifyDataSetChanged every 500 ms, for example twice a
     * second while visible. Background cancels only the children of visibilityScope, so the scope
     * stays active and a later Foreground can start a new ticker.
     */
    private fun onAppVisibilityChanged(visibility: AppVisibility) {
        when (visibility) {
            AppVisibility.Foreground -> {
                visibilityScope?.launch {
                    tickerFlow(500.milliseconds).collect {
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
            AppVisibility.Background -> {
                visibilityScope?.coroutineContext?.cancelChildren()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loomit = requireArguments().getBoolean(EXTRA_IS_LOOMIT)
        ServiceLocator.isInitialized()
        // Needs arguments from newInstance: requireArguments throws if there are none, and a
        // missing placement id fails at the non-null assertion.
        viewModel = EventViewerDetailViewModel(
            requireArguments().getString(EXTRA_PLACEMENT_ID)!!,
            GetPlacementDetails(
                ServiceLocator.eventViewerRepository,
                ServiceLocator.placementRepository.value,
            ),
            mapper = ViewerEventMapper(ServiceLocator.mappingService),
        )
        // Without this call, onCreateOptionsMenu is not invoked and the share item never appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.com_weldedor_menu_share, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(
            R.layout.com_weldedor_layout_activity_event_viewer_detail,
            container,
            false,
        )
    }

    override fun onDestroy() {
        viewModel?.onCleared()
        super.onDestroy()
    }

    /**
     * Both scopes are cancelled before the references are cleared, so no collector touches the
     * adapter after the view is gone. Nulling them lets the next onViewCreated build fresh ones.
     */
    override fun onDestroyView() {
        eventsScope?.cancel()
        visibilityScope?.cancel()
        eventsScope = null
        visibilityScope = null
        adapter = null
        binding = null
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Only forwards the click, and the data to share comes back through shareInfo, which
            // is collected in onViewCreated.
            R.id.action_share -> {
                viewModel?.onShareClicked()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()

        activity.configureActionBar(
            R.string.com_weldedor_string_event_viewer,
            loomit,
        )

        eventsScope = CoroutineScope(Dispatchers.Main)
        // This is a separate scope so Background can cancel its children without stopping event
        // and share collection.
        visibilityScope = CoroutineScope(Dispatchers.Main)
        detailState = AppVisibilityState()
        adapter = EventViewerDetailAdapter()
        // Visibility is collected in eventsScope, so cancelling the children of visibilityScope on
        // Background does not stop this collector.
        eventsScope?.launch {
            detailState?.visibilityFlow?.collect { visibility ->
                onAppVisibilityChanged(visibility)
            }
        }

        bindEventsList()

        // Each emitted state replaces the adapter's data with its detailEvents.
        eventsScope?.launch {
            viewModel?.events?.collect { state ->
                adapter?.updateData(state.detailEvents)
            }
        }
        eventsScope?.launch {
            // Each value opens the platform share flow with the value's toString text.
            viewModel?.shareInfo?.collect { data ->
                requireActivity().share(
                    title = "Event Viewer",
                    data = data.toString(),
                )
            }
        }
    }

    companion object {

        const val EXTRA_PLACEMENT_ID = "weldedor-param-placement-id"
        const val EXTRA_IS_LOOMIT = "isLoomit"

        /**
         * Creating the fragment through this method sets the arguments that onCreate requires.
         */
        fun newInstance(placementId: String, isLoomit: Boolean): EventViewerDetailFragment {
            return EventViewerDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_PLACEMENT_ID, placementId)
                    putBoolean(EXTRA_IS_LOOMIT, isLoomit)
                }
            }
        }
    }

    class EventViewerDetailFragmentBinding private constructor(
        val eventsList: ListView,
    ) {

        companion object {
            /**
             * Looks up the ListView by its id in the inflated detail layout.
             */
            fun bind(view: View): EventViewerDetailFragmentBinding {
                return EventViewerDetailFragmentBinding(
                    eventsList = view.findViewById(R.id.eventsList),
                )
            }
        }
    }
}
