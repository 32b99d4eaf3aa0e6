/*
 * Shows a debugging screen that reports the app's integration details and the status of each ad
 * network adapter. onCreate picks a presenter: a full view model built from DependencyContainer
 * services when the container is initialized, otherwise a not-initialized variant. It then
 * launches coroutines on a per-activity scope that collect the presenter's app info, share payload
 * and network info flows and write them into the layout. The toolbar share button asks the
 * presenter for share data, which comes back through the shareInfo flow and is sent out as JSON.
 * onDestroy cancels the scope before clearing the presenter.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.report.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.utils.AppDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.main.view.widget.X3MToolbar
import com.weldedor.android.xmediator.core.debuggingsuite.report.domain.NetworkInfo
import com.weldedor.android.xmediator.core.debuggingsuite.report.domain.action.GetAppInfo
import com.weldedor.android.xmediator.core.debuggingsuite.report.domain.action.GetNetworksInfo
import com.weldedor.android.xmediator.core.debuggingsuite.report.presentation.IntegrationReportContract
import com.weldedor.android.xmediator.core.debuggingsuite.report.presentation.IntegrationReportNotInitialized
import com.weldedor.android.xmediator.core.debuggingsuite.report.presentation.IntegrationReportViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.NetworkStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.RemoteImageView
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.setNetworkImageUrlByName
import com.weldedor.android.xmediator.core.debuggingsuite.utils.addShareButton
import com.weldedor.android.xmediator.core.debuggingsuite.utils.share
import com.weldedor.android.xmediator.core.debuggingsuite.utils.toJsonString

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class IntegrationReportActivity : Activity() {

    /**
     * Assigned once in onCreate and used again in onDestroy, so onDestroy relies on onCreate
     * having reached the assignment.
     */
    private lateinit var presenter: IntegrationReportContract
    /**
     * Owns every collector this activity launches, so cancelling it in onDestroy ends all of them
     * together.
     */
    private lateinit var mainScope: CoroutineScope

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The scope is built before any launch call below, because addAppInfo and the network
        // collector both start coroutines on it.
        mainScope = CoroutineScope(AppDispatchers().cacheLazy.value)
        window.statusBarColor = ContextCompat.getColor(this, com.drabenex.xmediator.core.R.color.com_weldedor_color_x3m_red)
        setContentView(R.layout.com_weldedor_layout_activity_integration_report)
        actionBar?.hide()
        // When the container is not initialized, none of its repositories are touched, and the
        // screen shows whatever the not-initialized presenter emits.
        presenter = if (DependencyContainer.isInitialized()) {
            val getApplicationInfo = GetAppInfo(
                context = DependencyContainer.getApplication().applicationContext,
                debuggingsuiteRepository = DependencyContainer.debuggingSuiteRepository.value,
                batchFlusher = DependencyContainer.trackingRepository.value,
                consentRepository = DependencyContainer.consentStore.value
            )
            val getNetworksInfo = GetNetworksInfo(DependencyContainer.debuggingSuiteRepository.value, DependencyContainer.networkStatusService.value)
            IntegrationReportViewModel(getApplicationInfo, getNetworksInfo)
        } else {
            IntegrationReportNotInitialized()
        }
        // Runs only after the presenter is assigned, since it immediately starts collecting the
        // presenter's flows.
        addAppInfo()
        mainScope.launch {
            // Each emission updates the views in place, and the Success branch adds rows to the
            // containers without removing existing children.
            presenter.networkInfo.collect { networkInfo ->
                when (networkInfo) {
                    // The SDK-not-initialized and failed cases differ only in the message text:
                    // both hide the missing-adapters section and show the error label.
                    NetworkInfo.SdkNotInitialized -> {
                        findViewById<View>(R.id.x3m_missing_integrations_view).visibility = View.GONE
                        findViewById<TextView>(R.id.sdk_integrations_error_message).apply {
                            visibility = View.VISIBLE
                            text = getString(R.string.com_weldedor_string_sdk_integrations_missing_init)
                        }
                    }

                    NetworkInfo.Failed -> {
                        findViewById<View>(R.id.x3m_missing_integrations_view).visibility = View.GONE
                        findViewById<TextView>(R.id.sdk_integrations_error_message).apply {
                            visibility = View.VISIBLE
                            text = getString(R.string.com_weldedor_string_sdk_integrations_init_failed)
                        }
                    }

                    is NetworkInfo.Success -> {
                        // A success result with no adapters is shown with the same empty message
                        // that addSuccessfulAdapters uses for an empty list.
                        if (networkInfo.hasNoAdapters()) {
                            findViewById<View>(R.id.x3m_missing_integrations_view).visibility = View.GONE
                            findViewById<TextView>(R.id.sdk_integrations_error_message).apply {
                                visibility = View.VISIBLE
                                text = getString(R.string.com_weldedor_string_sdk_integrations_empty)
                            }
                        } else {
                            // Successful rows are added first, and this call also hides the error
                            // label when that list is non-empty. The missing section's visibility
                            // is then set on its own by the second call.
                            addSuccessfulAdapters(networkInfo.successAdapters)
                            addMissingAdapters(networkInfo.missingAdapters)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        // Cancelling first stops the collectors, so no flow callback can run against a presenter
        // that is being cleared.
        mainScope.cancel()
        presenter.onCleared()
        super.onDestroy()
    }

    private fun addAppInfo() {
        findViewById<X3MToolbar>(R.id.toolbar).apply {
            // The back arrow only finishes this activity and leaves no result for the caller.
            setNavigationAction { finishActivity() }
            // The lambda's receiver is the toolbar's Buttons holder, which is passed to
            // addShareButtons.
            buttons { addShareButtons(this) }
        }
        mainScope.launch {
            // Every emission overwrites all six labels, so the most recent app info is what is
            // shown.
            presenter.appInfoUI.collect { applicationInfo ->
                XMediatorLogger.debug(Category.debuggingSuite) { "ApplicationInfoUI visible $applicationInfo" }
                findViewById<TextView>(R.id.app_key).text = applicationInfo.appKey
                findViewById<TextView>(R.id.sdk_version).text = applicationInfo.sdkVersion
                findViewById<TextView>(R.id.app_version).text = applicationInfo.appVersion
                findViewById<TextView>(R.id.bundle_id).text = applicationInfo.bundleId
                findViewById<TextView>(R.id.ifa_id).text = applicationInfo.ifa
                findViewById<TextView>(R.id.xifa_id).text = applicationInfo.xIfa
            }
        }
        mainScope.launch {
            // The share payload is serialized with toJsonString and handed to the share helper
            // under a fixed title, once for each emission.
            presenter.shareInfo.collect { share(this@IntegrationReportActivity, "Integration report", it.toJsonString()) }
        }
    }

    private fun addShareButtons(buttons: X3MToolbar.Buttons) {
        buttons.addShareButton { shareClicked() }
    }

    private fun shareClicked() {
        // Nothing is shared directly here. The presenter is expected to answer through shareInfo,
        // which addAppInfo already collects.
        presenter.onShareClicked()
    }

    private fun addSuccessfulAdapters(partnerStatusList: List<NetworkStatus.Successful>) {
        val partnersContainer = findViewById<LinearLayout>(R.id.sdk_integrations)
        // An empty list shows the empty message and adds no rows to the container.
        if (partnerStatusList.isEmpty()) {
            findViewById<TextView>(R.id.sdk_integrations_error_message).apply {
                visibility = View.VISIBLE
                text = resources.getText(R.string.com_weldedor_string_sdk_integrations_empty)
            }
        } else {
            findViewById<TextView>(R.id.sdk_integrations_error_message).visibility = View.GONE
            partnerStatusList.forEach { partner ->
                XMediatorLogger.debug(Category.debuggingSuite) { "Found ${partner.name} adapter version ${partner.adapterVersion}" }
                // The view is inflated with the container as parent but not attached, so it takes
                // the container's layout params. It is then added explicitly, once per partner, in
                // list order.
                val view = LayoutInflater.from(this).inflate(R.layout.com_weldedor_layout_list_item_success_partner, partnersContainer, false)
                view.findViewById<TextView>(R.id.tv_network_name).apply { text = partner.name }
                view.findViewById<TextView>(R.id.tv_sdk_version).apply { text = partner.sdkVersion }
                view.findViewById<TextView>(R.id.tv_adapter_version).apply { text = partner.adapterVersion }
                view.findViewById<RemoteImageView>(R.id.iv_network_image).apply {
                    // The logo is chosen by the partner name, the same value shown in the name
                    // label.
                    setNetworkImageUrlByName(partner.name)
                }
                partnersContainer.addView(view)
            }
        }
    }

    private fun addMissingAdapters(partnerStatusMissingList: List<NetworkStatus.MissingAdapter>) {
        val partnersContainer = findViewById<LinearLayout>(R.id.adapter_missing_integrations)
        // The whole missing section is hidden rather than left empty when every adapter is
        // present.
        if (partnerStatusMissingList.isEmpty()) {
            findViewById<View>(R.id.x3m_missing_integrations_view).visibility = View.GONE
        } else {
            findViewById<View>(R.id.x3m_missing_integrations_view).visibility = View.VISIBLE
            partnerStatusMissingList.forEach { partner ->
                XMediatorLogger.debug(Category.debuggingSuite) { "Missing adapter for ${partner.name}" }
                // Missing rows use their own layout, which shows the adapter error text instead of
                // version numbers.
                val view = LayoutInflater.from(this).inflate(R.layout.com_weldedor_layout_list_item_missing_partner, partnersContainer, false)
                view.findViewById<TextView>(R.id.tv_network_name).apply { text = partner.name }
                view.findViewById<TextView>(R.id.tv_adapter_error).apply { text = partner.error }
                view.findViewById<RemoteImageView>(R.id.iv_network_image).apply {
                    setNetworkImageUrlByName(partner.name)
                }
                partnersContainer.addView(view)
            }
        }
    }

    private fun finishActivity() {
        finish()
    }

    companion object {
        /**
         * The intent carries no extras, so the screen gets all of its data from
         * DependencyContainer when onCreate runs.
         */
        fun launch(context: Context) {
            XMediatorLogger.info(Category.debuggingSuite) { "Creating IntegrationReportActivity..." }
            context.startActivity(Intent(context, IntegrationReportActivity::class.java))
        }
    }
}
