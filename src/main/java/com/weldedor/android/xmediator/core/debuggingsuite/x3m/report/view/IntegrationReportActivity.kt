/*
 * Shows a screen reporting which network adapters were found and which are missing. onCreate picks
 * a presenter based on whether the DependencyContainer is initialized. It then starts two
 * coroutines on a main-thread scope: one collects the presenter's networkInfo flow and fills or
 * hides the two lists, the other collects shareInfo and shares it as JSON. The share menu item
 * only calls presenter.onShareClicked, and any resulting share happens through the shareInfo
 * collector. mainScope and presenter are lateinit, so onDestroy and the menu handler rely on
 * onCreate having already set them.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.RemoteImageView
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.setNetworkImageUrlByName
import com.weldedor.android.xmediator.core.debuggingsuite.utils.configureActionBar
import com.weldedor.android.xmediator.core.debuggingsuite.utils.share
import com.weldedor.android.xmediator.core.debuggingsuite.utils.toJsonString
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.domain.action.GetNetworksInfo
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.presentation.IntegrationReportContract
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.presentation.X3MIntegrationReportNotInitialized
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.presentation.X3MIntegrationReportViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class IntegrationReportActivity : Activity() {
    /**
     * Created in onCreate and cancelled in onDestroy; because it uses Dispatchers.Main, both
     * collectors run on the main thread and may touch views directly.
     */
    private lateinit var mainScope: CoroutineScope
    /**
     * The activity uses only the contract's two flows plus onShareClicked and onCleared, so either
     * implementation can sit behind it.
     */
    private lateinit var presenter: IntegrationReportContract

    companion object {
        private fun creationMessage(): String = "Creating IntegrationReportActivity..."

        private fun formatMissingAdapter(adapter: NetworkStatus.MissingAdapter): String =
            "Missing adapter for ${adapter.name}"

        private fun formatFoundAdapter(adapter: NetworkStatus.Successful): String =
            "Found ${adapter.name} adapter version ${adapter.adapterVersion}"

        /**
         * No extras are put on the intent, so everything the screen shows comes from the
         * DependencyContainer when onCreate runs.
         */
        fun launch(context: Context) {
            XMediatorLogger.info(Category.debuggingSuite) { creationMessage() }

            val intent = Intent(context, IntegrationReportActivity::class.java)
            context.startActivity(intent)
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must be assigned before the launches below and before onDestroy cancels it.
        mainScope = CoroutineScope(Dispatchers.Main)
        setContentView(R.layout.com_weldedor_layout_activity_integration_report_x3m)
        // Without an initialized SDK there is nothing to report on
        presenter = if (DependencyContainer.isInitialized()) {
            // The repository and service are read through .value once, at creation, and handed to
            // GetNetworksInfo.
            X3MIntegrationReportViewModel(
                GetNetworksInfo(
                    debuggingSuiteRepository = DependencyContainer.debuggingSuiteRepository.value,
                    networkStatusService = DependencyContainer.networkStatusService.value
                )
            )
        } else {
            X3MIntegrationReportNotInitialized()
        }

        // Runs after setContentView so the action bar setup applies to the inflated layout.
        configureActionBar(R.string.com_weldedor_string_integration_report_label)

        // Each shareInfo emission is serialized with toJsonString and opens one share action
        // titled Integration report.
        mainScope.launch {
            presenter.shareInfo.collect { shareInfo ->
                val content = shareInfo.toJsonString()
                share(context = this@IntegrationReportActivity, title = "Integration report", content = content)
            }
        }

        mainScope.launch {
            // Every outcome sets visibility explicitly, so the screen reflects only the most
            // recent networkInfo emission.
            presenter.networkInfo.collect { networkInfo ->
                when (networkInfo) {
                    is NetworkInfo.Success -> {
                        // With no adapters at all, neither list gets rows; the missing section is
                        // hidden and the error text shows the empty message instead.
                        if (networkInfo.hasNoAdapters()) {
                            findViewById<View>(R.id.x3m_missing_integrations_view).visibility = View.GONE
                            findViewById<TextView>(R.id.sdk_integrations_error_message).apply {
                                visibility = View.VISIBLE
                                text = getString(R.string.com_weldedor_string_sdk_integrations_empty)
                            }
                        } else {
                            // Successful adapters go first because that call decides whether the
                            // shared error text is shown; showMissingAdapters then toggles only
                            // its own section. For example, with 2 successful and 0 missing, the
                            // error text is hidden and the missing section is gone.
                            showSuccessfulAdapters(adapters = networkInfo.successAdapters)
                            showMissingAdapters(adapters = networkInfo.missingAdapters)
                        }
                    }

                    // Hides the missing section and uses the error text to report a failed
                    // initialization.
                    NetworkInfo.Failed -> {
                        findViewById<View>(R.id.x3m_missing_integrations_view).visibility = View.GONE
                        findViewById<TextView>(R.id.sdk_integrations_error_message).apply {
                            visibility = View.VISIBLE
                            text = getString(R.string.com_weldedor_string_sdk_integrations_init_failed)
                        }
                    }

                    // Same layout changes as the failure case, but the message says initialization
                    // was never done.
                    NetworkInfo.SdkNotInitialized -> {
                        findViewById<View>(R.id.x3m_missing_integrations_view).visibility = View.GONE
                        findViewById<TextView>(R.id.sdk_integrations_error_message).apply {
                            visibility = View.VISIBLE
                            text = getString(R.string.com_weldedor_string_sdk_integrations_missing_init)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returning true makes the inflated share menu visible.
        menuInflater.inflate(R.menu.com_weldedor_menu_share, menu)
        return true
    }

    override fun onDestroy() {
        // The scope is cancelled before onCleared so no collector is still running when the
        // presenter is cleared.
        mainScope.cancel()
        presenter.onCleared()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == R.id.action_share) {
            presenter.onShareClicked()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    private fun showMissingAdapters(adapters: List<NetworkStatus.MissingAdapter>) {
        // Rows are appended to this layout with addView, after any children it already holds.
        val listLayout = findViewById<LinearLayout>(R.id.adapter_missing_integrations)

        // An empty list hides the whole missing-integrations section and adds no rows.
        if (adapters.isEmpty()) {
            findViewById<View>(R.id.x3m_missing_integrations_view).visibility = View.GONE
            return
        }

        findViewById<View>(R.id.x3m_missing_integrations_view).visibility = View.VISIBLE

        adapters.forEach { adapter ->
            XMediatorLogger.debug(Category.debuggingSuite) { formatMissingAdapter(adapter) }

            // Inflated with attachToRoot false so the row gets the parent's layout params; it is
            // attached explicitly by addView below.
            val item = LayoutInflater
                .from(this)
                .inflate(R.layout.com_weldedor_layout_list_item_missing_partner, listLayout, false)

            item.findViewById<TextView>(R.id.tv_network_name).text = adapter.name
            item.findViewById<TextView>(R.id.tv_adapter_error).text = adapter.error
            // The network image is chosen from the adapter name alone.
            item.findViewById<RemoteImageView>(R.id.iv_network_image).setNetworkImageUrlByName(adapter.name)
            listLayout.addView(item)
        }
    }

    private fun showSuccessfulAdapters(adapters: List<NetworkStatus.Successful>) {
        val listLayout = findViewById<LinearLayout>(R.id.sdk_integrations)

        // An empty list shows the empty message in the shared error text rather than an empty
        // list.
        if (adapters.isEmpty()) {
            findViewById<TextView>(R.id.sdk_integrations_error_message).apply {
                visibility = View.VISIBLE
                text = resources.getText(R.string.com_weldedor_string_sdk_integrations_empty)
            }
            return
        }

        // With at least one adapter the error text is hidden before any rows are added.
        findViewById<TextView>(R.id.sdk_integrations_error_message).visibility = View.GONE

        adapters.forEach { adapter ->
            XMediatorLogger.debug(Category.debuggingSuite) { formatFoundAdapter(adapter) }

            val item = LayoutInflater
                .from(this)
                .inflate(R.layout.com_weldedor_layout_list_item_success_partner, listLayout, false)

            item.findViewById<TextView>(R.id.tv_network_name).text = adapter.name
            item.findViewById<TextView>(R.id.tv_sdk_version).text = adapter.sdkVersion
            item.findViewById<TextView>(R.id.tv_adapter_version).text = adapter.adapterVersion
            // Each row shows the network name, SDK version, adapter version and an image looked up
            // by that name.
            item.findViewById<RemoteImageView>(R.id.iv_network_image).setNetworkImageUrlByName(adapter.name)
            listLayout.addView(item)
        }
    }
}
