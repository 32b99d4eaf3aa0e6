/*
 * Shows a list of testable networks and lets the user start or stop a test on one of them, each
 * after a confirmation dialog. onCreate builds the view model, the list adapter and the ListView,
 * then collects two flows on a main-thread scope. The networks flow refreshes the list and the
 * selected position, and the navigation flow closes the screen. Taps go from the adapter to
 * onItemClicked, which picks a dialog, and the dialog's confirm button calls the view model, whose
 * flows then update the screen.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ListView
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.ClearSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.GetTestableNetworks
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.SaveSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.InAppNetworkTestingContract
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.InAppNetworkTestingViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.Navigation
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.NotInitializedInAppNetworkTestingViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.adapter.NetworkItemView
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.adapter.NetworksListAdapter
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.debuggingsuite.utils.configureActionBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class InAppNetworkTestingActivity : Activity() {
    private lateinit var viewModel: InAppNetworkTestingContract
    private lateinit var mainScope: CoroutineScope
    private lateinit var adapter: NetworksListAdapter

    // Position of the network currently under test, -1 when none is selected
    private var selectedIndex = -1

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.com_weldedor_layout_activity_in_app_network_testing)
        configureActionBar(R.string.com_weldedor_string_in_app_testing)
        // This must run before setupListView and the launches below, since it assigns the lateinit
        // mainScope, viewModel and adapter that they read.
        setupViewModel()
        setupListView()
        mainScope.launch {
            viewModel.networks.collect {
                // indexOfFirst yields -1 when no item is selected. If the third item has
                // isSelected, selectedIndex becomes 2, so tapping row 2 offers to stop the test.
                // The index is updated before the list is submitted.
                selectedIndex = it.indexOfFirst { item -> item.isSelected }
                adapter.submitList(it)
            }
        }
        mainScope.launch {
            viewModel.navigation.collect {
                // Exit is the only Navigation case handled here, and it closes the activity.
                when (it) {
                    is Navigation.Exit -> finish()
                }
            }
        }
    }

    override fun onDestroy() {
        // Detaching the listener drops the adapter's lambda that captures this activity.
        // Cancelling mainScope stops both flow collectors.
        adapter.setOnItemClickListener(null)
        mainScope.cancel()
        super.onDestroy()
    }

    private fun setupViewModel() {
        // Dispatchers.Main keeps the collectors, and so every adapter update, on the UI thread.
        mainScope = CoroutineScope(Dispatchers.Main)
        // When the container has not been initialized, a fallback view model is used instead of
        // resolving repositories from it.
        viewModel = if (DependencyContainer.isInitialized()) {
            InAppNetworkTestingViewModel(
                GetTestableNetworks(
                    DependencyContainer.debuggingSuiteRepository.value,
                    DependencyContainer.networkStatusService.value
                ),
                DependencyContainer.getSelectedNetwork.value,
                SaveSelectedNetwork(DependencyContainer.selectedNetworkRepository.value),
                ClearSelectedNetwork(DependencyContainer.selectedNetworkRepository.value),
            )
        } else NotInitializedInAppNetworkTestingViewModel()
        adapter = NetworksListAdapter()
        // The click listener receives a row position that is later compared against selectedIndex.
        adapter.setOnItemClickListener { position -> onItemClicked(position) }
    }

    private fun setupListView() {
        findViewById<ListView>(R.id.networksList).let {
            it.adapter = adapter
            // Every row view the adapter produces must be a NetworkItemView, or this cast throws
            // when a view is recycled.
            it.setRecyclerListener { (it as NetworkItemView).onViewRecycled() }
        }
    }

    private fun onItemClicked(position: Int) {
        // While selectedIndex is -1, every tapped row leads to the start dialog.
        if (position == selectedIndex) {
            showStopTestDialog()
        } else {
            showStartTestDialog(position)
        }
    }

    private fun showStartTestDialog(position: Int) {
        AlertDialog.Builder(this)
            .setTitle(R.string.com_weldedor_string_in_app_testing_dialog_title)
            .setMessage(R.string.com_weldedor_string_in_app_testing_dialog_start_message)
            .setPositiveButton(R.string.com_weldedor_string_in_app_testing_dialog_start_test) { _, _ -> viewModel.onNetworkSelected(position) }
            .setNegativeButton(R.string.com_weldedor_string_cancel) { _, _ -> }
            .show()
    }

    private fun showStopTestDialog() {
        AlertDialog.Builder(this)
            .setTitle(R.string.com_weldedor_string_in_app_testing_dialog_title)
            .setMessage(R.string.com_weldedor_string_in_app_testing_dialog_stop_message)
            .setPositiveButton(R.string.com_weldedor_string_in_app_testing_dialog_stop_test) { _, _ -> viewModel.stopTest() }
            .setNegativeButton(R.string.com_weldedor_string_cancel) { _, _ -> }
            .show()
    }

    companion object {
        /**
         * This is the entry point: it logs, then starts this activity from the caller's context.
         */
        fun launch(context: Context) {
            XMediatorLogger.info(Category.debuggingSuite) { "Creating InAppNetworkTestingActivity..." }
            context.startActivity(Intent(context, InAppNetworkTestingActivity::class.java))
        }
    }
}
