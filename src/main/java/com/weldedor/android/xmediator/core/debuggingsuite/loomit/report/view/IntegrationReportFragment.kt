/*
 * Shows an integration report screen with one tab per mediation entry, a network list for the
 * selected tab, SDK and adapter version labels, and a button that opens the matching debugger.
 * onCreate picks the contract: the view model when an app key exists, otherwise a not-initialized
 * variant. onViewCreated binds the views and starts two collectors on a main-thread scope, one for
 * initialization status and one for the mediation list. The two flows can arrive in either order,
 * so they coordinate through the shared flags initializationSucceeded, contentError and
 * selectedDebugger. onDestroyView cancels the scope and drops view references, and onDestroy
 * clears the contract.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.view

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsHelper
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action.GetInitializationStatus
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action.GetMediationsInfo
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation.LoomitIntegrationReportContract
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation.LoomitIntegrationReportNotInitialized
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation.LoomitIntegrationReportViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation.MediationInfoUI
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.presentation.adapter.IntegrationReportAdapter
import com.weldedor.android.xmediator.core.debuggingsuite.main.view.DebuggingSuiteActivity
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.MediatorDebugger
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import com.weldedor.android.xmediator.core.debuggingsuite.utils.configureActionBar
import com.weldedor.android.xmediator.core.internal.CoroutineDispatchers
import com.drabenex.xmediator.core.di.DependencyContainer as ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

internal class IntegrationReportFragment : Fragment() {
    /**
     * Created in onViewCreated and cancelled in onDestroyView, so both collectors live only as
     * long as the view.
     */
    private var scope: CoroutineScope? = null
    /**
     * Built in onCreate and released in onDestroy, so it survives view recreation while the scope
     * and view fields are rebuilt.
     */
    private var contract: LoomitIntegrationReportContract? = null

    private var adapter: IntegrationReportAdapter? = null
    private var loadingSpinner: ProgressBar? = null
    private var mainContent: LinearLayout? = null
    private var fabDebugger: Button? = null
    private var errorText: TextView? = null
    private var sdkInfoContainer: RelativeLayout? = null
    private var missingAdapterText: TextView? = null
    /**
     * True only when the last collected status was Succeeded. showMediations and updateFab read it
     * to decide whether the debugger button may be shown.
     */
    private var initializationSucceeded = false
    /**
     * Set when the mediation list is empty or a tab's name finds no info. A later Succeeded status
     * then shows the error instead of the content. Reset at the start of each showMediations.
     */
    private var contentError = false
    /**
     * Debugger of the most recently shown tab. A null value keeps the button hidden when Succeeded
     * arrives.
     */
    private var selectedDebugger: MediatorDebugger? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.com_weldedor_layout_activity_integration_report_loomit, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without an app key the view model and its dependencies are never built.
        contract = if (ServiceLocator.hasAppKey()) {
            LoomitIntegrationReportViewModel(
                GetMediationsInfo(
                    ServiceLocator.mediationService.value,
                    ServiceLocator.networkRepository.value
                ),
                GetInitializationStatus(ServiceLocator.debuggingSuiteRepository)
            )
        } else {
            LoomitIntegrationReportNotInitialized()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().configureActionBar(R.string.com_weldedor_string_integration_report_label, true)

        // Main dispatcher because both collectors change views directly.
        scope = CoroutineScope(CoroutineDispatchers().main)

        // Inside apply, a bare adapter means the RecyclerView's property, so the fragment's field
        // needs the qualified this. The field is set first so that the same instance is attached
        // to the list.
        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            this@IntegrationReportFragment.adapter = IntegrationReportAdapter()
            layoutManager = LinearLayoutManager(requireContext())
            adapter = this@IntegrationReportFragment.adapter
        }

        loadingSpinner = requireView().findViewById(R.id.loadingSpinner)
        mainContent = requireView().findViewById(R.id.mainContent)
        fabDebugger = requireView().findViewById(R.id.fabDebugger)
        errorText = requireView().findViewById(R.id.tvErrorInitialization)
        sdkInfoContainer = requireView().findViewById(R.id.sdkInfoContainer)
        missingAdapterText = requireView().findViewById(R.id.tvMissingAdapter)

        // Separate launches keep one flow's collect from blocking the other. If the contract or
        // flow is null, the coroutine simply ends.
        scope?.launch {
            contract?.initializationStatus?.collect { status ->
                XMediatorLogger.debug(Category.debuggingSuite) {
                    "Collected initialization status"
                }
                onInitializationStatusChanged(status)
            }
        }

        scope?.launch {
            contract?.mediationInfo?.collect { result ->
                XMediatorLogger.debug(Category.debuggingSuite) {
                    "Collected mediation info"
                }
                showMediations(result)
            }
        }
    }

    override fun onDestroyView() {
        // Cancelling first stops new emissions from reaching the handlers once the view fields
        // below are nulled.
        scope?.cancel()
        scope = null
        adapter = null
        loadingSpinner = null
        mainContent = null
        fabDebugger = null
        errorText = null
        sdkInfoContainer = null
        missingAdapterText = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        contract?.onCleared()
        super.onDestroy()
    }

    private fun showMediations(result: List<MediationInfoUI>) {
        // Looked up on every call instead of being cached with the other views.
        val tabContainer: LinearLayout = requireView().findViewById(R.id.tabContainer)
        // Clearing the old tabs lets a new emission replace the tab row rather than append to it.
        tabContainer.removeAllViews()
        contentError = false

        tabContainer.setBackgroundColor(requireContext().getColor(R.color.tab_background_color))
        // The negative attribute matches the not-selected state, so a selected tab gets
        // tab_selected_tint and all others get tab_unselected_tint.
        val tabTextColors = ColorStateList(
            arrayOf(intArrayOf(android.R.attr.state_selected), intArrayOf(-android.R.attr.state_selected)),
            intArrayOf(
                requireContext().getColor(R.color.tab_selected_tint),
                requireContext().getColor(R.color.tab_unselected_tint)
            )
        )

        result.forEachIndexed { index, tabItem ->
            Button(requireContext()).apply {
                text = tabItem.name
                // Zero width with weight 1 gives each tab an equal share, for example a quarter
                // each with four tabs.
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    1f
                )
                background = context.getDrawable(R.drawable.com_weldedor_tab_selector)
                setTextColor(tabTextColors)
                textSize = 12f
                isAllCaps = false
                gravity = android.view.Gravity.CENTER
                setPadding(0, 0, 0, 0)
                stateListAnimator = null
                elevation = 0f
                // A tab without an icon yields a null drawable. The let below still runs, which
                // clears the top compound drawable.
                val drawable = tabItem.icon?.let { icon -> context.getDrawable(icon.resourceName) }
                val iconSize = resources.getDimensionPixelSize(R.dimen.tab_icon_size)
                val iconTopMargin = resources.getDimensionPixelSize(R.dimen.tab_icon_top_margin)
                drawable?.mutate()?.apply {
                    // The top margin shifts the icon down. With a size of 24 and a margin of 4 the
                    // bounds are (0, 4, 24, 28).
                    setBounds(0, iconTopMargin, iconSize, iconSize + iconTopMargin)
                }.let { drawable ->
                    setCompoundDrawables(null, drawable, null, null)
                }
                compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.tab_icon_padding)
                // The first tab starts selected. The performClick after the loop also selects it
                // and loads its data.
                isSelected = (index == 0)
                setOnClickListener {
                    // The cast holds because this container only receives Buttons added in this
                    // loop.
                    for (i in 0 until tabContainer.childCount) {
                        (tabContainer.getChildAt(i) as Button).isSelected = false
                    }
                    isSelected = true
                    // Info is fetched by tab name. A null result switches the screen to the error
                    // state and sets contentError.
                    contract?.getMediationInfo(tabItem.name)?.let { networkInfo ->
                        adapter?.updateData(networkInfo.networks)

                        sdkInfoContainer?.visibility = View.VISIBLE
                        // With a missing adapter, the version block is hidden and a message naming
                        // the network is shown instead.
                        if (networkInfo.missingAdapter) {
                            sdkInfoContainer?.visibility = View.GONE
                            missingAdapterText?.visibility = View.VISIBLE
                            missingAdapterText?.text = "Missing ${networkInfo.name} adapter"
                        } else {
                            sdkInfoContainer?.visibility = View.VISIBLE
                            missingAdapterText?.visibility = View.GONE
                            requireView().findViewById<TextView>(R.id.tvMediationSdkVersion).apply {
                                // A null or empty SDK version hides the label rather than showing
                                // a blank one.
                                if (networkInfo.sdkVersion?.isNotEmpty() == true) {
                                    visibility = View.VISIBLE
                                    text = networkInfo.sdkVersion
                                } else {
                                    visibility = View.GONE
                                }
                            }
                            requireView().findViewById<TextView>(R.id.tvMediationAdapterVersion).apply {
                                // The adapter version is always hidden for the X3M debugger,
                                // whatever its value.
                                if(networkInfo.debugger == MediatorDebugger.X3M) {
                                    visibility = View.GONE
                                } else {
                                    if (networkInfo.adapterVersion?.isNotEmpty() == true) {
                                        visibility = View.VISIBLE
                                        text = networkInfo.adapterVersion
                                    } else {
                                        visibility = View.GONE
                                    }
                                }
                            }
                        }
                        // Runs after the labels so selectedDebugger matches the tab just shown.
                        updateFab(networkInfo)
                    } ?: run {
                        contentError = true
                        showError()
                    }
                }
                tabContainer.addView(this)
            }
        }

        // Clicking the first tab fills the list and the button. With no tabs at all, the screen
        // falls back to the error state.
        if (tabContainer.childCount > 0) {
            (tabContainer.getChildAt(0) as Button).performClick()
        } else {
            contentError = true
            showError()
        }
        // A status that came before these tabs is applied to them again.
        if (initializationSucceeded) onInitializationStatusChanged(InitializationStatus.Succeeded)
    }

    /**
     * Leaves contentError unchanged, so callers set it themselves when the error should persist.
     */
    private fun showError() {
        loadingSpinner?.visibility = View.GONE
        mainContent?.visibility = View.GONE
        fabDebugger?.visibility = View.GONE
        errorText?.visibility = View.VISIBLE
    }

    private fun onInitializationStatusChanged(initializationStatus: InitializationStatus) {
        XMediatorLogger.debug(Category.debuggingSuite) {
            "loading initializationStatus: $initializationStatus"
        }
        // Updated before the branch so that updateFab and showMediations see the latest outcome
        // even when this status changes no views.
        initializationSucceeded = initializationStatus == InitializationStatus.Succeeded
        when (initializationStatus) {
            // On success, the button appears only if the current tab has a debugger.
            InitializationStatus.Succeeded -> if (contentError) showError() else {
                mainContent?.visibility = View.VISIBLE
                fabDebugger?.visibility = if (selectedDebugger == null) View.GONE else View.VISIBLE
                loadingSpinner?.visibility = View.GONE
                errorText?.visibility = View.GONE
            }

            InitializationStatus.Failed -> {
                showError()
            }

            else -> {
                loadingSpinner?.visibility = View.VISIBLE
                mainContent?.visibility = View.GONE
                fabDebugger?.visibility = View.GONE
                errorText?.visibility = View.GONE
            }
        }
    }

    private fun updateFab(tabItem: MediationInfoUI) {
        fabDebugger?.apply {
            // A missing adapter disables the button but does not hide it by itself.
            isEnabled = !tabItem.missingAdapter
            isAllCaps = false
            setTextColor(requireContext().getColor(R.color.fab_text_color_new))
            val drawable = tabItem.icon?.let { icon -> requireContext().getDrawable(icon.resourceName) }
            val iconSize = this@IntegrationReportFragment.resources.getDimensionPixelSize(R.dimen.fab_drawable_icon_size)
            drawable?.mutate()?.apply {
                setBounds(0, 0, iconSize, iconSize)
            }.let { drawable ->
                setCompoundDrawables(drawable, null, null, null)
            }
            compoundDrawablePadding = this@IntegrationReportFragment.resources.getDimensionPixelSize(R.dimen.fab_drawable_padding)

            // Stored before the visibility decision so that a Succeeded status arriving later can
            // show the button.
            selectedDebugger = tabItem.debugger
            if (tabItem.debugger == null) {
                fabDebugger?.visibility = View.GONE
                return
            } else {
                // Before initialization succeeds the button stays hidden.
                // onInitializationStatusChanged reveals it later through selectedDebugger.
                fabDebugger?.visibility = if (initializationSucceeded) View.VISIBLE else View.GONE
            }
            setOnClickListener {
                // Each debugger value opens its own tool through DeveloperSettingsHelper, except
                // X3M, which launches DebuggingSuiteActivity.
                when (tabItem.debugger) {
                    MediatorDebugger.ADMOB -> DeveloperSettingsHelper.openGoogleAdInspector(requireActivity())
                    MediatorDebugger.MAX -> DeveloperSettingsHelper.openMaxMediationDebugger(requireActivity())
                    MediatorDebugger.MELVELIX -> DeveloperSettingsHelper.openMelveLixTestSuite(requireActivity())
                    MediatorDebugger.FAIRBID -> DeveloperSettingsHelper.openFairbidTestSuite(requireActivity())
                    MediatorDebugger.X3M -> DebuggingSuiteActivity.launch(requireActivity())
                }
            }
        }
    }

    companion object {
        /**
         * Takes no arguments. All data comes from the contract built in onCreate.
         */
        fun newInstance(): IntegrationReportFragment {
            return IntegrationReportFragment()
        }
    }
}
