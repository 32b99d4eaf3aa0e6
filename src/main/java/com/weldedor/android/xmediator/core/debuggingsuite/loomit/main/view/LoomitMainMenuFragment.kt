/*
 * Builds the debugging suite's main menu: an app info header, a forced A/B test banner, a health
 * check summary and buttons that open other screens. onCreate picks either working view models or
 * not-initialized variants, depending on whether the service locator has an app key. onViewCreated
 * creates a main-thread scope, caches the banner views in initViews, and then collects the view
 * models' flows and RestartBannerStateStore into view updates. The banner is drawn from two
 * inputs: the last forced test stored in a field and the store's current state. Three different
 * flows re-render it. onDestroyView cancels the scope and drops the cached views, and onDestroy
 * clears the view models.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view

import android.content.res.Configuration
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsHelper
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsScreen
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.EventViewerFragment
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.HealthCheckContract
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.HealthCheckFragment
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.HealthCheckNotInitialized
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.HealthCheckViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.healthcheck.presentation.model.HealthCheckSummaryUi
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.domain.action.ResetABTestGroup
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.view.ABTestDialogHelper
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.view.ABTestFragment
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adquality.view.AdQualityFragment
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.adsimulation.AdSimulationConfigFragment
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation.AppInfoContract
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation.AppInfoNotInitialized
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation.AppInfoUI
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation.AppInfoViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.view.UserInfoFragment
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.domain.GetABTestWithForcedGroupsAction
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation.LoomitMainMenuContract
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation.LoomitMainMenuNotInitialized
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation.LoomitMainMenuViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation.RestartBannerState
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation.RestartBannerStateStore
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action.GetAppInfo
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.view.IntegrationReportFragment
import com.weldedor.android.xmediator.core.debuggingsuite.main.presentation.ForcedABTestUI
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.view.PrivacySettingsFragment
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.navigateTo
import com.weldedor.android.xmediator.core.debuggingsuite.utils.configureActionBar
import com.weldedor.android.xmediator.core.debuggingsuite.utils.share
import com.weldedor.android.xmediator.core.debuggingsuite.utils.toJsonString
import com.drabenex.xmediator.core.di.DependencyContainer as ServiceLocator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * The three view-model fields are set in onCreate and cleared in onDestroy, so they last across
 * view recreation, while the scope and cached views last for a single view.
 */
internal class LoomitMainMenuFragment : Fragment() {
  
  var viewModel: LoomitMainMenuContract? = null
  
  var appInfoViewModel: AppInfoContract? = null
  
  var healthCheckViewModel: HealthCheckContract? = null
  
  /**
   * A new scope is created for each view in onViewCreated and cancelled in onDestroyView, so no
   * collector or reset launch outlives the view it updates; it is null before and between views.
   */
  private var scope: CoroutineScope? = null
  
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    
      // Each of the three view models is chosen by its own hasAppKey() check; without a key the
      // NotInitialized variant is used instead of a null field.
      viewModel =
        when {
          ServiceLocator.hasAppKey() ->
            LoomitMainMenuViewModel(
              GetABTestWithForcedGroupsAction(ServiceLocator.abTestService.value),
              ResetABTestGroup(ServiceLocator.abTestService.value),
            )

          else -> LoomitMainMenuNotInitialized()
        }
    
    appInfoViewModel =
      when {
        ServiceLocator.hasAppKey() ->
          AppInfoViewModel(
            GetAppInfo(
              ServiceLocator.getApplication().applicationContext,
              ServiceLocator.debuggingSuiteRepository,
            ),
          )

        else -> AppInfoNotInitialized()
      }
    
    healthCheckViewModel =
      when {
        ServiceLocator.hasAppKey() ->
          HealthCheckViewModel(
            ServiceLocator.healthCheckService.value,
            ServiceLocator.mappingService,
          )

        else -> HealthCheckNotInitialized()
      }
    
