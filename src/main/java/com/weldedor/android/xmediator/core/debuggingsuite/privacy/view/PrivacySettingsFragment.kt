/*
 * Shows the current privacy consent state (GDPR applies, TCF, additional-consent and GPP strings,
 * US privacy, child-directed and CMP automation) and vendor consent counts on one screen. onCreate
 * reads the launch flag and builds the view model from service-locator dependencies. onViewCreated
 * binds the views and starts two collectors that rewrite the bound views on every emission. Copy
 * buttons put the shown strings on the clipboard. Teardown is split: onDestroyView cancels the
 * collectors and drops the binding, while onDestroy releases the view model.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.privacy.view

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.Consent
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.NetworksConsent
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.NetworksConsentService
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.action.GetConsent
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.action.GetNetworksConsent
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.closeScreen
import com.weldedor.android.xmediator.core.debuggingsuite.utils.configureActionBar
import com.drabenex.xmediator.core.domain.cmp.CMPAutomationResult
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import com.drabenex.xmediator.core.di.DependencyContainer as ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class PrivacySettingsFragment : Fragment() {
    companion object {
        /**
         * Key under which newInstance stores the flag and onCreate reads it back.
         */
        const val EXTRA_IS_LOOMIT = "isLoomit"

        /**
         * Keeps the flag in the fragment arguments, which the framework restores when it recreates
         * the fragment. onCreate calls requireArguments, so an instance built with the bare
         * constructor throws there.
         */
        fun newInstance(isLoomit: Boolean) =
            PrivacySettingsFragment().apply {
                arguments =
                    Bundle().apply {
                        putBoolean(EXTRA_IS_LOOMIT, isLoomit)
                    }
            }
    }

    /**
     * Created in onCreate and released in onDestroy, so it outlives each view and is shared by
     * every view lifetime in between.
     */
    private var viewModel: PrivacySettingsViewModel? = null
    /**
     * Set by setupCopyButtons and cleared in onDestroyView. Every write goes through safe calls,
     * so a write made while it is null does nothing.
     */
    private var binding: PrivacySettingsFragmentBinding? = null
    /**
     * Holds the collectors of the current view lifetime. It is replaced in onViewCreated and
     * cancelled and nulled in onDestroyView.
     */
    private var scope: CoroutineScope? = null
    /**
     * Read from the arguments in onCreate, defaulting to false when the key is absent. It is only
     * passed on to configureActionBar.
     */
    private var isLoomit: Boolean = false

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = inflater.inflate(R.layout.com_weldedor_layout_activity_privacy_settings, container, false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isLoomit = requireArguments().getBoolean(EXTRA_IS_LOOMIT, false)
        // The same gdprConsent source feeds both the single-consent action and the per-network
        // consent service.
        viewModel =
            PrivacySettingsViewModel(
                getConsentAction =
                    GetConsent(
                        repository = ServiceLocator.debuggingSuiteRepository,
                        consentInfoSource = ServiceLocator.consentRepository,
                        consentDataSource = ServiceLocator.gdprConsent.value,
                    ),
                getNetworksConsentAction =
                    GetNetworksConsent(
                        networksConsentService =
                            NetworksConsentService(
                                debuggingSuiteRepository = ServiceLocator.debuggingSuiteRepository,
                                x3mNetworkRepository = ServiceLocator.x3mNetworkRepository.value,
                                networkRepository = ServiceLocator.networkRepository.value,
                                consentSource = ServiceLocator.gdprConsent.value,
                            ),
                    ),
            )
        // Needed so the framework routes the action bar home item to onOptionsItemSelected.
        setHasOptionsMenu(true)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        configureActionBar(requireActivity(), R.string.com_weldedor_string_privacy_settings, isLoomit, false)
        // A new scope is created for each view lifetime, and onDestroyView cancels it, so the
        // collectors stop when the views they write to are released. Collection runs on the main
        // dispatcher, where the views may be touched.
        scope = CoroutineScope(CoroutineDispatchers().main)
        // This must run before the launches below because it creates the binding. Without it,
        // every collector write would be a silent no-op.
        setupCopyButtons()
        scope?.launch {
            // Each emission rewrites the whole consent section, and the container is only made
            // visible once a first value arrives. "N/D" is the placeholder for any missing value.
            viewModel?.consent?.collect { consent ->
                binding?.consentInformationContainer?.visibility = VISIBLE
                binding?.gdprAppliesTextView?.text = consent.gdprApplies?.toString() ?: "N/D"

                // A blank string counts as absent here. The copy button becomes INVISIBLE rather
                // than GONE, so it keeps its layout space, and it cannot be clicked while the
                // field shows "N/D".
                if (consent.tcString.isNullOrBlank()) {
                    binding?.buttonCopyTcString?.visibility = INVISIBLE
                    binding?.tcStringTextView?.text = "N/D"
                } else {
                    binding?.buttonCopyTcString?.visibility = VISIBLE
                    binding?.tcStringTextView?.text = consent.tcString
                }

                if (consent.acString.isNullOrBlank()) {
                    binding?.buttonCopyAcString?.visibility = INVISIBLE
                    binding?.acStringTextView?.text = "N/D"
                } else {
                    binding?.buttonCopyAcString?.visibility = VISIBLE
                    binding?.acStringTextView?.text = consent.acString
                }

                // Unlike the strings above, only null becomes "N/D" here, so an empty string is
                // shown as empty text.
                binding?.usPrivacyTextView?.text = consent.usPrivacyString ?: "N/D"

                // The toggle is read on each emission, and when it is off the whole GPP block is
                // removed from the layout with GONE.
                if (XMediatorToggles.isConsentGppStringEnabled) {
                    binding?.gppStringContainer?.visibility = VISIBLE

                    if (consent.gppString.isNullOrBlank()) {
                        binding?.buttonCopyGppString?.visibility = INVISIBLE
                        binding?.gppStringTextView?.text = "N/D"
                    } else {
                        binding?.buttonCopyGppString?.visibility = VISIBLE
                        binding?.gppStringTextView?.text = consent.gppString
                    }

                    binding?.gppSectionIdTitle?.visibility = VISIBLE
                    binding?.gppSectionIdTextView?.visibility = VISIBLE
                    binding?.gppSectionIdTextView?.text = consent.gppSectionId ?: "N/D"
                } else {
                    binding?.gppStringContainer?.visibility = GONE
                    binding?.gppSectionIdTitle?.visibility = GONE
                    binding?.gppSectionIdTextView?.visibility = GONE
                }

                // The flag appears only when tcString is null. An empty or blank tcString hides
                // the flag even though the TC field then shows "N/D".
                if (shouldShowUserConsentFlag(consent)) {
                    binding?.hasUserConsentFlagTitle?.visibility = VISIBLE
                    binding?.hasUserConsentFlag?.visibility = VISIBLE
                    binding?.hasUserConsentFlag?.text =
                        consent.consentInformation.hasUserConsent?.toString()
                            ?: "N/D"
                } else {
                    binding?.hasUserConsentFlagTitle?.visibility = GONE
                    binding?.hasUserConsentFlag?.visibility = GONE
                }

                binding?.usPrivacyFlag?.text = consent.consentInformation.doNotSell?.toString() ?: "N/D"

                binding?.childDirectedFlag?.text = consent.consentInformation.isChildDirected?.toString() ?: "N/D"

                // This also decides the vendors list button's visibility. The listener for that
                // button is only attached by the other collector.
                updateCmpIntegrationSection(consent)
            }
        }
        scope?.launch {
            // NotAvailable changes nothing, so views keep whatever an earlier Success emission
            // set.
            viewModel?.networksConsent?.collect { networksConsent ->
                when (networksConsent) {
                    NetworksConsent.NotAvailable -> { }

                    is NetworksConsent.Success -> {
                        // The listener is set again on each Success emission, and each new one
                        // replaces the one before.
                        binding?.vendorsListButton?.setOnClickListener {
                            VendorsPrivacySettingsDialogFragment()
                                .show(
                                    childFragmentManager,
                                    VendorsPrivacySettingsDialogFragment.TAG,
                                )
                        }

                        when {
                            // The unsupported line is hidden when the list is empty. Otherwise it
                            // shows the count through the format string, for example 3 networks
                            // gives the count 3.
                            networksConsent.unavailableNetworks.isEmpty() -> binding?.unsupportedVendors?.isVisible = false
                            else -> {
                                binding?.unsupportedVendors?.text =
                                    getString(
                                        R.string.com_weldedor_string_count_unsupported_vendors,
                                        networksConsent.unavailableNetworks.count(),
                                    )
                                binding?.unsupportedVendors?.isVisible = true
                            }
                        }

                        // The two list sizes are added without removing duplicates. For example, 2
                        // TCF and 3 additional-consent entries show 5, and a network present in
                        // both lists is counted twice.
                        val notTcfGranted = networksConsent.tcfNotGrantedNetworks.count()
                        val notAddtlGranted = networksConsent.acNotGrantedNetworks.count()
                        val totalNotGranted = notTcfGranted + notAddtlGranted

                        if (totalNotGranted == 0) {
                            binding?.notGrantedVendors?.isVisible = false
                        } else {
                            binding?.notGrantedVendors?.text =
                                getString(R.string.com_weldedor_string_count_not_granted_vendors, totalNotGranted)
                            binding?.notGrantedVendors?.isVisible = true
                        }
                    }
                }
            }
        }
    }

    /**
     * Binds from requireView, so it is only valid once onCreateView has returned a view, which is
     * the case by onViewCreated.
     */
    private fun setupCopyButtons() {
        binding = PrivacySettingsFragmentBinding.bind(requireView())
        binding?.buttonCopyTcString?.setOnClickListener {
            copyTcString()
        }
        binding?.buttonCopyAcString?.setOnClickListener {
            copyAcString()
        }
        binding?.buttonCopyGppString?.setOnClickListener {
            copyGppString()
        }
    }

    private fun copyTcString() {
        // Copies the displayed text. The button is only visible when that text is a non-blank TC
        // string.
        val textToCopy = binding?.tcStringTextView?.text.toString()
        val successMessage = getString(R.string.com_weldedor_string_iab_tcstring_copied)
        // The first argument becomes the ClipData label. Only the text and the toast differ
        // between the three copy methods.
        copyToClipboard("IABTCF_TCString", textToCopy, successMessage)
    }

    private fun copyAcString() {
        val textToCopy = binding?.acStringTextView?.text.toString()
        val successMessage = getString(R.string.com_weldedor_string_iab_addtl_copied)
        copyToClipboard("IABTCF_AddtlConsent", textToCopy, successMessage)
    }

    private fun copyGppString() {
        val textToCopy = binding?.gppStringTextView?.text.toString()
        val successMessage = getString(R.string.com_weldedor_string_iab_gpp_string_copied)
        copyToClipboard("IABGPP_HDR_GppString", textToCopy, successMessage)
    }

    private fun copyToClipboard(
        label: String,
        textToCopy: String,
        successMessage: String,
    ) {
        // The toast confirms the copy after the clip has been set as the primary clip.
        val clipboard = requireActivity().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(label, textToCopy)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(requireContext(), successMessage, Toast.LENGTH_SHORT).show()
    }

    // The user consent flag is only shown when no TCF string is present
    private fun shouldShowUserConsentFlag(consent: Consent): Boolean = consent.tcString == null

    /**
     * Fills in the CMP rows and decides the vendors list button visibility from the same consent
     * value.
     */
    private fun updateCmpIntegrationSection(consent: Consent) {
        val isAutomationEnabled = consent.consentInformation.isCMPAutomationEnabled
        binding?.cmpAutomationValue?.text =
            if (isAutomationEnabled) {
                getString(R.string.com_weldedor_string_cmp_automation_enabled)
            } else {
                getString(R.string.com_weldedor_string_cmp_automation_disabled)
            }

        // The adapter row is shown only when automation is enabled, and its content depends on the
        // automation result.
        if (isAutomationEnabled) {
            binding?.cmpAdapterRow?.isVisible = true
            val cmpResult = consent.cmpAutomationResult

            when {
                // The row reports a missing adapter in red when the status is InvalidClassName or
                // no provider name is known, which includes a null result. For example, a result
                // with a provider name and any other status takes the success branch.
                cmpResult?.status == CMPAutomationResult.AutomationStatus.InvalidClassName ||
                    cmpResult?.cmpProviderName == null -> {
                    // FAIL scenario
                    binding?.cmpAdapterProvider?.text = getString(R.string.com_weldedor_string_cmp_adapter_missing)
                    // The version view is hidden in this branch, so a version left from an earlier
                    // success is not shown.
                    binding?.cmpAdapterProvider?.setTextColor(requireContext().getColor(R.color.com_weldedor_color_x3m_red))
                    binding?.cmpAdapterVersion?.isVisible = false
                }

                else -> {
                    // Success scenario
                    binding?.cmpAdapterProvider?.text = cmpResult.cmpProviderName
                    // The success branch restores the normal color, because the same view may have
                    // been turned red by an earlier emission.
                    binding?.cmpAdapterProvider?.setTextColor(requireContext().getColor(R.color.com_weldedor_color_on_background))
                    binding?.cmpAdapterVersion?.text = cmpResult.cmpProviderVersion
                    binding?.cmpAdapterVersion?.isVisible = true
                }
            }
        } else {
            // Hide Adapter rows if CMP Automation is not enabled
            binding?.cmpAdapterRow?.isVisible = false
        }

        // Manage Vendors List Button Logic
        val hasTC = !consent.tcString.isNullOrEmpty()
        // Uses isNullOrEmpty while the text fields use isNullOrBlank. A whitespace-only string
        // therefore shows the button while its field reads "N/D".
        val hasAC = !consent.acString.isNullOrEmpty()
        // The button is visible if either string is present. Clicks only open the dialog after a
        // networks Success emission has set the listener.
        binding?.vendorsListButton?.isVisible = hasTC || hasAC
    }

    override fun onDestroy() {
        // The view model is released here, not in onDestroyView, because it is created once in
        // onCreate and reused across view lifetimes.
        viewModel?.onCleared()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Cancelling first stops both collectors before the binding they write to is dropped.
        scope?.cancel()
        scope = null
        binding = null
        super.onDestroyView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        when (item.itemId) {
            android.R.id.home -> {
                // The home item closes the screen and returns true to mark the event handled.
                // Every other item goes to the default handling.
                closeScreen()
                true
            }

            else -> super.onOptionsItemSelected(item)
        }

    /**
     * This looks up the layout's views by id. bind expects the view inflated from
     * com_weldedor_layout_activity_privacy_settings in onCreateView.
     */
    class PrivacySettingsFragmentBinding private constructor(
        val buttonCopyTcString: View,
        val buttonCopyAcString: View,
        val buttonCopyGppString: View,
        val tcStringTextView: TextView,
        val acStringTextView: TextView,
        val gppStringContainer: View,
        val gppStringTextView: TextView,
        val gppSectionIdTitle: TextView,
        val gppSectionIdTextView: TextView,
        val consentInformationContainer: View,
        val gdprAppliesTextView: TextView,
        val usPrivacyTextView: TextView,
        val hasUserConsentFlagTitle: TextView,
        val hasUserConsentFlag: TextView,
        val usPrivacyFlag: TextView,
        val childDirectedFlag: TextView,
        val cmpIntegrationTitle: View,
        val cmpAutomationRow: View,
        val cmpAutomationValue: TextView,
        val cmpAdapterRow: View,
        val cmpAdapterProvider: TextView,
        val cmpAdapterVersion: TextView,
        val vendorsListButton: View,
        val unsupportedVendors: TextView,
        val notGrantedVendors: TextView,
    ) {
        /**
         * Looks up every view by id in the given root. Every view the collectors touch must exist
         * in that layout, and views not found are never checked here.
         */
        companion object {
            fun bind(view: View): PrivacySettingsFragmentBinding {
                return PrivacySettingsFragmentBinding(
                    buttonCopyTcString = view.findViewById(R.id.button_copy_tcstring),
                    buttonCopyAcString = view.findViewById(R.id.button_copy_ac_string),
                    buttonCopyGppString = view.findViewById(R.id.button_copy_gpp_string),
                    tcStringTextView = view.findViewById(R.id.x3m_tcstring),
                    acStringTextView = view.findViewById(R.id.x3m_additional_consent),
                    gppStringContainer = view.findViewById(R.id.x3m_gpp_string_container),
                    gppStringTextView = view.findViewById(R.id.x3m_gpp_string),
                    gppSectionIdTitle = view.findViewById(R.id.x3m_title_gpp_section_id),
                    gppSectionIdTextView = view.findViewById(R.id.x3m_gpp_section_id),
                    consentInformationContainer = view.findViewById(R.id.x3m_consent_information_container),
                    gdprAppliesTextView = view.findViewById(R.id.x3m_gdpr_applies),
                    usPrivacyTextView = view.findViewById(R.id.x3m_us_privacy),
                    hasUserConsentFlagTitle = view.findViewById(R.id.x3m_title_has_user_consent_id),
                    hasUserConsentFlag = view.findViewById(R.id.x3m_has_user_consent_flag),
                    usPrivacyFlag = view.findViewById(R.id.x3m_us_privacy_flag),
                    childDirectedFlag = view.findViewById(R.id.x3m_child_directed_flag),
                    cmpIntegrationTitle = view.findViewById(R.id.cmpIntegrationTitle),
                    cmpAutomationRow = view.findViewById(R.id.cmpAutomationRow),
                    cmpAutomationValue = view.findViewById(R.id.cmpAutomationValue),
                    cmpAdapterRow = view.findViewById(R.id.cmpAdapterRow),
                    cmpAdapterProvider = view.findViewById(R.id.cmpAdapterProvider),
                    cmpAdapterVersion = view.findViewById(R.id.cmpAdapterVersion),
                    vendorsListButton = view.findViewById(R.id.vendorsListButton),
                    unsupportedVendors = view.findViewById(R.id.unsupportedVendors),
                    notGrantedVendors = view.findViewById(R.id.notGrantedVendors),
                )
            }
        }
    }
}
