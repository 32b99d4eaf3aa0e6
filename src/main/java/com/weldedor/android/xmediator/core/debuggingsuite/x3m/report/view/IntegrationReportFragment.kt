package com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.NetworkInfo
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
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import com.drabenex.xmediator.core.di.DependencyContainer as ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class IntegrationReportFragment : Fragment() {

    /**
     * Set in onCreate and kept until onDestroy, so it outlives view recreation; while it is null
     * every safe call on it does nothing.
     */
    private var contract: IntegrationReportContract? = null
    /**
     * Lives only as long as the view: it is created in onViewCreated and cancelled and cleared in
     * onDestroyView, so collectors never touch a destroyed view.
     */
    private var scope: CoroutineScope? = null

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an app key the not-initialized contract is used, and no GetNetworksInfo or
        // service is built.
        contract = when {
            ServiceLocator.hasAppKey() -> X3MIntegrationReportViewModel(
                GetNetworksInfo(
                    ServiceLocator.debuggingSuiteRepository,
                    ServiceLocator.networkStatusService.value
                )
            )
            else -> X3MIntegrationReportNotInitialized()
        }
        // Without this, onCreateOptionsMenu and onOptionsItemSelected are never called, so the
        // share item would not appear.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.com_weldedor_layout_activity_integration_report_x3m, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().configureActionBar(R.string.com_weldedor_string_integration_report_label)
        // Must run before the launches below, since scope?.launch silently does nothing while
        // scope is null.
        createScope()
        scope?.launch {
            // Each emitted report is passed to the share helper with the hosting activity, the
            // title "Integration report" and its JSON form.
            contract?.shareInfo?.collect { report ->
                share(requireActivity(), "Integration report", report.toJsonString())
            }
        }
        scope?.launch {
            contract?.networkInfo?.collect { info ->
                when (info) {
                    NetworkInfo.SdkNotInitialized -> setErrorMessage(R.string.com_weldedor_string_sdk_integrations_missing_init)
                    NetworkInfo.Failed -> setErrorMessage(R.string.com_weldedor_string_sdk_integrations_init_failed)
                    is NetworkInfo.Success -> {
                        // When hasNoAdapters holds, only the empty message is shown and neither
                        // adapter list is filled.
                        if (info.hasNoAdapters()) {
                            setErrorMessage(R.string.com_weldedor_string_sdk_integrations_empty)
                        } else {
                            showSuccessAdapters(info.successAdapters)
                            showMissingAdapters(info.missingAdapters)
                        }
                    }
                }
            }
        }
    }

    /**
     * Hides the missing-integrations section and shows the given string in the shared error
     * TextView, which the success path also uses.
     */
    private fun setErrorMessage(stringRes: Int) {
        requireView().findViewById<View>(R.id.x3m_missing_integrations_view).visibility = View.GONE
        val errorMessage = requireView().findViewById<TextView>(R.id.sdk_integrations_error_message)
        errorMessage.visibility = View.VISIBLE
        errorMessage.text = getString(stringRes)
    }

    /**
     * An empty list shows the empty message. Otherwise the message is hidden and one inflated row
     * per adapter is appended in list order; for example, two adapters add two rows to
     * sdk_integrations.
     */
    private fun showSuccessAdapters(successAdapters: List<NetworkStatus.Successful>) {
        val linearLayout = requireView().findViewById<LinearLayout>(R.id.sdk_integrations)
        if (successAdapters.isEmpty()) {
            val errorMessage = requireView().findViewById<TextView>(R.id.sdk_integrations_error_message)
            errorMessage.visibility = View.VISIBLE
            errorMessage.text = resources.getText(R.string.com_weldedor_string_sdk_integrations_empty)
        } else {
            requireView().findViewById<TextView>(R.id.sdk_integrations_error_message).visibility = View.GONE
            successAdapters.forEach { adapter ->
                XMediatorLogger.debug(Category.debuggingSuite) { adapter.describeSuccessful() }
                val view = LayoutInflater.from(requireContext())
                    .inflate(R.layout.com_weldedor_layout_list_item_success_partner, linearLayout, false)
                view.findViewById<TextView>(R.id.tv_network_name).text = adapter.name
                view.findViewById<TextView>(R.id.tv_sdk_version).text = adapter.sdkVersion
                view.findViewById<TextView>(R.id.tv_adapter_version).text = adapter.adapterVersion
                // The network logo is looked up from the adapter name, the same way as in the
                // missing-adapter rows.
                view.findViewById<RemoteImageView>(R.id.iv_network_image).setNetworkImageUrlByName(adapter.name)
                linearLayout.addView(view)
            }
        }
    }

    /**
     * The missing-integrations section is shown only when at least one adapter is missing, with
     * one row per adapter giving its name and error text.
     */
    private fun showMissingAdapters(missingAdapters: List<NetworkStatus.MissingAdapter>) {
        val linearLayout = requireView().findViewById<LinearLayout>(R.id.adapter_missing_integrations)
        if (missingAdapters.isNotEmpty()) {
            requireView().findViewById<View>(R.id.x3m_missing_integrations_view).visibility = View.VISIBLE
            missingAdapters.forEach { adapter ->
                XMediatorLogger.debug(Category.debuggingSuite) { adapter.describeMissingAdapter() }
                val view = LayoutInflater.from(requireContext())
                    .inflate(R.layout.com_weldedor_layout_list_item_missing_partner, linearLayout, false)
                view.findViewById<TextView>(R.id.tv_network_name).text = adapter.name
                view.findViewById<TextView>(R.id.tv_adapter_error).text = adapter.error
                view.findViewById<RemoteImageView>(R.id.iv_network_image).setNetworkImageUrlByName(adapter.name)
                linearLayout.addView(view)
            }
        } else {
            requireView().findViewById<View>(R.id.x3m_missing_integrations_view).visibility = View.GONE
        }
    }

    /**
     * Each call builds a new CoroutineDispatchers and backs the scope with its main dispatcher, so
     * the collectors run there.
     */
    private fun createScope() {
        val dispatchers = CoroutineDispatchers()
        scope = CoroutineScope(dispatchers.main)
    }

    override fun onDestroyView() {
        // Cancelling before super stops both collectors while the view still exists.
        scope?.cancel()
        scope = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The contract is cleared only when the fragment itself is destroyed, not on each view
        // teardown.
        contract?.onCleared()
        super.onDestroy()
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.com_weldedor_menu_share, menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            // Returning true marks the share item as handled; any other item falls through to the
            // default handling.
            R.id.action_share -> {
                contract?.onShareClicked()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }

    companion object {
        fun newInstance(): IntegrationReportFragment = IntegrationReportFragment()

        /**
         * These build the debug log texts, which run only inside the lazy logger lambdas above.
         */
        private fun NetworkStatus.Successful.describeSuccessful() = "Found $name adapter version $adapterVersion"

        private fun NetworkStatus.MissingAdapter.describeMissingAdapter() = "Missing adapter for $name"
    }
}
