/*
 * Shows the debugging suite's main menu: a header with the host app's icon, name and app details,
 * plus buttons that open the suite's other screens. onCreate picks real view models when
 * DependencyContainer has an app key, and not-initialized placeholders when it does not.
 * onCreateView wraps the inflated layout in a FrameLayout so a developer settings button can be
 * laid over its bottom edge. onViewCreated opens a main-thread coroutine scope, wires the static
 * buttons, then collects four flows from the two contracts to refresh app info, share it as JSON,
 * show the selected network and toggle the testing tools button. The scope and root layout last
 * only until onDestroyView, while the contracts are kept until onDestroy.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.main.view

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Resources
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.utils.XMediatorToggles
import com.weldedor.android.xmediator.core.debuggingsuite.debug.DeveloperSettingsScreen
import com.weldedor.android.xmediator.core.debuggingsuite.eventviewer.presentation.EventViewerFragment
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.domain.action.ClearSelectedNetwork
import com.weldedor.android.xmediator.core.debuggingsuite.inapp.view.InAppNetworkTestingFragment
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation.AppInfoContract
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation.AppInfoNotInitialized
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation.AppInfoUI
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.presentation.AppInfoViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.appinfo.view.UserInfoFragment
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.report.domain.action.GetAppInfo
import com.weldedor.android.xmediator.core.debuggingsuite.main.presentation.MainMenuContract
import com.weldedor.android.xmediator.core.debuggingsuite.main.presentation.MainMenuNotInitialized
import com.weldedor.android.xmediator.core.debuggingsuite.main.presentation.MainMenuViewModel
import com.weldedor.android.xmediator.core.debuggingsuite.privacy.view.PrivacySettingsFragment
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.RemoteImageView
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.navigateTo
import com.weldedor.android.xmediator.core.debuggingsuite.shared.view.setNetworkImageUrlByName
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain.action.GetAvailableTools
import com.weldedor.android.xmediator.core.debuggingsuite.testingtools.view.TestingToolsFragment
import com.weldedor.android.xmediator.core.debuggingsuite.utils.share
import com.weldedor.android.xmediator.core.debuggingsuite.utils.toJsonString
import com.weldedor.android.xmediator.core.debuggingsuite.x3m.report.view.IntegrationReportFragment
import com.drabenex.xmediator.core.di.DependencyContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class MainMenuFragment : Fragment() {
    /**
     * Both contracts are interfaces, so the rest of the fragment calls them the same way whether
     * onCreate chose a view model or a not-initialized implementation.
     */
    private var mainMenuContract: MainMenuContract? = null
    private var appInfoContract: AppInfoContract? = null
    /**
     * Created fresh in onViewCreated and cancelled in onDestroyView, so the collectors stop before
     * the view is gone and requireView inside them would throw.
     */
    private var scope: CoroutineScope? = null
    /**
     * Set in onCreateView and read with !! in bindViews, which is safe only because onViewCreated,
     * and so bindViews, always runs after onCreateView.
     */
    private var rootLayout: FrameLayout? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // hasAppKey is checked separately for each contract, so each contract falls back to its
        // not-initialized version on its own.
        mainMenuContract = if (DependencyContainer.hasAppKey()) {
            MainMenuViewModel(
                DependencyContainer.getSelectedNetwork,
                GetAvailableTools(DependencyContainer.testingToolsService.value),
                ClearSelectedNetwork(DependencyContainer.selectedNetworkRepository.value)
            )
        } else {
            MainMenuNotInitialized()
        }
        appInfoContract = if (DependencyContainer.hasAppKey()) {
            AppInfoViewModel(GetAppInfo(DependencyContainer.getApplication().applicationContext, DependencyContainer.debuggingSuiteRepository))
        } else {
            AppInfoNotInitialized()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val frameLayout = FrameLayout(requireContext())
        // Inflated with attachToRoot false and then added with MATCH_PARENT, so the layout fills
        // the frame whatever its root's own layout params say.
        inflater.inflate(R.layout.com_weldedor_layout_activity_debugging_suite, frameLayout, false).also {
            frameLayout.addView(it, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
        }
        rootLayout = frameLayout
        return frameLayout
    }

    /**
     * The contracts belong to the fragment rather than its view, so they are cleared here and not
     * in onDestroyView; a view rebuilt from the back stack reuses the same contracts.
     */
    override fun onDestroy() {
        mainMenuContract?.onCleared()
        appInfoContract?.onCleared()
        super.onDestroy()
    }

    override fun onDestroyView() {
        scope?.cancel()
        scope = null
        rootLayout = null
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including a return from a child screen, to hide the action bar
        // again; the status bar color is restored only when the host is DebuggingSuiteActivity,
        // and any other host returns early.
        requireActivity().actionBar?.hide()
        val activity = requireActivity() as? DebuggingSuiteActivity ?: return
        activity.window.statusBarColor = activity.originalStatusBarColor
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The scope must exist before the launches below; bindViews runs first so every button has
        // its listener before any flow emits.
        scope = CoroutineScope(Dispatchers.Main)
        bindViews()

        scope?.launch {
            // Each emission rebinds the whole header, replacing the noData placeholder that
            // bindViews set.
            appInfoContract?.appInfoUI?.collect { appInfo ->
                bindAppInfo(appInfo)
            }
        }

        scope?.launch {
            appInfoContract?.shareAppInfo?.collect {
                // Each share event serializes the emitted value to JSON and passes it to the share
                // helper under the title "App Info".
                share(requireActivity(), "App Info", it.toJsonString())
            }
        }

        scope?.launch {
            mainMenuContract?.selectedNetwork?.collect {
                // The toggle is read again on each emission, so the in-app testing button follows
                // its current value and not the value it had when bindViews ran.
                if (XMediatorToggles.liveTestingEnabled) {
                    requireView().findViewById<View>(R.id.buttonInAppTesting).visibility = View.VISIBLE
                } else {
                    requireView().findViewById<View>(R.id.buttonInAppTesting).visibility = View.GONE
                }

                // The partner banner needs both a non-null network name and the toggle; for
                // example, a null emission or a disabled toggle hides it.
                if (it != null && XMediatorToggles.liveTestingEnabled) {
                    requireView().findViewById<TextView>(R.id.containerSelectedPartnerPartnerName).text = it
                    requireView().findViewById<View>(R.id.containerSelectedPartner).visibility = View.VISIBLE

                    requireView().findViewById<RemoteImageView>(R.id.networkImage).setNetworkImageUrlByName(it)
                } else {
                    requireView().findViewById<View>(R.id.containerSelectedPartner).visibility = View.GONE
                }
            }
        }

        scope?.launch {
            mainMenuContract?.showTestingTools?.collect {
                requireView().findViewById<View>(R.id.buttonTestingTools).apply {
                    if (it) {
                        visibility = View.VISIBLE
                        // The listener is attached only on the visible branch; hiding the button
                        // leaves any listener it already had in place.
                        setOnClickListener(::openTestingTools)
                    } else {
                        visibility = View.GONE
                    }
                }
            }
        }
    }

    private fun bindViews() {
        requireView().findViewById<View>(R.id.iconToolbarClose).setOnClickListener(::closeScreen)
        // Fills the header with placeholder data until appInfoUI emits, so the labels are never
        // blank.
        bindAppInfo(AppInfoUI.noData())
        requireView().findViewById<View>(R.id.buttonShareAppInfo).setOnClickListener(::shareAppInfo)
        requireView().findViewById<View>(R.id.buttonAppInfo).setOnClickListener { navigateTo(UserInfoFragment.newInstance(false)) }
        requireView().findViewById<View>(R.id.buttonIntegrationReport).setOnClickListener { navigateTo(IntegrationReportFragment.newInstance()) }
        requireView().findViewById<View>(R.id.buttonInAppTesting).setOnClickListener { navigateTo(InAppNetworkTestingFragment.newInstance()) }
        requireView().findViewById<View>(R.id.buttonFinishTest).setOnClickListener(::onStopTestClick)
        // Hides the live-testing views right away; the selectedNetwork collector may set the
        // button's visibility again later.
        if (!XMediatorToggles.liveTestingEnabled) {
            requireView().findViewById<View>(R.id.buttonInAppTesting).visibility = View.GONE
            requireView().findViewById<View>(R.id.containerSelectedPartner).visibility = View.GONE
        }
        if (XMediatorToggles.isDebuggingSuiteEventViewerEnabled) {
            requireView().findViewById<View>(R.id.buttonEventViewer).apply {
                visibility = View.VISIBLE
                setOnClickListener { navigateTo(EventViewerFragment.newInstance(false)) }
            }
        }
        requireView().findViewById<View>(R.id.buttonPrivacySettings).apply {
            visibility = View.VISIBLE
            setOnClickListener { navigateTo(PrivacySettingsFragment.newInstance(false)) }
        }
        // Added last, so the developer settings button is drawn over the inflated layout.
        addDeveloperSettingsButton(rootLayout!!)
    }

    private fun closeScreen(view: View) {
        requireActivity().finish()
    }

    private fun shareAppInfo(view: View) {
        appInfoContract?.onShareClicked()
    }

    private fun onStopTestClick(view: View) {
        showStopTestDialog()
    }

    /**
     * The positive button forwards to the contract through finishTest; the negative one does
     * nothing, because the dialog closes itself when either button is pressed.
     */
    private fun showStopTestDialog() {
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.com_weldedor_string_in_app_testing_dialog_title)
            .setMessage(R.string.com_weldedor_string_in_app_testing_dialog_stop_message)
            .setPositiveButton(R.string.com_weldedor_string_in_app_testing_dialog_stop_test, ::finishTest)
            .setNegativeButton(R.string.com_weldedor_string_cancel, ::dismissDialog)
            .show()
    }

    /**
     * The icon and app name come from the package manager for the host package on every call, not
     * from appInfo; only the four labels use the emitted values.
     */
    private fun bindAppInfo(appInfo: AppInfoUI) {
        val context: Context = requireActivity()
        val applicationInfo = context.packageManager.getApplicationInfo(context.packageName, 0)
        val applicationName = context.packageManager.getApplicationLabel(applicationInfo).toString()
        requireView().findViewById<ImageView>(R.id.imageAppIcon).also {
            it.setImageDrawable(context.packageManager.getApplicationIcon(applicationInfo))
        }
        requireView().findViewById<TextView>(R.id.textAppName).text = applicationName
        requireView().findViewById<TextView>(R.id.textAppKey).text = buildLabel(R.string.com_weldedor_string_app_key_label, appInfo.appKey)
        requireView().findViewById<TextView>(R.id.textBundleId).text = buildLabel(R.string.com_weldedor_string_bundle_id_label, appInfo.bundleId)
        requireView().findViewById<TextView>(R.id.textAppVersion).text = buildLabel(R.string.com_weldedor_string_app_version_label, appInfo.appVersion)
        requireView().findViewById<TextView>(R.id.textSdkVersion).text = buildLabel(R.string.com_weldedor_string_sdk_version_text, appInfo.sdkVersion)
    }

    /**
     * Bold and 85% size cover only the label and its ": " suffix. For example, label "App Key"
     * with value "abc" gives "App Key: abc" styled over the first 9 characters, and the value
     * keeps the default style.
     */
    private fun buildLabel(@StringRes labelRes: Int, value: String): SpannableStringBuilder {
        val label = getString(labelRes) + ": "
        return SpannableStringBuilder().apply {
            append(label)
            // The spans are set before the value is appended, so their end index stays at
            // label.length and the value stays outside them.
            setSpan(StyleSpan(Typeface.BOLD), 0, label.length, 0)
            setSpan(RelativeSizeSpan(0.85f), 0, label.length, 0)
            append(value)
        }
    }

    private fun finishTest(dialog: DialogInterface, which: Int) {
        mainMenuContract?.onFinishTestClicked()
    }

    /**
     * Kept only to match the listener signature; the dialog dismisses itself.
     */
    private fun dismissDialog(dialog: DialogInterface, which: Int) {}

    private fun addDeveloperSettingsButton(rootLayout: FrameLayout) {
        // When the toggle is off, no button is created and the layout keeps only the inflated
        // content.
        if (!XMediatorToggles.debuggingSuiteDeveloperSettings) return
        TextView(requireContext()).apply {
            text = "Developer settings"
            setTextColor(requireContext().getColor(R.color.com_weldedor_color_on_background))
            setOnClickListener { openDeveloperSettings(it) }
            // 8dp is converted to pixels with the system display metrics, not the fragment's
            // resources.
            val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics).toInt()
            // Larger bottom padding from API 35 on
            setPadding(padding, padding, padding, padding * (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) 6 else 1))
        }.let {
            // Bottom-center gravity places the text at the foot of the FrameLayout, overlaying
            // whatever the inflated layout draws there.
            FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL
                rootLayout.addView(it, this)
            }
        }
    }

    private fun openDeveloperSettings(view: View) {
        // Hands the current activity to DeveloperSettingsScreen instead of pushing a fragment with
        // navigateTo like the other buttons.
        DeveloperSettingsScreen.showIn(requireActivity(), false)
    }

    private fun openTestingTools(view: View) {
        // Reached only through the listener the showTestingTools collector attaches when that flow
        // emits true.
        navigateTo(TestingToolsFragment.newInstance())
    }
}
