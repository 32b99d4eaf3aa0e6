/*
 * Shows a debugging screen that lists ad networks grouped by consent status. The companion's
 * launch passes a boolean flag in the intent. onCreate reads the flag back, builds the view model
 * from repositories held in DependencyContainer, and collects its networksConsent flow on a
 * main-dispatcher scope. Each Success emission appends a subtitle and one row per network for
 * every non-empty group, while NotAvailable adds nothing. onDestroy clears the view model and
 * cancels that scope, so collection ends with the screen.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.privacy.cmp.view

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes
import androidx.core.content.ContextCompat

import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.NetworkConsent
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.NetworksConsent
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.NetworksConsentService
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.action.GetNetworksConsent
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.DebuggingSuite
import com.weldedor.android.xmediator.core.debuggingsuite.utils.configureActionBar

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class CMPVendorsActivity : Activity() {
    private lateinit var binding: CMPVendorsActivityBinding

    private lateinit var viewModel: CMPVendorsViewModel
    private lateinit var mainScope: CoroutineScope

    /**
     * Stays false until onCreate reads the intent extra, and must be set before configureActionBar
     * uses it.
     */
    private var isLoomit: Boolean = false

    companion object {
        fun launch(context: Context, isLoomit: Boolean) {
            XMediatorLogger.info(Category.DebuggingSuite) { "Creating CMPVendorsActivity..." }
            val intent = Intent(context, CMPVendorsActivity::class.java)
            // The key "isLoomit" must match the one read in onCreate; if they differ, the flag
            // silently falls back to false.
            intent.putExtra("isLoomit", isLoomit)
            context.startActivity(intent)
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the activity was started without the extra, the flag is false.
        isLoomit = intent.getBooleanExtra("isLoomit", false)
        setContentView(R.layout.com_weldedor_layout_activity_cmp_vendors)

        configureActionBar(titleRes = R.string.com_weldedor_string_vendors_list, isLoomit = isLoomit)
        viewModel = CMPVendorsViewModel(
            getNetworksConsent = GetNetworksConsent(
                NetworksConsentService(
                    DependencyContainer.debuggingSuiteRepository.value,
                    DependencyContainer.x3mNetworkRepository.value,
                    DependencyContainer.networkRepository.value,
                    DependencyContainer.purchaseHistoryListener.value,
                ),
            ),
        )
        // Created in onCreate and cancelled in onDestroy, so the collector below lives only as
        // long as this activity.
        mainScope = CoroutineScope(CoroutineDispatchers().main.value)

        // Must follow setContentView, because the findViewById lookup inside bind only finds views
        // in the layout that is already set.
        binding = CMPVendorsActivityBinding.bind(this)
        mainScope.launch {
            // Each emission appends rows to the container without removing earlier ones, so a
            // second Success would add its groups below the first.
            viewModel.networksConsent.collect { networksConsent: NetworksConsent ->
                when (networksConsent) {
                    is NetworksConsent.Success -> {
                        // Groups are added in a fixed order: unavailable, TCF not granted and AC
                        // not granted are drawn red (error true), then TCF granted and AC granted
                        // in the normal colour. For example, two unavailable networks and one
                        // TCF-granted network give a subtitle, two red rows, a subtitle and one
                        // normal row.
                        if (networksConsent.unavailableNetworks.isNotEmpty()) {
                            addSubtitle(binding.networksConsentList, R.string.com_weldedor_string_unsupported)
                            networksConsent.unavailableNetworks.forEach { networkConsent ->
                                addVendor(binding.networksConsentList, networkConsent, true)
                            }
                        }
                        if (networksConsent.tcfNotGrantedNetworks.isNotEmpty()) {
                            addSubtitle(binding.networksConsentList, R.string.com_weldedor_string_tcf_not_granted)
                            networksConsent.tcfNotGrantedNetworks.forEach { networkConsent ->
                                addVendor(binding.networksConsentList, networkConsent, true)
                            }
                        }
                        if (networksConsent.acNotGrantedNetworks.isNotEmpty()) {
                            addSubtitle(binding.networksConsentList, R.string.com_weldedor_string_ac_not_granted)
                            networksConsent.acNotGrantedNetworks.forEach { networkConsent ->
                                addVendor(binding.networksConsentList, networkConsent, true)
                            }
                        }
                        if (networksConsent.tcfGrantedNetworks.isNotEmpty()) {
                            addSubtitle(binding.networksConsentList, R.string.com_weldedor_string_tcf_granted)
                            networksConsent.tcfGrantedNetworks.forEach { networkConsent ->
                                addVendor(binding.networksConsentList, networkConsent, false)
                            }
                        }
                        if (networksConsent.acGrantedNetworks.isNotEmpty()) {
                            addSubtitle(binding.networksConsentList, R.string.com_weldedor_string_ac_granted)
                            networksConsent.acGrantedNetworks.forEach { networkConsent ->
                                addVendor(binding.networksConsentList, networkConsent, false)
                            }
                        }
                    }

                    // The container stays empty in this case.
                    NetworksConsent.NotAvailable -> Unit
                }
            }
        }
    }

    override fun onDestroy() {
        viewModel.onCleared()
        // Cancelling the scope stops the collect loop, so it no longer adds views after the
        // activity is destroyed.
        mainScope.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        // The action bar's up button closes this screen instead of navigating elsewhere.
        android.R.id.home -> {
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    /**
     * The private constructor means instances come only from bind, which looks up the list
     * container once.
     */
    private class CMPVendorsActivityBinding private constructor(
        val networksConsentList: LinearLayout,
    ) {
        companion object {
            fun bind(activity: CMPVendorsActivity) =
                CMPVendorsActivityBinding(
                    networksConsentList = activity.findViewById<LinearLayout>(R.id.networks_consent_list),
                )
        }
    }

    private fun addSubtitle(container: LinearLayout, @StringRes subTitleRes: Int) {
        // Inflating with the container as parent but attachToRoot false keeps the container's
        // layout params. The view is then added explicitly. The cast requires the layout's root to
        // be a TextView.
        val textView = LayoutInflater
            .from(this)
            .inflate(R.layout.com_weldedor_list_item_cpm_list_subtitle, container, false) as TextView
        textView.text = getString(subTitleRes)
        container.addView(textView)
    }

    /**
     * Inflates one row per network. The error flag chooses the red colour or the normal
     * on-background colour for the name.
     */
    fun addVendor(container: LinearLayout, networkConsent: NetworkConsent, error: Boolean) {
        val itemLayout = LayoutInflater
            .from(this)
            .inflate(R.layout.com_weldedor_list_item_cmp_vendor, container, false)
        val nameView = itemLayout.findViewById<TextView>(R.id.name)
        nameView.text = networkConsent.name
        nameView.setTextColor(
            ContextCompat.getColor(
                itemLayout.context,
                if (error) R.color.com_weldedor_color_x3m_red else R.color.com_weldedor_color_on_background,
            ),
        )
        val vendorId = networkConsent.vendorId
        val idView = itemLayout.findViewById<TextView>(R.id.vendorId)
        // Networks without a vendor id hide the id line. GONE also removes the space it would
        // take.
        if (vendorId == null) {
            idView.visibility = View.GONE
        } else {
            // Set explicitly so the id line is shown whenever a vendor id exists, whatever
            // visibility the inflated layout declares.
            idView.visibility = View.VISIBLE
            @StringRes val vendorFormatRes = R.string.com_weldedor_string_vendor_id
            // The id is converted to a string and passed as the argument of the vendor-id format
            // resource.
            idView.text = container.context.getString(vendorFormatRes, vendorId.toString())
        }
        container.addView(itemLayout)
    }
}
