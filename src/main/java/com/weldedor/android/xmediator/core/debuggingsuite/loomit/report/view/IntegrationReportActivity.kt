/*
 * Shows an integration report screen with one tab per mediation. Each tab lists that mediation's
 * networks, shows its SDK and adapter versions, and sets up a floating button that opens that
 * mediation's debugger tool. onCreate picks a view model, then collects two of its flows: the
 * initialization status and the list of mediations, which may arrive in either order. The status
 * decides whether the spinner, the content or the error text shows, and the mediation list
 * rebuilds the tabs and clicks the first one. The fields initializationSucceeded, contentError and
 * selectedDebugger carry what one flow learned into the rendering done for the other.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.utils.CoroutineDispatchers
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class IntegrationReportActivity : Activity() {

    /**
     * Holds either the working view model or the not-initialized variant chosen by getViewModel,
     * so the rest of the class never checks which one it has.
     */
    private lateinit var viewModel: LoomitIntegrationReportContract
    private lateinit var adapter: IntegrationReportAdapter
    private lateinit var loadingSpinner: ProgressBar
    private lateinit var mainContent: LinearLayout
    private lateinit var floatingButton: Button
    private lateinit var initErrorTextView: TextView
    private lateinit var mediatorAdapterInfoContainer: RelativeLayout
    private lateinit var missingMediatorAdapterTextView: TextView
    /**
     * Created in onCreate and cancelled in onDestroy, so both collectors stop before the view
     * model is cleared.
     */
    private lateinit var mainScope: CoroutineScope
    /**
     * True only while the last status received was Succeeded. renderTabs and updateFloatingButton
     * read it to decide whether content and the button may show.
     */
    private var initializationSucceeded = false
    /**
     * Set when the mediation list is empty or a tab's lookup returns null, and reset at the start
     * of each renderTabs. A later Succeeded status then shows the error instead of the content.
     */
    private var contentError = false
    /**
     * Debugger of the tab most recently passed to updateFloatingButton, or null.
     * renderInitializationStatus uses it to decide whether the floating button should appear.
     */
    private var selectedDebugger: MediatorDebugger? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.com_weldedor_layout_activity_integration_report_loomit)
        configureActionBar(this, R.string.com_weldedor_string_integration_report_label, true)
        // The collectors below touch views, which Android allows only on the UI thread, so the
        // scope's dispatcher must be that thread's.
        mainScope = CoroutineScope(CoroutineDispatchers().main)
        viewModel = getViewModel()
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        adapter = IntegrationReportAdapter()
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = adapter

        loadingSpinner = findViewById(R.id.loadingSpinner)
        mainContent = findViewById(R.id.mainContent)
        floatingButton = findViewById(R.id.fabDebugger)
        initErrorTextView = findViewById(R.id.tvErrorInitialization)
        mediatorAdapterInfoContainer = findViewById(R.id.sdkInfoContainer)
        missingMediatorAdapterTextView = findViewById(R.id.tvMissingAdapter)

        // Each flow is collected in its own coroutine because collect suspends until its flow
        // ends, so running them one after the other would hold back the second flow.
        mainScope.launch {
            viewModel.initializationStatus.collect { status ->
                XMediatorLogger.debug(Category.debuggingSuite) { "initialization status received" }
                renderInitializationStatus(status)
            }
        }

        mainScope.launch {
            viewModel.mediationInfo.collect { networks ->
                XMediatorLogger.debug(Category.debuggingSuite) { "mediation info received" }
                renderTabs(networks)
            }
        }
    }

    /**
     * Builds the real view model from the container's services only if the container is
     * initialized. Otherwise it returns the not-initialized contract, so opening the screen early
     * does not touch services that do not exist yet.
     */
    private fun getViewModel(): LoomitIntegrationReportContract {
        return if (DependencyContainer.isInitialized()) {
            LoomitIntegrationReportViewModel(
                GetMediationsInfo(
                    DependencyContainer.mediationService.value,
                    DependencyContainer.networkRepository.value
                ),
                GetInitializationStatus(DependencyContainer.debuggingSuiteRepository.value)
            )
        } else {
            LoomitIntegrationReportNotInitialized()
        }
    }

    /**
     * The scope is cancelled first so no collector renders into views while the view model is
     * being cleared.
     */
    override fun onDestroy() {
        mainScope.cancel()
        viewModel.onCleared()
        super.onDestroy()
    }

    /**
     * Rebuilds every tab for the given list and then clicks the first tab, so the list, the
     * version texts and the floating button fill without a user tap. For example, three mediations
     * give three buttons, each a third of the container's width because their widths are 0 with
     * weight 1.
     */
    private fun renderTabs(mediationsInfo: List<MediationInfoUI>) {
        val tabContainer: LinearLayout = findViewById(R.id.tabContainer)
        tabContainer.removeAllViews()
        contentError = false
        // Change the background color of tabs
        tabContainer.setBackgroundColor(ContextCompat.getColor(this, R.color.tab_background_color))

        // Create a color state list
        val states = arrayOf(
            intArrayOf(android.R.attr.state_selected), // Selected state
            intArrayOf(-android.R.attr.state_selected)  // Unselected state
        )
        // The colors pair up by index with states: selected takes the first color and unselected
        // the second.
        val colors = intArrayOf(
            ContextCompat.getColor(this, R.color.tab_selected_tint), // Selected text and icon color
            ContextCompat.getColor(this, R.color.tab_unselected_tint)   // Unselected text and icon color
        )
        val colorStateList = ColorStateList(states, colors)
        mediationsInfo.forEachIndexed { index, mediationInfo ->
            val button = Button(this).apply {
                text = mediationInfo.name
                layoutParams = LinearLayout.LayoutParams(
                    0,  // Width: 0dp (weight will control the width)
                    ViewGroup.LayoutParams.MATCH_PARENT, // Height: match parent
                    1f  // Weight: 1 for equal distribution
                )
                background = ContextCompat.getDrawable(context, R.drawable.com_weldedor_tab_selector) // Use background selector
                setTextColor(colorStateList) // Apply the color state list
                textSize = 12f
                isAllCaps = false
                gravity = Gravity.CENTER
                setPadding(0, 0, 0, 0)
                stateListAnimator = null
                elevation = 0f

                // Set icon at the top if available
                val iconDrawable = mediationInfo.icon?.let { ContextCompat.getDrawable(context, it.resourceName) }
                // If tab_icon_size is 24 px and tab_icon_top_margin is 4 px, the bounds below run
                // from top 4 to bottom 28, so the icon keeps its 24 px height and moves 4 px down.
                val iconSize = resources.getDimensionPixelSize(R.dimen.tab_icon_size)
                val iconTopMargin = resources.getDimensionPixelSize(R.dimen.tab_icon_top_margin)
                // mutate gives this tab its own drawable state instead of the state shared by
                // every drawable loaded from the same resource. setCompoundDrawables draws with
                // the bounds set here, so without setBounds the icon would not have this size.
                val themedIconDrawable = iconDrawable?.let {
                    DrawableCompat.wrap(it).mutate().apply {
                        setBounds(0, iconTopMargin, iconSize, iconSize + iconTopMargin)
                    }
                }
                // Apply the drawable using setCompoundDrawables
                setCompoundDrawables(null, themedIconDrawable, null, null)

                compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.tab_icon_padding)

                // Set the initial selection for the first tab
                isSelected = index == 0

                // Deselects every child of the container, which are all Buttons added by this
                // method, then fills the list, the version texts and the floating button from the
                // view model's entry for this tab's name.
                setOnClickListener { view ->
                    // Clear the selection for all tabs
                    for (i in 0 until tabContainer.childCount) {
                        (tabContainer.getChildAt(i) as Button).isSelected = false
                    }

                    // Set this tab as selected
                    isSelected = true
                    val itemsForSelectedTab = viewModel.getMediationInfo(mediationInfo.name)
                    // A missing entry marks contentError and shows the error. The return skips
                    // updating the adapter and the button.
                    if (itemsForSelectedTab == null) {
                        contentError = true
                        showInitError()
                        return@setOnClickListener
                    }
                    adapter.updateData(itemsForSelectedTab.networks)

                    mediatorAdapterInfoContainer.visibility = View.VISIBLE
                    // A missing adapter hides the version container and shows a message naming the
                    // mediation instead.
                    if (itemsForSelectedTab.missingAdapter) {
                        mediatorAdapterInfoContainer.visibility = View.GONE
                        missingMediatorAdapterTextView.visibility = View.VISIBLE
                        missingMediatorAdapterTextView.setText("Missing ${itemsForSelectedTab.name} adapter")
                    } else {
                        mediatorAdapterInfoContainer.visibility = View.VISIBLE
                        missingMediatorAdapterTextView.visibility = View.GONE
                        val mediationSdkVersion = findViewById<TextView>(R.id.tvMediationSdkVersion)
                        if (itemsForSelectedTab.sdkVersion.isNullOrEmpty()) {
                            mediationSdkVersion.visibility = View.GONE
                        } else {
                            mediationSdkVersion.visibility = View.VISIBLE
                            mediationSdkVersion.setText(itemsForSelectedTab.sdkVersion)
                        }

                        val mediationAdapterVersion =
                            findViewById<TextView>(R.id.tvMediationAdapterVersion)
                        // The adapter version text is hidden for the X3M debugger whatever its
                        // value. Other debuggers show it only when it is non-empty.
                        if (itemsForSelectedTab.debugger == MediatorDebugger.X3M) {
                            mediationAdapterVersion.visibility = View.GONE
                        } else {
                            if (itemsForSelectedTab.adapterVersion.isNullOrEmpty()) {
                                mediationAdapterVersion.visibility = View.GONE
                            } else {
                                mediationAdapterVersion.visibility = View.VISIBLE
                                mediationAdapterVersion.setText(itemsForSelectedTab.adapterVersion)
                            }
                        }
                    }
                    updateFloatingButton(itemsForSelectedTab)
                }
            }
            tabContainer.addView(button)
        }
        // performClick runs the first tab's listener, so the screen opens on that tab. An empty
        // list leaves nothing to show, so it counts as a content error.
        if (tabContainer.childCount > 0) {
            (tabContainer.getChildAt(0) as Button).performClick()
        } else {
            contentError = true
            showInitError()
        }
        // A status that came before these tabs is applied to them again.
        if (initializationSucceeded) renderInitializationStatus(InitializationStatus.Succeeded)
    }

    /**
     * Configures the floating button for one tab. It is enabled only when the adapter is present
     * and shows the tab's icon on its left.
     */
    private fun updateFloatingButton(selectedItems: MediationInfoUI) {
        floatingButton.isEnabled = !selectedItems.missingAdapter
        floatingButton.isAllCaps = false
        floatingButton.setTextColor(ContextCompat.getColor(this, R.color.fab_text_color_new))
        val iconDrawable = selectedItems.icon?.let { ContextCompat.getDrawable(this, it.resourceName) }
        val iconSize = resources.getDimensionPixelSize(R.dimen.fab_drawable_icon_size)
        val themedIconDrawable = iconDrawable?.let {
            DrawableCompat.wrap(it).mutate().apply {
                setBounds(0, 0, iconSize, iconSize)
            }
        }
        floatingButton.setCompoundDrawables(themedIconDrawable, null, null, null)
        floatingButton.compoundDrawablePadding = resources.getDimensionPixelSize(R.dimen.fab_drawable_padding)

        // Stored before the visibility check so a status that arrives later can still show or hide
        // the button correctly.
        selectedDebugger = selectedItems.debugger
        if (selectedItems.debugger == null) {
            floatingButton.visibility = View.GONE
        } else {
            // The button stays hidden until the status is Succeeded. renderInitializationStatus
            // then shows it based on selectedDebugger.
            floatingButton.visibility = if (initializationSucceeded) View.VISIBLE else View.GONE
            // The listener is replaced on each call, so it always opens the debugger of the most
            // recently selected tab.
            floatingButton.setOnClickListener {
                when (selectedItems.debugger) {
                    MediatorDebugger.MELVELIX -> DeveloperSettingsHelper.openMelveLixTestSuite(this)
                    MediatorDebugger.MAX -> DeveloperSettingsHelper.openMaxMediationDebugger(this)
                    MediatorDebugger.ADMOB -> DeveloperSettingsHelper.openGoogleAdInspector(this)
                    MediatorDebugger.FAIRBID -> DeveloperSettingsHelper.openFairbidTestSuite(this)
                    MediatorDebugger.X3M -> DebuggingSuiteActivity.launch(this)
                }
            }
        }
    }

    /**
     * Records whether initialization succeeded, then picks one of four display states. A success
     * with contentError shows the error, a plain success shows the content, Failed shows the
     * error, and any other status keeps the spinner.
     */
    private fun renderInitializationStatus(initializationStatus: InitializationStatus) {
        XMediatorLogger.debug(Category.debuggingSuite) { "loading initializationStatus: $initializationStatus" }
        initializationSucceeded = initializationStatus == InitializationStatus.Succeeded
        if (initializationStatus == InitializationStatus.Succeeded && contentError) {
            showInitError()
        } else if (initializationStatus == InitializationStatus.Succeeded) {
            mainContent.visibility = View.VISIBLE
            // Until a tab has been rendered, selectedDebugger is null, so a success that arrives
            // before the mediation list leaves the button hidden.
            floatingButton.visibility = if (selectedDebugger == null) View.GONE else View.VISIBLE
            loadingSpinner.visibility = View.GONE
            initErrorTextView.visibility = View.GONE
        } else if (initializationStatus == InitializationStatus.Failed) {
            showInitError()
        } else {
            // Keep showing the spinner
            loadingSpinner.visibility = View.VISIBLE
            mainContent.visibility = View.GONE
            floatingButton.visibility = View.GONE
            initErrorTextView.visibility = View.GONE
        }
    }

    /**
     * Hides everything except the error text. It is shared by failed initialization, an empty
     * mediation list and a tab whose lookup returns null.
     */
    private fun showInitError() {
        loadingSpinner.visibility = View.GONE
        mainContent.visibility = View.GONE
        floatingButton.visibility = View.GONE
        initErrorTextView.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Starts this screen from the given context with an explicit intent and carries no extras,
         * because the screen loads all its data itself.
         */
        fun launch(context: Context) {
            XMediatorLogger.info(Category.debuggingSuite) { "Creating IntegrationReportActivity..." }
            context.startActivity(Intent(context, IntegrationReportActivity::class.java))
        }
    }
}
