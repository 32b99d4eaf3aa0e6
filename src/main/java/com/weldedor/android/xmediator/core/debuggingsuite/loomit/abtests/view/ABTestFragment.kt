/*
 * Lists A/B tests in a RecyclerView and lets the user force or reset a test's group. onCreate
 * picks a view model by whether an app key exists. onViewCreated then builds the views and a
 * main-thread scope and collects the abTests flow into the adapter. Group taps go through
 * showGroupDialog, which records a restart-banner state in RestartBannerStateStore and then
 * launches the force or reset call in that same scope. The scope lives only as long as the view,
 * while the view model lives until onDestroy.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.action.ForceABTestGroup
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.action.GetABTests
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.action.ResetABTestGroup
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation.ABGroupUI
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation.ABTestContract
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation.ABTestNotInitialized
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation.ABTestViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.presentation.adapter.ABTestAdapter
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation.RestartBannerState
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation.RestartBannerStateStore
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action.GetInitializationStatus
import com.weldedor.android.xmediator.core.debuggingsuite.utils.configureActionBar
import com.drabenex.xmediator.core.di.DependencyContainer as ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class ABTestFragment : Fragment() {

    companion object {

        fun newInstance(): ABTestFragment {
            return ABTestFragment()
        }
    }

    /**
     * Both implementations satisfy ABTestContract, so the rest of the fragment never checks which
     * one it holds.
     */
    private var viewModel: ABTestContract? = null
    /**
     * This is created in initViews and cancelled in onDestroyView, so collection and any launched
     * force or reset calls stop with the view.
     */
    private var scope: CoroutineScope? = null
    private var adapter: ABTestAdapter? = null
    private var progressBar: ProgressBar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // All three actions share the one abTestService value. With no app key,
        // ABTestNotInitialized is used instead.
        viewModel = if (ServiceLocator.hasAppKey()) {
            ABTestViewModel(
                GetInitializationStatus(ServiceLocator.debuggingSuiteRepository),
                GetABTests(ServiceLocator.abTestService.value),
                ForceABTestGroup(ServiceLocator.abTestService.value),
                ResetABTestGroup(ServiceLocator.abTestService.value),
            )
        } else {
            ABTestNotInitialized()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.com_weldedor_layout_activity_ab_test, container, false)
    }

    /**
     * The view model is created in onCreate and outlives view recreation, so it is cleared here
     * and not in onDestroyView.
     */
    override fun onDestroy() {
        viewModel?.onCleared()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Cancelling stops the collector before the view is gone. The collector calls
        // requireView(), which throws once no view exists.
        scope?.cancel()
        scope = null
        adapter = null
        progressBar = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().configureActionBar(R.string.com_weldedor_string_ab_testing_label, true)
        initViews()
        // initViews must run first because it creates the scope. With a null scope, launch is
        // skipped and the list never loads.
        scope?.launch {
            viewModel?.abTests?.collect { abTestRows ->
                adapter?.updateData(abTestRows)
                // An empty list shows the default subtitle, and one or more rows show the success
                // subtitle.
                if (abTestRows.isEmpty()) {
                    requireView().findViewById<View>(R.id.subtitleDefault).visibility = View.VISIBLE
                    requireView().findViewById<View>(R.id.subtitleSuccess).visibility = View.GONE
                } else {
                    requireView().findViewById<View>(R.id.subtitleDefault).visibility = View.GONE
                    requireView().findViewById<View>(R.id.subtitleSuccess).visibility = View.VISIBLE
                }
                // The spinner hides on the first emission, even an empty one, and stays hidden for
                // later emissions.
                progressBar?.visibility = View.GONE
            }
        }
    }

    private fun initViews() {
        // The main dispatcher keeps the collector's view updates on the UI thread.
        scope = CoroutineScope(Dispatchers.Main)
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        adapter = ABTestAdapter()
        adapter?.onGroupClickListener = { abTestId, groupUI ->
            showGroupDialog(abTestId, groupUI)
        }
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        // The spinner is visible from view creation until the flow first emits.
        progressBar = requireView().findViewById<ProgressBar>(R.id.loadingSpinner).apply {
            visibility = View.VISIBLE
        }
    }

    private fun showGroupDialog(abTestId: Int, groupUI: ABGroupUI) {
        // There are three paths. A forced group whose banner state is AFTER_FORCE_SET resets at
        // once. Any other forced group asks first and sets AFTER_RESET. A group that is not forced
        // asks first, sets AFTER_FORCE_SET, and forces by the group's name.
        if (groupUI.isForced) {
            // Right after forcing a group, a tap on it resets without asking again
            if (RestartBannerStateStore.state.value == RestartBannerState.AFTER_FORCE_SET) {
                RestartBannerStateStore.clear()
                scope?.launch {
                    viewModel?.resetABTest(abTestId)
                }
                return
            }
            ABTestDialogHelper.showResetGroupDialog(requireContext()) {
                RestartBannerStateStore.setState(state = RestartBannerState.AFTER_RESET)
                scope?.launch {
                    viewModel?.resetABTest(abTestId)
                }
            }
        } else {
            ABTestDialogHelper.showForceGroupDialog(requireContext()) {
                // The state is set before the force is launched. A tap on this now-forced group
                // right afterwards then takes the reset path with no dialog.
                RestartBannerStateStore.setState(state = RestartBannerState.AFTER_FORCE_SET)
                scope?.launch {
                    viewModel?.forceGroup(abTestId, groupUI.name)
                }
            }
        }
    }
}
