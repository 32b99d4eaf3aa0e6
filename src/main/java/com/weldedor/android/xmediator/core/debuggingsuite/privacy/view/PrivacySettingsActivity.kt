/*
 * Shows a debug screen with the app's current privacy and consent state, plus counts of ad
 * networks whose consent is unsupported or not granted. onCreate builds a PrivacySettingsViewModel
 * from DependencyContainer repositories and binds the views. It then starts two collectors on a
 * main-thread scope. One renders the consent flow into text fields and visibility toggles. The
 * other renders the networks-consent flow and wires the vendor list button. onDestroy clears the
 * view model and cancels the scope, ending both collectors.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.privacy.view

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.domain.cmp.CmpAutomationResult
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.NetworksConsent
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.NetworksConsentService
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.action.GetConsent
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.domain.action.GetNetworksConsent
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.debuggingsuite.utils.configureActionBar
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class PrivacySettingsActivity: Activity() {

    /**
     * Main-dispatcher scope created in onCreate and owned by this activity; cancelling it in
     * onDestroy stops both flow collectors from updating views after destruction.
     */
    private lateinit var mainScope: CoroutineScope

    private lateinit var viewModel: PrivacySettingsViewModel

    /**
     * Read from the launch intent's extra and false when the extra is absent; in this class it is
     * passed only to configureActionBar.
     */
    private var isLoomit: Boolean = false

    /**
     * Assigned in setupCopyButtons rather than directly in onCreate; any access before that call
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: PrivacySettingsActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isLoomit = intent.getBooleanExtra(EXTRA_IS_LOOMIT, false)
        configureActionBar(R.string.com_weldedor_string_privacy_settings, isLoomit)
        // The layout must be inflated before setupCopyButtons binds views, because findViewById
        // searches the current content view.
        setContentView(R.layout.com_weldedor_layout_activity_privacy_settings)
        val debuggingSuiteRepository = DependencyContainer.debuggingSuiteRepository.value
        val consentRepository = DependencyContainer.consentRepository.value
        val iabConsentService = DependencyContainer.iabConsentService.value
        // Both use cases share the same debugging suite repository and IAB consent service
        // instances taken from the container.
        viewModel = PrivacySettingsViewModel(
            getConsent = GetConsent(
                debuggingSuiteRepository,
                consentRepository,
                iabConsentService,
            ),
            getNetworksConsent = GetNetworksConsent(
                NetworksConsentService(
                    debuggingSuiteRepository,
                    DependencyContainer.x3mNetworkRepository.value,
                    DependencyContainer.networkRepository.value,
                    iabConsentService
                )
            )
        )
        mainScope = CoroutineScope(CoroutineDispatchers().main.value)
        // Must run before the launches below, since it assigns binding, which both collectors read
        // on their first emission.
        setupCopyButtons()
        mainScope.launch {
            // Each emission rewrites every consent field, so a later value fully replaces the
            // earlier display; null values are shown as N/D.
            viewModel.consent.collect { consent ->
                binding.consentInformationContainer.visibility = View.VISIBLE
                binding.gdprAppliesTextView.text = consent.gdprApplies?.toString() ?: "N/D"
                // A null, empty or whitespace-only TC string shows N/D and hides its copy button
                // with INVISIBLE, which keeps the row's layout space; otherwise the string is
                // shown and the button can copy it.
                binding.tcStringTextView.text = if (consent.tcString.isNullOrBlank()) {
                    binding.buttonCopyTcString.visibility = View.INVISIBLE
                    "N/D"
                } else {
                    binding.buttonCopyTcString.visibility = View.VISIBLE
                    consent.tcString
                }

                binding.acStringTextView.text = if (consent.acString.isNullOrBlank()) {
                    binding.buttonCopyAcString.visibility = View.INVISIBLE
                    "N/D"
                } else {
                    binding.buttonCopyAcString.visibility = View.VISIBLE
                    consent.acString
                }
                binding.usPrivacyTextView.text = consent.usPrivacyString ?: "N/D"
                // The user consent flag is only shown when there is no TCF string
                if (consent.tcString != null) {
                    // This is a plain null test, unlike the blank test above: an empty TC string
                    // still hides both flag views here, even though its own field reads N/D.
                    binding.hasUserConsentFlagTitle.visibility = View.GONE
                    binding.hasUserConsentFlag.visibility = View.GONE
                } else {
                    binding.hasUserConsentFlagTitle.visibility = View.VISIBLE
                    binding.hasUserConsentFlag.visibility = View.VISIBLE
                    binding.hasUserConsentFlag.text = consent.consentInformation.hasUserConsent?.toString() ?: "N/D"
                }
                binding.usPrivacyFlag.text = consent.consentInformation.doNotSell?.toString() ?: "N/D"
                binding.childDirectedFlag.text = consent.consentInformation.isChildDirected?.toString() ?: "N/D"

                // Used directly in if, so it is a non-null Boolean and the label is always one of
                // the two string resources.
                val isCmpAutomationEnabled = consent.consentInformation.isCMPAutomationEnabled
                binding.cmpAutomationValue.text =
                    if (isCmpAutomationEnabled) {
                        getString(R.string.com_weldedor_string_cmp_automation_enabled)
                    } else {
                        getString(R.string.com_weldedor_string_cmp_automation_disabled)
                    }
                if (isCmpAutomationEnabled) {
                    binding.cmpAdapterRow.visibility = View.VISIBLE
                    val cmpAutomationResult = consent.cmpAutomationResult
                    // The adapter counts as missing when the status says so or when no provider
                    // name is known, for example a null result or a result whose provider is null;
                    // the provider text then shows a red warning and the version is hidden.
                    if (cmpAutomationResult?.status == CmpAutomationResult.Status.AdapterMissing ||
                        cmpAutomationResult?.provider == null) {
                        binding.cmpAdapterProvider.text = getString(R.string.com_weldedor_string_cmp_adapter_missing)
                        binding.cmpAdapterProvider.setTextColor(getColor(R.color.com_weldedor_color_x3m_red))
                        binding.cmpAdapterVersion.visibility = View.GONE
                    } else {
                        binding.cmpAdapterProvider.text = cmpAutomationResult?.provider
                        // Restores the normal text color, since a previous emission may have
                        // turned this view red.
                        binding.cmpAdapterProvider.setTextColor(getColor(R.color.com_weldedor_color_on_background))
                        binding.cmpAdapterVersion.text = cmpAutomationResult?.version
                        binding.cmpAdapterVersion.visibility = View.VISIBLE
                    }
                } else {
                    binding.cmpAdapterRow.visibility = View.GONE
                }

                // The vendor list button appears when either consent string has content;
                // isNullOrEmpty is used here, so a tcString of " " shows N/D above but keeps the
                // button visible.
                if (consent.tcString.isNullOrEmpty() &&
                    consent.acString.isNullOrEmpty()) {
                    binding.vendorsListButton.visibility = View.GONE
                } else {
                    binding.vendorsListButton.visibility = View.VISIBLE
                }
            }
        }
        mainScope.launch {
            // NotAvailable is skipped, which leaves the button without a click listener and the
            // count labels as the layout defines them; any other value goes through the Success
            // cast, which throws if the flow emits a different subtype.
            viewModel.networksConsent.collect { consent ->
                if (consent == NetworksConsent.NotAvailable) return@collect
                consent as NetworksConsent.Success
                // The listener is attached only here, once networks consent is available; a later
                // emission replaces it with an identical one.
                binding.vendorsListButton.setOnClickListener {
                    PrivacySettingsNetworksListActivity.launch(this@PrivacySettingsActivity)
                }
                // An empty unsupported list hides the label; otherwise its size fills the counted
                // string resource.
                if (consent.unavailableNetworks.isEmpty()) {
                    binding.unsupportedVendors.visibility = View.GONE
                } else {
                    binding.unsupportedVendors.text = getString(
                        R.string.com_weldedor_string_count_unsupported_vendors,
                        consent.unavailableNetworks.size
                    )
                    binding.unsupportedVendors.visibility = View.VISIBLE
                }
                // The not-granted count sums both lists; for example, 3 TCF and 2 AC not-granted
                // networks display a count of 5, while 0 hides the label.
                val nt = consent.tcfNotGrantedNetworks.size + consent.acNotGrantedNetworks.size
                if (nt == 0) {
                    binding.notGrantedVendors.visibility = View.GONE
                } else {
                    binding.notGrantedVendors.text = getString(
                        R.string.com_weldedor_string_count_not_granted_vendors,
                        nt
                    )
                    binding.notGrantedVendors.visibility = View.VISIBLE
                }
            }
        }
    }

    private fun setupCopyButtons() {
        // Binding happens here because the copy listeners need the views; the content view must
        // already be set.
        binding = PrivacySettingsActivityBinding.bind(this)
        binding.buttonCopyTcString.setOnClickListener {
            // Copies the displayed text rather than the model value; the button is visible only
            // when a real string was set, so N/D is not normally copied.
            val text = binding.tcStringTextView.text.toString()
            val message = getString(R.string.com_weldedor_string_iab_tcstring_copied)
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // The clip label names the IAB key the text corresponds to; only the text itself is
            // what a paste returns.
            val clip = ClipData.newPlainText("IABTCF_TCString", text)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
        binding.buttonCopyAcString.setOnClickListener {
            val text = binding.acStringTextView.text.toString()
            val message = getString(R.string.com_weldedor_string_iab_addtl_copied)
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Same flow as the TC string button, with the additional consent text and its own
            // label and toast message.
            val clip = ClipData.newPlainText("IABTCF_AddtlConsent", text)
            clipboard.setPrimaryClip(clip)
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onDestroy() {
        // Clears the view model first, then cancels the collectors' scope, and runs both before
        // the framework's own teardown.
        viewModel.onCleared()
        mainScope.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The action bar's up arrow closes this screen instead of navigating to a parent
            // activity.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Holds the activity's views, found once by id, so the collectors do not repeat findViewById
     * on every emission; the private constructor means instances come only from bind.
     */
    class PrivacySettingsActivityBinding private constructor(
        val buttonCopyTcString: View,
        val buttonCopyAcString: View,
        val tcStringTextView: TextView,
        val acStringTextView: TextView,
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
        val notGrantedVendors: TextView
    ) {
        companion object {

            /**
             * Must be called after setContentView; if an id is missing from the layout,
             * findViewById returns null, and passing that to these non-null parameters throws.
             */
            fun bind(activity: PrivacySettingsActivity): PrivacySettingsActivityBinding {
                return PrivacySettingsActivityBinding(
                    buttonCopyTcString = activity.findViewById(R.id.button_copy_tcstring),
                    buttonCopyAcString = activity.findViewById(R.id.button_copy_ac_string),
                    tcStringTextView = activity.findViewById(R.id.x3m_tcstring),
                    acStringTextView = activity.findViewById(R.id.x3m_additional_consent),
                    consentInformationContainer = activity.findViewById(R.id.x3m_consent_information_container),
                    gdprAppliesTextView = activity.findViewById(R.id.x3m_gdpr_applies),
                    usPrivacyTextView = activity.findViewById(R.id.x3m_us_privacy),
                    hasUserConsentFlagTitle = activity.findViewById(R.id.x3m_title_has_user_consent_id),
                    hasUserConsentFlag = activity.findViewById(R.id.x3m_has_user_consent_flag),
                    usPrivacyFlag = activity.findViewById(R.id.x3m_us_privacy_flag),
                    childDirectedFlag = activity.findViewById(R.id.x3m_child_directed_flag),
                    cmpIntegrationTitle = activity.findViewById(R.id.cmpIntegrationTitle),
                    cmpAutomationRow = activity.findViewById(R.id.cmpAutomationRow),
                    cmpAutomationValue = activity.findViewById(R.id.cmpAutomationValue),
                    cmpAdapterRow = activity.findViewById(R.id.cmpAdapterRow),
                    cmpAdapterProvider = activity.findViewById(R.id.cmpAdapterProvider),
                    cmpAdapterVersion = activity.findViewById(R.id.cmpAdapterVersion),
                    vendorsListButton = activity.findViewById(R.id.vendorsListButton),
                    unsupportedVendors = activity.findViewById(R.id.unsupportedVendors),
                    notGrantedVendors = activity.findViewById(R.id.notGrantedVendors),
                )
            }
        }
    }

    companion object {
        /**
         * Intent extra key that launch writes and onCreate reads, so both sides must use this
         * constant.
         */
        const val EXTRA_IS_LOOMIT = "isLoomit"

        /**
         * Logs through a lambda, so the message is built only if the logger evaluates it, then
         * starts the activity with the flag stored as an extra.
         */
        fun launch(context: Context, isLoomit: Boolean) {
            XMediatorLogger.info(Category.debuggingSuite) { buildLogMessage(isLoomit) }
            val intent = Intent(context, PrivacySettingsActivity::class.java)
            intent.putExtra(EXTRA_IS_LOOMIT, isLoomit)
            context.startActivity(intent)
        }

        /**
         * Builds the launch log text; for example, true yields "Creating
         * PrivacySettingsActivity... isLoomit: true".
         */
        internal fun buildLogMessage(isLoomit: Boolean): String {
            return "Creating PrivacySettingsActivity... isLoomit: $isLoomit"
        }
    }
}
