/*
 * Lists the testable networks and lets the user start testing one or stop the current test through
 * confirmation dialogs. onCreate picks a real or a not-initialized view model depending on whether
 * an app key exists. onViewCreated builds the coroutine scope and the adapter, binds the ListView
 * and collects the networks and navigation streams on the main thread. Tapping the
 * already-selected row offers to stop the test, and tapping any other row offers to start one.
 * onDestroyView tears down the scope and adapter for each view, while the view model is cleared
 * only in onDestroy.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.inapp.view

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.ClearSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.GetTestableNetworks
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.SaveSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.InAppNetworkTestingContract
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.InAppNetworkTestingViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.Navigation
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.NotInitializedInAppNetworkTestingViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.adapter.NetworkItemView
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.presentation.adapter.NetworksListAdapter
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.closeScreen
import com.weldedor.android.xmediator.core.debuggingsuite.utils.configureActionBar
import com.drabenex.xmediator.core.di.DependencyContainer as ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * This screen will be used to lock a selected testable network in order to test ads and
 * also with the DebuggingSuite. All the testable networks will be presented in a list and
 * the user will have to tap on one of them in order to start testing it.
 */
internal class InAppNetworkTestingFragment : Fragment() {
    /**
     * Created in onCreate, so it survives the view being destroyed and recreated.
     */
    private var viewModel: InAppNetworkTestingContract? = null
    private var scope: CoroutineScope? = null
    private var adapter: NetworksListAdapter? = null
    /**
     * indexOfFirst yields -1 when no network is selected. Every real row position is 0 or higher,
     * so in that case all taps open the start dialog.
     */
    private var selectedIndex: Int = -1 // to hold number of selected item

    companion object {
        fun newInstance(): InAppNetworkTestingFragment {
            return InAppNetworkTestingFragment()
        }
    }

    /**
     * The positive button asks the view model to stop the test, and the negative button only
     * dismisses the dialog.
     */
    private fun showStopTestDialog() {
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.com_weldedor_string_in_app_testing_dialog_title)
                .setMessage(R.string.com_weldedor_string_in_app_testing_dialog_stop_message)
            .setPositiveButton(R.string.com_weldedor_string_in_app_testing_dialog_stop_test) { dialog, which ->
                    onStopTestConfirmed(dialog, which)
                }
            .setNegativeButton(R.string.com_weldedor_string_cancel) { _, _ -> }
            .show()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Without an app key the screen still opens, backed by the not-initialized view model.
        viewModel = if (ServiceLocator.hasAppKey()) {
            InAppNetworkTestingViewModel(
                GetTestableNetworks(
                    ServiceLocator.debuggingSuiteRepository,
                    ServiceLocator.networkStatusService.value,
                ),
                ServiceLocator.getSelectedNetwork,
                SaveSelectedNetwork(ServiceLocator.selectedNetworkRepository.value),
                ClearSelectedNetwork(ServiceLocator.selectedNetworkRepository.value),
            )
        } else {
            NotInitializedInAppNetworkTestingViewModel()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(
            R.layout.com_weldedor_layout_activity_in_app_network_testing,
            container,
            false,
        )
    }

    override fun onDestroy() {
        // The view model is cleared here rather than in onDestroyView, so it is kept while only
        // the view is recreated.
        viewModel?.onCleared()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The listener is dropped before the adapter is released, so the adapter stops holding the
        // lambda that references this fragment.
        adapter?.onItemClickListener = null
        // Cancelling the scope stops both collectors, so no list update or navigation reaches a
        // destroyed view.
        scope?.cancel()
        scope = null
        adapter = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().configureActionBar(R.string.com_weldedor_string_in_app_testing)

        // The scope and adapter must exist before setupListView and the launches below, which all
        // read them.
        initAdapter()
        setupListView()

        scope?.launch {
            // For example, the list [A unselected, B selected] sets selectedIndex to 1 and then
            // shows both rows.
            viewModel?.networks?.collect { list ->
                selectedIndex = list.indexOfFirst { it.isSelected }
                adapter?.submitList(list)
            }
        }

        scope?.launch {
            // Exit closes the screen.
            viewModel?.navigation?.collect { navigation ->
                when (navigation) {
                    is Navigation.Exit -> closeScreen()
                }
            }
        }
    }

    private fun initAdapter() {
        // The main dispatcher keeps adapter updates and closeScreen on the UI thread.
        scope = CoroutineScope(Dispatchers.Main)
        adapter = NetworksListAdapter()
        // With selectedIndex 1, tapping row 1 asks to stop the test, and tapping row 0 asks to
        // start testing network 0.
        adapter?.onItemClickListener = { index ->
            if (index == selectedIndex) {
                showStopTestDialog()
            } else {
                showStartTestDialog(index)
            }
        }
    }

    private fun setupListView() {
        requireView().findViewById<ListView>(R.id.networksList).apply {
            adapter = this@InAppNetworkTestingFragment.adapter
            // Each row scrolled out of view is passed to recycleNetworkItem, so its image is
            // recycled.
            setRecyclerListener(::recycleNetworkItem)
        }
    }

    private fun recycleNetworkItem(view: View) {
        (view as NetworkItemView).onViewRecycled()
    }

    @Suppress("UnusedParameter")
    private fun onStopTestConfirmed(
        dialog: DialogInterface,
        id: Int,
    ) {
        viewModel?.stopTest()
    }

    /**
     * The index is captured when the dialog opens and is passed to the view model only if the user
     * confirms.
     */
    private fun showStartTestDialog(index: Int) {
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.com_weldedor_string_in_app_testing_dialog_title)
            .setMessage(R.string.com_weldedor_string_in_app_testing_dialog_start_message)
            .setPositiveButton(
                R.string.com_weldedor_string_in_app_testing_dialog_start_test) { dialog, which ->
                    viewModel?.onNetworkSelected(index)
                }
            .setNegativeButton(R.string.com_weldedor_string_cancel) { _, _ -> }
            .show()
    }

}
