/*
 * Shows the consent state of ad networks as a list grouped under subtitles. onCreate reads the
 * loomit flag from the arguments that newInstance sets and builds the view model once.
 * onViewCreated binds the list container and, in a scope tied to the view, collects
 * networksConsent from the view model. For a Success result it appends a subtitle and one row per
 * network for each non-empty group. onDestroyView cancels that scope and drops the binding, while
 * onDestroy clears the view model.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.privacy.cmp.view

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.NetworkConsent
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.NetworksConsent
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.NetworksConsentService
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.action.GetNetworksConsent
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.closeScreen
import com.weldedor.android.xmediator.core.debuggingsuite.utils.configureActionBar
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import com.drabenex.xmediator.core.di.DependencyContainer as ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class CMPVendorsFragment : Fragment() {
    /**
     * Non-null only between onViewCreated and onDestroyView.
     */
    private var binding: CMPVendorsFragmentBinding? = null

    /**
     * Created anew for each view and cancelled with it, so collection never outlives the view
     * hierarchy.
     */
    private var viewScope: CoroutineScope? = null
    private var viewModel: CMPVendorsViewModel? = null

    /**
     * Passed to configureActionBar each time the view is created.
     */
    private var loomitMode: Boolean = false

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if the fragment was created without an arguments bundle, as
        // newInstance provides.
        loomitMode = requireArguments().getBoolean(IS_LOOMIT, false)
        // Built once per fragment and cleared in onDestroy, so it survives view recreation.
        viewModel = CMPVendorsViewModel(
            GetNetworksConsent(
                NetworksConsentService(
                    debuggingSuiteRepository = ServiceLocator.debuggingSuiteRepository,
                    x3mNetworkRepository = ServiceLocator.x3mNetworkRepository.value,
                    networkRepository = ServiceLocator.networkRepository.value,
                    consentSource = ServiceLocator.gdprConsent.value,
                ),
            ),
        )
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return inflater.inflate(R.layout.com_weldedor_layout_activity_cmp_vendors, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mActivity = requireActivity()
        mActivity.configureActionBar(R.string.com_weldedor_string_vendors_list, loomitMode)

        // Uses the main dispatcher because the collector inflates and adds views.
        viewScope = CoroutineScope(CoroutineDispatchers().main)
        binding = CMPVendorsFragment.CMPVendorsFragmentBinding.bind(requireView())
        // Rows are only appended, never removed, so each emission adds its groups after whatever
        // earlier emissions added.
        viewScope?.launch {
            viewModel?.networksConsent?.collect {
                // Only a Success result renders; any other emission leaves the list unchanged.
                if (it != NetworksConsent.NotAvailable && it is NetworksConsent.Success) {
                    // Groups appear in a fixed order: unsupported, TCF not granted and AC not
                    // granted in red, then TCF granted and AC granted in the default color.
                    if (it.unavailableNetworks.isNotEmpty()) {
                        // binding is read again for each row, so rows are skipped once
                        // onDestroyView has set it to null.
                        binding?.let { addSubtitle(it.networksConsentList, R.string.com_weldedor_string_unsupported) }
                        it.unavailableNetworks.forEach { network ->
                            binding?.let { addVendorRow(it.networksConsentList, network, true) }
                        }
                    }
                    if (it.tcfNotGrantedNetworks.isNotEmpty()) {
                        binding?.let { addSubtitle(it.networksConsentList, R.string.com_weldedor_string_tcf_not_granted) }
                        it.tcfNotGrantedNetworks.forEach { network ->
                            binding?.let { addVendorRow(it.networksConsentList, network, true) }
                        }
                    }
                    if (it.acNotGrantedNetworks.isNotEmpty()) {
                        binding?.let { addSubtitle(it.networksConsentList, R.string.com_weldedor_string_ac_not_granted) }
                        it.acNotGrantedNetworks.forEach { network ->
                            binding?.let { addVendorRow(it.networksConsentList, network, true) }
                        }
                    }
                    if (it.tcfGrantedNetworks.isNotEmpty()) {
                        binding?.let { addSubtitle(it.networksConsentList, R.string.com_weldedor_string_tcf_granted) }
                        it.tcfGrantedNetworks.forEach { network ->
                            binding?.let { addVendorRow(it.networksConsentList, network, false) }
                        }
                    }
                    if (it.acGrantedNetworks.isNotEmpty()) {
                        binding?.let { addSubtitle(it.networksConsentList, R.string.com_weldedor_string_ac_granted) }
                        it.acGrantedNetworks.forEach { network ->
                            binding?.let { addVendorRow(it.networksConsentList, network, false) }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        viewModel?.onCleared()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // The scope is cancelled before binding is cleared, so the collector is stopped before the
        // binding it reads is dropped.
        viewScope?.cancel()
        viewScope = null
        binding = null
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Handles the action bar's home button by closing the screen and consuming the event.
            android.R.id.home -> {
                closeScreen()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    private fun addSubtitle(linearLayout: LinearLayout, @StringRes subtitle: Int) {
        // The cast to TextView requires the subtitle layout's root to be a TextView; otherwise it
        // throws ClassCastException.
        val subtitleView = LayoutInflater.from(requireContext()).inflate(
            R.layout.com_weldedor_list_item_cpm_list_subtitle,
            linearLayout,
            false,
        ) as TextView
        subtitleView.text = getString(subtitle)
        linearLayout.addView(subtitleView)
    }

    private fun addVendorRow(
        linearLayout: LinearLayout,
        networkConsent: NetworkConsent,
        showInRed: Boolean,
    ) {
        // Inflated without attaching so it takes the list's layout params, then added last in the
        // method.
        val vendor =
            LayoutInflater.from(requireContext()).inflate(R.layout.com_weldedor_list_item_cmp_vendor, linearLayout, false)
        vendor.findViewById<TextView>(R.id.name).run {
            text = networkConsent.name
            setTextColor(
                vendor.context.getColor(
                    if (showInRed) R.color.com_weldedor_color_x3m_red else R.color.com_weldedor_color_on_background,
                ),
            )
        }
        // A null vendorId hides the ID line; otherwise the ID is shown through the vendor_id
        // string resource, e.g. 42 is passed as "42".
        networkConsent.vendorId.let {
            vendor.findViewById<TextView>(R.id.vendorId).run {
                if (it == null) {
                    visibility = View.GONE
                } else {
                    visibility = View.VISIBLE
                    text = linearLayout.context.getString(R.string.com_weldedor_string_vendor_id, it.toString())
                }
            }
        }
        linearLayout.addView(vendor)
    }

    /**
     * Holds the single view the fragment writes to; the private constructor leaves bind as the
     * only way to create one.
     */
    class CMPVendorsFragmentBinding private constructor(val networksConsentList: LinearLayout) {
        companion object {
            /**
             * Looks up networks_consent_list by id in the given view.
             */
            fun bind(view: View): CMPVendorsFragmentBinding {
                return CMPVendorsFragmentBinding(
                    view.findViewById(R.id.networks_consent_list),
                )
            }
        }
    }

    companion object {
        private const val IS_LOOMIT = "isLoomit"

        /**
         * Puts the loomit flag in the arguments bundle that onCreate reads back.
         */
        fun newInstance(loomitMode: Boolean) =
            CMPVendorsFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(IS_LOOMIT, loomitMode)
                }
            }
    }
}
