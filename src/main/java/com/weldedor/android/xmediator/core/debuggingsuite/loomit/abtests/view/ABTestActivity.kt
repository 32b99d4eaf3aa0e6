/*
 * Shows a debugging screen that lists A/B tests and lets the user force or reset a test's group.
 * onCreate first calls setupViews to build the view model and the list. It then collects the
 * abTests flow on a main-thread scope, and each emission refreshes the adapter, the subtitles and
 * the spinner. Group clicks go through showConfirmationDialog, which updates
 * RestartBannerStateStore and launches force or reset calls on the same scope. onDestroy cancels
 * that scope before clearing the view model.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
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
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.debuggingsuite.utils.configureActionBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class ABTestActivity : Activity() {

    private lateinit var adapter: ABTestAdapter
    private lateinit var loadingSpinner: ProgressBar
    /**
     * Holds either ABTestViewModel or ABTestNotInitialized, whichever setupViews picks from the
     * container's state.
     */
    private lateinit var viewModel: ABTestContract
    /**
     * Runs on the main dispatcher, so the flow collector and the force and reset calls can touch
     * views directly; cancelling it in onDestroy stops all of them together.
     */
    private lateinit var mainScope: CoroutineScope

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.com_weldedor_layout_activity_ab_test)
        configureActionBar(R.string.com_weldedor_string_ab_testing_label, true)

        // Must run before the launch below, because it assigns mainScope, viewModel and adapter;
        // reading them earlier would throw UninitializedPropertyAccessException.
        setupViews()

        mainScope.launch {
            viewModel.abTests.collect { abTests ->
                adapter.updateData(abTests)
                // An empty list shows the default subtitle, and a non-empty one shows the success
                // subtitle.
                if (abTests.isEmpty()) {
                    findViewById<View>(R.id.subtitleDefault).visibility = View.VISIBLE
                    findViewById<View>(R.id.subtitleSuccess).visibility = View.GONE
                } else {
                    findViewById<View>(R.id.subtitleDefault).visibility = View.GONE
                    findViewById<View>(R.id.subtitleSuccess).visibility = View.VISIBLE
                }
                // The spinner is hidden on the first emission whether or not it holds any tests.
                loadingSpinner.visibility = View.GONE
            }
        }
    }

    override fun onDestroy() {
        // Cancelling first stops the collector and any pending force or reset coroutine before the
        // view model is cleared.
        mainScope.cancel()
        viewModel.onCleared()
        super.onDestroy()
    }

    private fun setupViews() {
        mainScope = CoroutineScope(CoroutineDispatchers().main)
        // When the container is not initialized, ABTestNotInitialized is used instead, so the
        // screen still opens without reading any container services.
        viewModel = if (DependencyContainer.isInitialized()) {
            ABTestViewModel(
                getInitializationStatus = GetInitializationStatus(DependencyContainer.debuggingSuiteRepository),
                getABTests = GetABTests(DependencyContainer.abTestService),
                forceABTestGroup = ForceABTestGroup(DependencyContainer.abTestService),
                resetABTestGroup = ResetABTestGroup(DependencyContainer.abTestService),
            )
        } else {
            ABTestNotInitialized()
        }

        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        adapter = ABTestAdapter()
        // Each click passes the test's Int id and the clicked group on to the dialog logic.
        adapter.setOnGroupClickListener { ab, group ->
            showConfirmationDialog(ab, group)
        }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        loadingSpinner = findViewById(R.id.loadingSpinner)
        // Stays visible until the first abTests emission hides it.
        loadingSpinner.visibility = View.VISIBLE
    }

    private fun showConfirmationDialog(abTest: Int, abGroup: ABGroupUI) {
        // There are three paths. A forced group clicked in AFTER_FORCE_SET clears the store and
        // resets at once. A forced group in any other state asks first and, on confirm, sets
        // AFTER_RESET. A group that is not forced asks first and, on confirm, sets AFTER_FORCE_SET
        // and forces it by name.
        if (abGroup.isForced) {
            // A group that was just forced is reset right away, without asking
            if (RestartBannerStateStore.state.value == RestartBannerState.AFTER_FORCE_SET) {
                RestartBannerStateStore.clear()
                mainScope.launch { viewModel.resetABTest(abTest) }
            } else {
                ABTestDialogHelper.showResetGroupDialog(this) {
                    RestartBannerStateStore.setState(RestartBannerState.AFTER_RESET)
                    mainScope.launch { viewModel.resetABTest(abTest) }
                }
            }
        } else {
            ABTestDialogHelper.showForceGroupDialog(this) {
                // The banner state is set synchronously before the force call is launched, so it
                // is already recorded while that call runs.
                RestartBannerStateStore.setState(RestartBannerState.AFTER_FORCE_SET)
                mainScope.launch { viewModel.forceGroup(abTest, abGroup.name) }
            }
        }
    }

    companion object {
        /**
         * Logs under the debugging-suite category, then starts this activity with an explicit
         * intent that carries no extras.
         */
        fun launch(context: Context) {
            XMediatorLogger.info(Category.debuggingSuite) { "Creating ABTestActivity..." }
            val intent = Intent(context, ABTestActivity::class.java)
            context.startActivity(intent)
        }
    }
}