    // This is needed so the framework calls onCreateOptionsMenu and onOptionsItemSelected for this
    // fragment.
    setHasOptionsMenu(true)
  }
  
  override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
    // The inflated menu supplies the action_close item that onOptionsItemSelected handles.
    inflater.inflate(R.menu.com_weldedor_menu_close, menu)
  }
  
  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View = inflater.inflate(R.layout.com_weldedor_layout_activity_debugging_suite_loomit, container, false)
  
  /**
   * View models are cleared here rather than in onDestroyView because they belong to the fragment,
   * not to a single view.
   */
  override fun onDestroy() {
    viewModel?.onCleared()
    appInfoViewModel?.onCleared()
    healthCheckViewModel?.onCleared()
    super.onDestroy()
  }
  
  override fun onDestroyView() {
    // Cancelling the scope stops every collector launched in onViewCreated. Nulling the cached
    // views makes showForcedABTestGroup and showLoadingIndicator skip their banner work until
    // initViews runs again.
    scope?.cancel()
    scope = null
    containerSelectedPartner = null
    forcedABTestMessage = null
    forcedGroupText = null
    resetABTestButton = null
    mediatorIconsContainer = null
    super.onDestroyView()
  }
  
  override fun onOptionsItemSelected(item: MenuItem): Boolean =
    if (item.itemId == R.id.action_close) {
      requireActivity().finish()
      true
    } else {
      super.onOptionsItemSelected(item)
    }
  
  override fun onStart() {
    super.onStart()
    // The view model's onResume is triggered from onStart, so it runs on every start of the
    // fragment, not only after onCreate.
    viewModel?.onResume()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    
      configureActionBar(
        activity = requireActivity(),
        titleRes = R.string.com_weldedor_string_title_debugging_suite,
        showBackButton = true,
      )
    
    // Dispatchers.Main makes every collector below update views on the UI thread.
    scope = CoroutineScope(Dispatchers.Main)
    
    // initViews must run before any collector is launched, because the banner code reads the views
    // it caches and returns early while they are null.
    initViews()
    
    scope?.launch {
      // Each emission replaces the AppInfoUI.noData() placeholder that initViews bound.
      appInfoViewModel?.appInfoUI?.collect { bindAppInfo(it) }
    }
    
    scope?.launch {
      // Each share request is serialised to JSON and handed to the system share flow.
      appInfoViewModel?.shareAppInfo?.collect { shareAppInfo(it.toJsonString()) }
    }
    
    scope?.launch {
      // The latest forced test is stored in a field, so the restart-state and loading collectors
      // can redraw the banner with it later.
      viewModel?.forcedAbTest?.collect { forcedABTestUi ->
        this@LoomitMainMenuFragment.forcedABTestUi = forcedABTestUi
        showForcedABTestGroup()
      }
    }
    
    scope?.launch {
      // The emitted state is ignored because showForcedABTestGroup reads the store's current value
      // itself.
      RestartBannerStateStore.state.collect { _ ->
        showForcedABTestGroup()
      }
    }
    
    scope?.launch {
      // While loading, showLoadingIndicator forces the banner to GONE. When loading ends, the
      // banner is fully recomputed rather than only restored.
      viewModel?.isLoading?.collect { isLoading -> showLoadingIndicator(isLoading)
      // Recalculate banner visibility after loading completes
      if (!isLoading) showForcedABTestGroup()
      }
    }
    
    scope?.launch {
      // The health check title and section are shown or hidden together.
      healthCheckViewModel?.isHealthCheckEnabled?.collect { enabled ->
        requireView().findViewById<View>(R.id.healthCheckTitle).visibility =
          if (enabled) View.VISIBLE else View.GONE
        requireView().findViewById<View>(R.id.healthCheckSection).visibility =
          if (enabled) View.VISIBLE else View.GONE
      }
    }
    
    scope?.launch {
      healthCheckViewModel?.healthCheckSummary?.collect { summary ->
        bindHealthCheckSummary(summary)
      }
    }
  }
  
  /**
   * Not cleared in onDestroyView, so a recreated view draws the previous forced test until the
   * flow emits again.
   */
  private var forcedABTestUi: ForcedABTestUI? = null

  private var containerSelectedPartner: View? = null
  private var forcedABTestMessage: TextView? = null
  private var forcedGroupText: TextView? = null
  private var resetABTestButton: Button? = null
  private var mediatorIconsContainer: LinearLayout? = null

  // Last visibility applied to the forced A/B test banner, restored when loading ends
  private var bannerVisibility: Int = View.GONE

  /**
   * Applies the correct banner state in response to the [RestartBannerState] and current A/B test data.
   * Highlighted colors and text are determined by the state; mediator icons are only shown when a forced A/B group exists.
   */
  private fun showForcedABTestGroup() {
    val stateValue = com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation.RestartBannerStateStore.state.value
    val forcedAbTestValue = forcedABTestUi
    // Returns silently until initViews has run, or after onDestroyView. The cast throws if the
    // containerSelectedPartner view is not a LinearLayout.
    val container = (containerSelectedPartner ?: return) as LinearLayout
    val message = forcedABTestMessage ?: return
    val group = forcedGroupText ?: return
    val resetButton = resetABTestButton ?: return
    val mediatorIcons = mediatorIconsContainer ?: return

    // With no forced test, only the AFTER_RESET state keeps the banner, showing the
    // restart-to-original message without group, icons or reset button; every other state hides
    // it.
    if (forcedAbTestValue == null) {
      if (stateValue == com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation.RestartBannerState.AFTER_RESET) {
        // Keep showing yellow banner with restart message even after reset
        container.setBackgroundResource(R.drawable.com_weldedor_drawable_container_selected_partner_yellow)
        message.setText(R.string.com_weldedor_string_ab_testing_banner_restart_to_original)
        group.visibility = View.GONE
        mediatorIcons.removeAllViews()
        resetButton.visibility = View.GONE
        container.visibility = View.VISIBLE
        bannerVisibility = View.VISIBLE
      } else {
        container.visibility = View.GONE
        bannerVisibility = View.GONE
      }
      return
    }

    // The same container is passed both as the layout that gets the background and as the view
    // made visible.
    bindForcedABTestGroup(
      layout = container,
      messageView = message,
      groupView = group,
      resetView = resetButton,
      iconsView = mediatorIcons,
      containerView = container,
      forcedABTestUi = forcedAbTestValue,
      state = stateValue
    )
  }

  private fun initViews() {
    // The message is looked up inside the banner container, while the other views are looked up in
    // the whole fragment view.
    val container = requireView().findViewById<View>(R.id.containerSelectedPartner)
    containerSelectedPartner = container
    forcedABTestMessage = container.findViewById(R.id.ab_test_force_message)
    forcedGroupText = requireView().findViewById(R.id.forcedGroup)
    resetABTestButton = requireView().findViewById(R.id.buttonResetABTest)
    mediatorIconsContainer = requireView().findViewById(R.id.mediatorIconsContainer)

    // Placeholders are shown before the first emissions. Summary (0, 0, 0) is not all-clear,
    // because the low count is not above 0, so all three labels show, the rows stack and every
    // icon is dimmed to 0.35.
    bindAppInfo(AppInfoUI.noData())
    bindHealthCheckSummary(HealthCheckSummaryUi.Success(0, 0, 0))
    requireView().findViewById<View>(R.id.buttonShareAppInfo).setOnClickListener {
      appInfoViewModel?.onShareClicked()
    }
    requireView().findViewById<View>(R.id.healthCheckSection).setOnClickListener {
      openHealthCheck()
    }
    
      requireView().findViewById<View>(R.id.buttonAppInfo).setOnClickListener { openUserInfo() }
    
    requireView().findViewById<View>(R.id.buttonIntegrationReport).setOnClickListener {
      openIntegrationReport()
    }
    
      requireView().findViewById<View>(R.id.buttonABTesting).setOnClickListener {
        openABTesting()
      }
    
    // When the toggle is off, the event viewer button keeps whatever visibility the layout gives
    // it and gets no listener.
    if (XMediatorToggles.isDebuggingSuiteEventViewerEnabled) {
      requireView().findViewById<View>(R.id.buttonEventViewer).apply {
        visibility = View.VISIBLE
        setOnClickListener { openEventViewer() }
      }
    }

    // Privacy, ad quality and ad simulation buttons are always made visible, whatever their
    // visibility in the layout.
    requireView().findViewById<View>(R.id.buttonPrivacySettings).apply {
      visibility = View.VISIBLE
      setOnClickListener { openPrivacySettings() }
    }

    requireView().findViewById<View>(R.id.buttonAdQuality).apply {
      visibility = View.VISIBLE
      setOnClickListener { openAdQuality() }
    }

    requireView().findViewById<View>(R.id.buttonAdSimulationConfig).apply {
      visibility = View.VISIBLE
      setOnClickListener { openAdSimulation() }
    }


    bindDeveloperSettings()
  }

  private fun openAdSimulation() {
    navigateTo(AdSimulationConfigFragment.newInstance())
  }

  private fun openAdQuality() {
    navigateTo(AdQualityFragment.newInstance(true))
  }

  private fun openPrivacySettings() {
    navigateTo(PrivacySettingsFragment.newInstance(true))
  }

  private fun openEventViewer() {
    navigateTo(EventViewerFragment.newInstance(true))
  }

  private fun openHealthCheck() {
    navigateTo(HealthCheckFragment.newInstance(isInAltoDSv4 = true))
  }

  private fun openUserInfo() {
    navigateTo(UserInfoFragment.newInstance(true))
  }

  private fun openIntegrationReport() {
    navigateTo(IntegrationReportFragment.newInstance())
  }

  private fun openABTesting() {
    navigateTo(ABTestFragment.newInstance())
  }

  /**
   * Shows or hides the loading indicator. While loading, the forced A/B test banner is hidden;
   * afterwards it gets back the visibility last applied by showForcedABTestGroup().
   */
  private fun showLoadingIndicator(show: Boolean) {
    // The spinner and the banner are driven by the same flag.
    requireView().findViewById<ProgressBar>(R.id.progressBarLoading).visibility = if (show) View.VISIBLE else View.GONE
    containerSelectedPartner?.apply {
      // Example: if the banner was VISIBLE, it goes GONE while loading and returns to VISIBLE from
      // bannerVisibility once loading ends.
      visibility = if (show) View.GONE else bannerVisibility
    }
  }

  private fun bindDeveloperSettings() {
    // When the toggle is off, the developer settings text keeps the layout's default visibility
    // and text and gets no click handler.
    if (!XMediatorToggles.debuggingSuiteDeveloperSettings) {
      return
    }

    val developerSettingsText = requireView().findViewById<TextView>(R.id.developerSettingsText)
    developerSettingsText.visibility = View.VISIBLE

    // Only a custom country code changes the label and colours it with the accent colour;
    // otherwise the layout's text and colour stay.
    if (DeveloperSettingsHelper.customCountryCode != null) {
      developerSettingsText.text = getString(R.string.developer_settings_label_country, DeveloperSettingsHelper.customCountryCode)
      developerSettingsText.setTextColor(resources.getColor(R.color.com_weldedor_color_accent))
    }

    developerSettingsText.setOnClickListener { DeveloperSettingsScreen.showIn(requireActivity(), true) }
  }

  private fun bindAppInfo(ui: AppInfoUI) {
    val activity = requireActivity()
    val packageManager = activity.packageManager
    
    // The app name and icon come from the PackageManager entry for this app's own package on every
    // bind, not from the AppInfoUI.
    val applicationInfo = packageManager.getApplicationInfo(activity.packageName, 0)
    val applicationName = packageManager.getApplicationLabel(applicationInfo).toString()
    val applicationIcon = packageManager.getApplicationIcon(applicationInfo)
    
    requireView().findViewById<ImageView>(R.id.imageAppIcon).setImageDrawable(applicationIcon)
    requireView().findViewById<TextView>(R.id.textAppName).text = applicationName
    
    requireView().findViewById<TextView>(R.id.textAppKey).text =
      formatLabel(R.string.com_weldedor_string_app_key_label, ui.appKey)
    
    requireView().findViewById<TextView>(R.id.textBundleId).text =
      formatLabel(R.string.com_weldedor_string_bundle_id_label, ui.bundleId)

    requireView().findViewById<TextView>(R.id.textAppVersion).text =
      formatLabel(R.string.com_weldedor_string_app_version_label, ui.appVersion)

    requireView().findViewById<TextView>(R.id.textSdkVersion).text =
      formatLabel(R.string.com_weldedor_string_sdk_version_text, ui.sdkVersion)

    // The Unity row is hidden whenever the version is null, so an earlier value does not stay on
    // screen after a rebind.
    val unityVersion = ui.unityPackageVersion
    if (unityVersion != null) {
      val unityVersionTextView = requireView().findViewById<TextView>(R.id.unityPackageVersion)
      unityVersionTextView.visibility = View.VISIBLE
      unityVersionTextView.text = formatLabel(
        R.string.com_weldedor_string_unity_package_version_label,
        unityVersion,
      )
    } else {
      requireView().findViewById<TextView>(R.id.unityPackageVersion).visibility = View.GONE
    }
  }

  private fun shareAppInfo(appInfo: String) {
    share(requireActivity(), "App Info", appInfo)
  }

  private fun formatLabel(@StringRes labelRes: Int, value: String): SpannableStringBuilder {
    // The label gets ": " appended, and both spans cover only that label range. Example: a label
    // resolving to "Key" becomes "Key: " of length 5, so the bold and 0.85 size spans cover 0 to
    // 5, and the value is appended at index 5.
    val label = "${getString(labelRes)}: "
    return SpannableStringBuilder().apply {
      append(label)
      setSpan(StyleSpan(Typeface.BOLD), 0, label.length, 0)
      setSpan(RelativeSizeSpan(0.85f), 0, label.length, 0)
      append(value)
    }
  }

  private fun bindHealthCheckSummary(summaryUi: HealthCheckSummaryUi) {
    when (summaryUi) {
      is HealthCheckSummaryUi.Success -> {
        requireView().findViewById<View>(R.id.healthCheckColumnsContainer).visibility = View.VISIBLE
        requireView().findViewById<View>(R.id.healthCheckInitFailedContainer).visibility = View.GONE

        // All-clear means no high or mid issues and at least one low one. (0, 0, 3) is all-clear:
        // labels hidden, rows side by side. (0, 0, 0) and (1, 0, 3) are not.
        val allClear = summaryUi.highPriorityCount == 0 && summaryUi.midPriorityCount == 0 && summaryUi.lowPriorityCount > 0
        val labelVisibility = if (allClear) {
          View.GONE
        } else {
          View.VISIBLE
        }

        requireView().findViewById<TextView>(R.id.textHighPriorityLabel).visibility = labelVisibility
        requireView().findViewById<TextView>(R.id.textMidPriorityLabel).visibility = labelVisibility
        requireView().findViewById<TextView>(R.id.textLowPriorityLabel).visibility = labelVisibility

        // Each row's layout is switched before its alpha and count text are set below.
        bindPriorityRow(
          requireView().findViewById<ImageView>(R.id.textHighPriorityIcon),
          requireView().findViewById<TextView>(R.id.textHighPriorityCount),
          allClear,
        )
        bindPriorityRow(
          requireView().findViewById<ImageView>(R.id.textMidPriorityIcon),
          requireView().findViewById<TextView>(R.id.textMidPriorityCount),
          allClear,
        )
        bindPriorityRow(
          requireView().findViewById<ImageView>(R.id.textLowPriorityIcon),
          requireView().findViewById<TextView>(R.id.textLowPriorityCount),
          allClear,
        )

        // Icons with a zero count are dimmed to 0.35 alpha. getQuantityString picks the plural
        // form from the count and also formats the count into the text.
        requireView().findViewById<ImageView>(R.id.textHighPriorityIcon).alpha = if (summaryUi.highPriorityCount == 0) 0.35f else 1.0f
        requireView().findViewById<TextView>(R.id.textHighPriorityCount).text = resources.getQuantityString(
          R.plurals.com_weldedor_string_loomit_main_health_check_issues_count,
          summaryUi.highPriorityCount,
          summaryUi.highPriorityCount,
        )

        requireView().findViewById<ImageView>(R.id.textMidPriorityIcon).alpha = if (summaryUi.midPriorityCount == 0) 0.35f else 1.0f
        requireView().findViewById<TextView>(R.id.textMidPriorityCount).text = resources.getQuantityString(
          R.plurals.com_weldedor_string_loomit_main_health_check_issues_count,
          summaryUi.midPriorityCount,
          summaryUi.midPriorityCount,
        )

        requireView().findViewById<ImageView>(R.id.textLowPriorityIcon).alpha = if (summaryUi.lowPriorityCount == 0) 0.35f else 1.0f
        requireView().findViewById<TextView>(R.id.textLowPriorityCount).text = resources.getQuantityString(
          R.plurals.com_weldedor_string_loomit_main_health_check_issues_count,
          summaryUi.lowPriorityCount,
          summaryUi.lowPriorityCount,
        )
      }

      is HealthCheckSummaryUi.InitFailed -> {
        // A failed init hides the three count columns and shows the failure container instead.
        requireView().findViewById<View>(R.id.healthCheckColumnsContainer).visibility = View.GONE
        requireView().findViewById<View>(R.id.healthCheckInitFailedContainer).visibility = View.VISIBLE
      }
    }
  }

  /**
   * Configures a priority row: icon and count side by side and centered when [allClear],
   * stacked and horizontally centered otherwise.
   */
  private fun bindPriorityRow(icon: ImageView, count: TextView, allClear: Boolean) {
    // If the icon's parent is not a LinearLayout, the row is left entirely unchanged.
    val parent = icon.parent as? LinearLayout ?: return
    // When all-clear, use horizontal centered layout; otherwise stack icon above count
    parent.orientation = if (allClear) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
    parent.gravity = if (allClear) Gravity.CENTER else Gravity.CENTER_HORIZONTAL

    val density = resources.displayMetrics.density
    val iconSizeDp = if (allClear) 20 else 28
    // dp are converted to px by density and truncated. At density 2.0, 28 dp becomes 56 px stacked
    // and 20 dp becomes 40 px all-clear.
    val iconSizePx = (iconSizeDp * density).toInt()
    icon.layoutParams.width = iconSizePx
    icon.layoutParams.height = iconSizePx

    // If the count view does not have LinearLayout params, the icon resize above still applies,
    // but the margins are left unchanged.
    val countParams = count.layoutParams as? LinearLayout.LayoutParams ?: return
    // When all-clear, add start margin to count; otherwise add margin below icon
    if (allClear) {
      countParams.topMargin = 0
      countParams.marginStart = (6 * density).toInt()
    } else {
      countParams.topMargin = (2 * density).toInt()
      countParams.marginStart = 0
    }
    // The params are assigned back so the changed margins take effect in layout.
    count.layoutParams = countParams
  }




  private fun bindForcedABTestGroup(
    layout: LinearLayout,
    messageView: TextView,
    groupView: TextView,
    resetView: Button,
    iconsView: LinearLayout,
    containerView: View,
    forcedABTestUi: ForcedABTestUI,
    state: RestartBannerState
  ) {
    // Locale.ROOT keeps the uppercase result independent of the device locale, for example for the
    // Turkish dotted i.
    val selectedGroup = forcedABTestUi.group.uppercase(Locale.ROOT)
    // Set banner color and text based on the current state
    if (state == RestartBannerState.AFTER_FORCE_SET) {
      messageView.setText(R.string.com_weldedor_string_ab_testing_banner_restart_to_force)
      layout.setBackgroundResource(R.drawable.com_weldedor_drawable_container_selected_partner_yellow)
      // Reset button text should reflect which group was forced
      resetView.text = getString(R.string.com_weldedor_string_ab_testing_undo_force_group, selectedGroup)
    } else {
      // The layout's message; the background stays the layout's yellow in every state.
      messageView.setText(R.string.com_weldedor_string_ab_testing_force_message_banner)
    }
    resetView.visibility = View.VISIBLE
    // The listener is replaced on every render and captures this forced test, so a reset targets
    // the test that was shown when the banner was last drawn.
    resetView.setOnClickListener {
      confirmResetABTest(forcedABTestUi)
    }
    groupView.apply {
      visibility = View.VISIBLE
      text = selectedGroup
    }

    // The resourceName values are passed to setImageResource, so each one is used as a drawable
    // resource id.
    val mediatorIcons = forcedABTestUi.mediators.map { it.resourceName }
    val density = resources.displayMetrics.density
    // 24dp in landscape, 40dp in portrait
    val iconSizeDp = if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) 24 else 40
    val iconSize = (iconSizeDp * density).toInt()
    // Every icon after the first gets an 8 dp start margin. Three portrait icons at density 2.0
    // are 80 px each with two 16 px gaps, 272 px in all.
    val spacing = (8 * density).toInt()
    // Old icons are removed first so repeated renders do not stack duplicates.
    iconsView.removeAllViews()
    mediatorIcons.forEachIndexed { index, icon ->
      iconsView.addView(ImageView(requireContext()).apply {
        setImageResource(icon)
        layoutParams = LinearLayout.LayoutParams(iconSize, iconSize).apply {
          if (index > 0) {
            marginStart = spacing
          }
        }
      })
    }

    containerView.visibility = View.VISIBLE
    // Recorded so showLoadingIndicator brings the banner back when loading ends.
    bannerVisibility = View.VISIBLE
  }

  private fun confirmResetABTest(forcedABTestUi: ForcedABTestUI) {
    // After a force, the store is cleared and the reset runs with no dialog. In any other state, a
    // dialog asks first and the confirmed path sets AFTER_RESET instead. This choice decides
    // whether the banner later disappears or shows the restart message.
    if (com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation.RestartBannerStateStore.state.value == com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation.RestartBannerState.AFTER_FORCE_SET) {
      // Reset directly without showing the confirmation dialog
      com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation.RestartBannerStateStore.clear()
      // The reset runs in the view's scope, so destroying the view before it finishes cancels it.
      scope?.launch { viewModel?.resetABTest(forcedABTestUi.abTestId) }
    } else {
      ABTestDialogHelper.showResetGroupDialog(this.requireContext()) { onResetABTestConfirmed(forcedABTestUi) }
    }
  }

  private fun onResetABTestConfirmed(forcedABTestUi: ForcedABTestUI) {
    // Update state to AFTER_RESET after reset to notify the banner to change accordingly
    com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation.RestartBannerStateStore.setState(com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.presentation.RestartBannerState.AFTER_RESET)
    scope?.launch {
      viewModel?.resetABTest(forcedABTestUi.abTestId)
    }
  }
}
