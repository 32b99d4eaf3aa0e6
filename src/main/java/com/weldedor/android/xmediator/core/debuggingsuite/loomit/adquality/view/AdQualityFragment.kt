/*
 * Shows the ad quality debugging screen by rendering UI states from an AdQualityContract. onCreate
 * builds the contract once, as the real view model when the service locator has an app key and as
 * the not-initialized placeholder otherwise. onViewCreated looks up the views and starts a
 * main-thread coroutine that collects the contract's UI flow, showing exactly one of three
 * containers per state. The view references and the coroutine scope live only between
 * onViewCreated and onDestroyView. The contract lives until onDestroy, so it outlasts any
 * recreation of the view.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.adquality.view

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isGone
import androidx.fragment.app.Fragment
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.domain.adquality.infrastructure.service.AdQualityServiceProvider
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adquality.presentation.AdQualityContract
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adquality.presentation.AdQualityNotInitialized
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adquality.presentation.AdQualityTestModeUI
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adquality.presentation.AdQualityUI
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adquality.presentation.AdQualityViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adquality.presentation.IntegrationTool
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.closeScreen
import com.weldedor.android.xmediator.core.debuggingsuite.utils.configureActionBar
import com.drabenex.xmediator.core.di.DependencyContainer as ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AdQualityFragment : Fragment() {

    /**
     * Read from the fragment arguments in onCreate and only used to configure the action bar in
     * onViewCreated.
     */
    private var isLoomit: Boolean = false
    /**
     * Created once per fragment instance in onCreate and released in onDestroy, so the same
     * contract is reused if the view is destroyed and inflated again.
     */
    private var contract: AdQualityContract? = null
    /**
     * A new scope is made for each view and cancelled in onDestroyView, so collection never
     * outlives the views it writes to.
     */
    private var scope: CoroutineScope? = null

    /**
     * This and the view fields below are non-null only between onViewCreated and onDestroyView,
     * which is why every access goes through a safe call.
     */
    private var enabledContainer: LinearLayout? = null
    private var disabledContainer: View? = null
    private var notInitializedContainer: View? = null
    private var nameView: TextView? = null
    private var sdkVersionView: TextView? = null
    private var adapterVersionView: TextView? = null
    private var integrationToolsContainer: LinearLayout? = null
    private var testModeStatusView: TextView? = null
    private var testModeActionButton: Button? = null
    private var testModeRestartNoticeView: TextView? = null
    private var integrationToolsMessageView: TextView? = null

    companion object {
        /**
         * Stores the flag under the same "isLoomit" key that onCreate reads back; a fragment built
         * without arguments would make requireArguments throw in onCreate.
         */
        fun newInstance(isLoomit: Boolean): AdQualityFragment {
            val fragment = AdQualityFragment()
            val args = Bundle()
            args.putBoolean("isLoomit", isLoomit)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isLoomit = requireArguments().getBoolean("isLoomit", false)

        // Without an app key the screen uses the placeholder contract instead of building the real
        // view model.
        contract = if (ServiceLocator.hasAppKey()) {
            createViewModel()
        } else {
            createNotInitializedViewModel()
        }

        // Needed so onOptionsItemSelected receives the action bar's home item.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.com_weldedor_layout_activity_ad_quality, container, false)
    }

    override fun onDestroy() {
        // The contract is cleared here and not in onDestroyView, matching its per-fragment
        // lifetime.
        contract?.onCleared()
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Cancelling first stops the collector before the view references below are nulled.
        scope?.cancel()
        scope = null
        enabledContainer = null
        disabledContainer = null
        notInitializedContainer = null
        nameView = null
        sdkVersionView = null
        adapterVersionView = null
        integrationToolsContainer = null
        testModeStatusView = null
        testModeActionButton = null
        testModeRestartNoticeView = null
        integrationToolsMessageView = null
        super.onDestroyView()
    }

    /**
     * The home item closes the screen; every other item falls through to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean = when (item.itemId) {
        android.R.id.home -> {
            closeScreen()
            true
        }

        else                        -> super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireActivity().configureActionBar(
            R.string.com_weldedor_string_button_ad_quality,
            isLoomit
        )

        // The Main dispatcher is needed because the collector writes directly to views.
        scope = CoroutineScope(Dispatchers.Main)
        enabledContainer = requireView().findViewById(R.id.adQualityEnabledContainer)
        disabledContainer = requireView().findViewById(R.id.adQualityDisabledContainer)
        notInitializedContainer = requireView().findViewById(R.id.adQualityNotInitializedContainer)
        nameView = requireView().findViewById(R.id.adQualityName)
        sdkVersionView = requireView().findViewById(R.id.adQualitySdkVersion)
        adapterVersionView = requireView().findViewById(R.id.adQualityAdapterVersion)
        integrationToolsContainer = requireView().findViewById(R.id.integrationToolsContainer)
        testModeStatusView = requireView().findViewById(R.id.adQualityTestModeStatus)
        testModeActionButton = requireView().findViewById(R.id.adQualityTestModeAction)
        testModeRestartNoticeView = requireView().findViewById(R.id.adQualityTestModeRestartNotice)
        integrationToolsMessageView = requireView().findViewById(R.id.adQualityIntegrationToolsMessage)

        // Runs until the scope is cancelled; if contract is null, nothing is collected and the
        // coroutine ends at once.
        scope?.launch {
            contract?.adQualityUI?.collect { ui ->
                when (ui) {
                    is AdQualityUI.Enabled     -> {
                        // Every branch sets all three containers, so the screen never shows a
                        // leftover container from an earlier state.
                        enabledContainer?.visibility = View.VISIBLE
                        disabledContainer?.visibility = View.GONE
                        notInitializedContainer?.visibility = View.GONE

                        nameView?.text = ui.name
                        sdkVersionView?.text = ui.sdkVersion
                        adapterVersionView?.text = ui.adapterVersion

                        bindTestMode(ui.testMode)
                        integrationToolsMessageView?.let { messageView ->
                            val message = ui.integrationToolsMessage
                            // A null message hides the view and leaves its old text untouched,
                            // since the text is only set when a message is present.
                            messageView.isGone = message == null
                            message?.let { resolvedMessage ->
                                messageView.text = resolvedMessage
                            }
                        }
                        // Called on every Enabled emission, so the tool buttons are rebuilt from
                        // the latest list each time.
                        bindIntegrationTools(ui.integrationTools)
                    }

                    is AdQualityUI.Disabled    -> {
                        enabledContainer?.visibility = View.GONE
                        disabledContainer?.visibility = View.VISIBLE
                        notInitializedContainer?.visibility = View.GONE
                    }

                    is AdQualityUI.NotInitialized -> {
                        enabledContainer?.visibility = View.GONE
                        disabledContainer?.visibility = View.GONE
                        notInitializedContainer?.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    /**
     * Shows or hides the action button and the restart notice depending on whether their texts are
     * null; the status text is always set.
     */
    private fun bindTestMode(ui: AdQualityTestModeUI) {
        testModeStatusView?.text = ui.status
        testModeActionButton?.let { button ->
            val actionTitle = ui.actionTitle
            // A null title hides the button; the click listener is only attached when a title
            // exists and forwards the click to the contract.
            button.isGone = actionTitle == null
            actionTitle?.let { title ->
                button.text = title
                button.setOnClickListener {
                    contract?.toggleTestModeOverride()
                }
            }
        }
        testModeRestartNoticeView?.let { view ->
            val restartNotice = ui.restartNotice
            view.isGone = restartNotice == null
            restartNotice?.let { notice ->
                view.text = notice
            }
        }
    }

    private fun bindIntegrationTools(tools: List<IntegrationTool>) {
        // Clearing first keeps repeated emissions from stacking duplicate buttons.
        integrationToolsContainer?.removeAllViews()
        // An empty list hides the container entirely rather than leaving an empty block.
        if (tools.isEmpty()) {
            integrationToolsContainer?.visibility = View.GONE
        } else {
            integrationToolsContainer?.visibility = View.VISIBLE
            // Converts 16 dp to pixels, e.g. density 2.0 gives 32 px and density 1.5 gives 24 px;
            // toInt truncates any fraction.
            val spacing = (16 * resources.displayMetrics.density).toInt()
            tools.forEach { tool ->
                val button = Button(ContextThemeWrapper(requireContext(), R.style.DebuggingSuiteLoomitTheme_Button))
                button.text = tool.title
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // A top-only margin puts the same gap above each button, including the first.
                params.setMargins(0, spacing, 0, 0)
                button.layoutParams = params
                button.setOnClickListener { tool.action() }
                integrationToolsContainer?.addView(button)
            }
        }
    }

    /**
     * Dependencies are read from the service provider and the service locator once, when onCreate
     * builds the contract.
     */
    private fun createViewModel(): AdQualityContract = AdQualityViewModel(
        adQualityService = AdQualityServiceProvider.getService(),
        debuggingSuiteRepository = ServiceLocator.debuggingSuiteRepository,
        testModeStore = ServiceLocator.qualityTestModeSource.value
    )

    /**
     * Used when there is no app key, so the screen can still render without the ad quality
     * service.
     */
    private fun createNotInitializedViewModel(): AdQualityContract = AdQualityNotInitialized()

}
