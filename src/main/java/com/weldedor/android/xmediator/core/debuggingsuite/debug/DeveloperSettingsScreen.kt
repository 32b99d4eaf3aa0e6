/*
 * Builds a full-screen developer panel that sits over an activity's content: a toolbar above a
 * scrolling list of tappable rows grouped under section headers. The companion's showIn adds the
 * screen, and init then sets up the screen, the toolbar and the list in that order. Each row comes
 * from addSpinnerActionButton, which inflates a two-line item, can show a spinner, and passes the
 * row view and the current choice to the row's action. Some actions write new text into that row's
 * second line. Most actions forward to DeveloperSettingsHelper, the dependency container, the ads
 * API or reflection, and report back through toasts or the logger.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.debug

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.weldedor.android.xmediator.core.api.XMediatorAds
import com.weldedor.android.xmediator.core.debuggingsuite.adrepository.view.AdRepositoryInspectorScreen
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.main.view.widget.LoomitToolbar
import com.weldedor.android.xmediator.core.debuggingsuite.memory.view.MemoryInspectorScreen
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.DebuggingSuite
import kotlinx.coroutines.runBlocking
import java.lang.reflect.Method
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Build
import android.widget.ArrayAdapter
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.Switch
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.PackageManagerServiceDefault
import com.weldedor.android.xmediator.core.debuggingsuite.utils.toPx
import com.weldedor.android.xmediator.core.internal.MemorySampler as MemoryMonitorDefault
import com.weldedor.android.xmediator.core.internal.AppRunState as MemoryMonitorStatus
import com.drabenex.xmediator.core.di.DependencyContainer as ServiceLocator

/**
 * A vertical LinearLayout that is the whole screen. It is built only in code, from an Activity and
 * the isLoomit flag that picks the toolbar colour. The JvmOverloads constructor lets attrs and the
 * style arguments default to null and zero.
 */
@SuppressLint("ViewConstructor")
internal class DeveloperSettingsScreen @JvmOverloads constructor(
    activity: Activity,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0,
    isLoomit: Boolean,
) : LinearLayout(
    activity, attrs, defStyleAttr, defStyleRes
) {
    /**
     * The order matters because a vertical LinearLayout stacks children in the order they are
     * added. The toolbar must be added before the scroll view to appear above it.
     */
    init {
        setupScreenView(context)
        addToolbar(context, isLoomit)
        setupScrollView(activity)
    }

    /**
     * Because isClickable is set, the screen takes taps itself, so touches on its empty areas do
     * not reach the activity views it covers.
     */
    private fun setupScreenView(context: Context) {
        orientation = VERTICAL
        isClickable = true
        fitsSystemWindows = true
        setBackgroundColor(context.getColor(R.color.com_weldedor_color_background))
    }

    /**
     * Each addTitle or add*Button call appends one view to the inner LinearLayout, so rows appear
     * in call order. Every description is computed here, at build time, and only the rows whose
     * actions call refreshDescription change it later.
     */
    private fun setupScrollView(activity: Activity) {
        val scrollView = ScrollView(activity).apply {
            // ScrollView has no orientation, so this sets the screen's own orientation
            orientation = VERTICAL
            addView(
                LinearLayout(activity).apply {
                    orientation = VERTICAL
                    addTitle("Acme Tools")
                    addActionButton("Smart Buffer", "Ad Repository inspector") {
                        showAdRepositoryInspector(activity)
                    }
                    // The row view is handed to showMemoryInspector so the status line can be
                    // rewritten through the callback given to the inspector.
                    addSpinnerActionButton("Memory Inspector", memoryMonitorStatusText()) { view, _ ->
                        showMemoryInspector(activity, view)
                    }
                    // getGoogleAppId can return null, and toString then shows the text "null" as
                    // the description. A tap copies the ID only when it is not null.
                    addActionButton(
                        title = "Google App Id",
                        description = getGoogleAppId(context).toString(),
                    ) {
                        copyGoogleAppId()
                    }
                    // Nothing appears on screen for this row; the output goes wherever
                    // dumpReferenceTables writes, and a failure is only logged.
                    addActionButton("Dump JNI", "Logs the content of the JNI table to the console") {
                        dumpJniTablesAction()
                    }
                    addActionButton("Clear Cookies", "Remove all stored cookies from the sdk") {
                        clearCookiesAction()
                    }
                    // The description reads the custom country code once, while the screen is
                    // built. After the dialog sets a new value, this text stays the same until the
                    // screen is built again.
                    addActionButton(
                        title = "Set fake country code",
                        description = DeveloperSettingsHelper.customCountryCode?.let {
                            "Current fake country code ($it)"
                        } ?: "Not set",
                    ) {
                        showCountryCodeDialog()
                    }
                    if (ServiceLocator.hasAppKey()) {
                        // runBlocking holds the calling thread, which is the UI thread during
                        // construction, until getOrCreateId returns. The row is only added when
                        // ServiceLocator.hasAppKey is true.
                        runBlocking {
                            // The id is fetched before the row exists, so the description holds
                            // the id from build time. Tapping the row replaces it through
                            // refreshXifa.
                            addSpinnerActionButton(
                                "Generate new Xifa",
                                "Xifa: ${ServiceLocator.advertisingIdSource.value.getOrCreateId()}",
                            ) { view, _ ->
                                refreshXifa(view)
                            }
                        }
                    }

                    // The test-mode block is inserted here, between the tool rows and the ads API
                    // section.
                    addTestModeOverride()

                    addTitle("Acme Simplified API")
                    // The readiness rows report whatever isReady returns at the moment of the tap.
                    // The show rows pass the activity, because show takes one.
                    addActionButton(
                        title = "Is ready any Interstitial?",
                        description = "Calls XMediatorAds.Interstitial.isReady() SDK API"
                    ) {
                        showInterstitialReadyToast()
                    }

                    addActionButton(
                        title = "Show any Interstitial",
                        description = "Calls XMediatorAds.Interstitial.show() SDK API"
                    ) {
                        showInterstitialAction(activity)
                    }

                    addActionButton(
                        title = "Is ready any Rewarded?",
                        description = "Calls XMediatorAds.Rewarded.isReady() SDK API"
                    ) {
                        showRewardedReadyToast()
                    }

                    addActionButton(
                        title = "Show any Rewarded",
                        description = "Calls XMediatorAds.Rewarded.show() SDK API"
                    ) {
                        showRewardedAction(activity)
                    }

                    addTitle("Network's SDK Tools")
                    addActionButton(
                        title = "Open Google's AdInspector",
                        description = "Launches Google's AdInspector",
                    ) {
                        openGoogleAdInspectorAction()
                    }
                    addActionButton(
                        title = "Open Max's Mediation Debugger",
                        description = "Launches Mediation Debugger"
                    ) {
                        openMaxMediationDebuggerAction()
                    }
                    addActionButton(
                        title = "Open Max's Creative Debugger",
                        description = "Launches Creative Debugger"
                    ) {
                        openCreativeDebuggerAction()
                    }
                    addActionButton(
                        title = "Open MelveLix's Test Suite",
                        description = "Launches Melvelix's Integration Test Suite"
                    ) {
                        openMelveLixTestSuiteAction()
                    }
                    addActionButton(
                        title = "Show logs of MelveLix's Integration Helper",
                        description = "Logs Melvelix's Integration Helper"
                    ) {
                        openMelveLixIntegrationHelperAction()
                    }
                    addActionButton(
                        title = "Open Fairbid Test suite",
                        description = "Launches Test suite"
                    ) {
                        openFairbidTestSuiteAction(activity)
                    }
                    addActionButton(
                        title = "Open Yandex Debug Panel",
                        description = "Launches Debug Panel"
                    ) {
                        openYandexDebugPanelAction(activity)
                    }
                    // With a non-empty set the row shows a spinner. Its first entry, "admob", is
                    // passed on a tap until another entry is picked, because setOf keeps insertion
                    // order.
                    addSpinnerActionButton(
                        title = "Open AppHarbr Integration Dashboard",
                        description = "Launches AppHarbr Integration Dashboard",
                        values = setOf(
                            "admob",
                            "gam",
                            "melvelix",
                            "max",
                        ),
                    ) { _, networkName ->
                        openAppHarbrDashboardAction(networkName)
                    }
                },
                LayoutParams(MATCH_PARENT, MATCH_PARENT),
            )
        }
        // Added after the toolbar, so the scrolling list sits below it.
        addView(scrollView, LayoutParams(MATCH_PARENT, MATCH_PARENT))
    }

    /**
     * The toolbar height is 48 dp converted to pixels with the system display metrics, and
     * actionBarElevation holds that height. The navigation arrow is the only close control: it
     * removes the screen from its parent.
     */
    private fun addToolbar(context: Context, isLoomit: Boolean) {
        val actionBarElevation = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, 48f, Resources.getSystem().displayMetrics
        ).toInt()
        addView(
            LoomitToolbar(context).apply {
                setTitle("Developer Settings \uD83D\uDC1B")
                // isLoomit only chooses between two background colours; the title and behaviour
                // stay the same.
                if (isLoomit) {
                    setBackgroundColor(context.getColor(R.color.com_weldedor_color_loomit_blue))
                } else {
                    setBackgroundColor(context.getColor(R.color.com_weldedor_color_x3m_red))
                }
                showNavigationAsArrow()
                setNavigationAction {
                    removeFromParent()
                }
            },
            LayoutParams(MATCH_PARENT, actionBarElevation)
        )
    }

    /**
     * Only a ViewGroup parent can drop the view. With no parent, for example after an earlier
     * removal, nothing happens, so a second call does nothing.
     */
    private fun removeFromParent() {
        when (val parent = parent) {
            is ViewGroup -> {
                parent.removeView(this)
            }
        }
    }

    private fun dumpJniTablesAction() {
        dumpJniTable()
    }

    /**
     * The value returned by clearCookies is printed as it is in the toast.
     */
    private fun clearCookiesAction() {
        val cookiesWereRemoved = ServiceLocator.clearCookies()
        Toast.makeText(context, "Cookies were removed : $cookiesWereRemoved", Toast.LENGTH_SHORT)
            .show()
    }

    /**
     * With a null app ID, nothing is copied and no toast appears.
     */
    private fun copyGoogleAppId() {
        getGoogleAppId(context)?.let {
            copyToClipboard(context, it)
        }
    }

    private fun showAdRepositoryInspector(activity: Activity) {
        AdRepositoryInspectorScreen.showIn(activity = activity)
    }

    private fun openGoogleAdInspectorAction() {
        DeveloperSettingsHelper.openGoogleAdInspector(context)
    }

    private fun openMaxMediationDebuggerAction() {
        DeveloperSettingsHelper.openMaxMediationDebugger(context)
    }

    private fun openCreativeDebuggerAction() {
        DeveloperSettingsHelper.openCreativeDebugger(context)
    }

    private fun openMelveLixTestSuiteAction() {
        DeveloperSettingsHelper.openMelveLixTestSuite(context)
    }

    private fun openMelveLixIntegrationHelperAction() {
        DeveloperSettingsHelper.openMelveLixIntegrationHelper(context)
    }

    /**
     * The result is logged under the DebuggingSuite category and also shown as a short toast.
     */
    private fun showInterstitialReadyToast() {
        val isInterstitialReady = XMediatorAds.interstitial.isReady()
        XMediatorLogger.debug(Category.DebuggingSuite) { "Is any Interstitial ready: $isInterstitialReady" }
        val message = "Interstitial is ready: $isInterstitialReady"
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    private fun showInterstitialAction(activity: Activity) {
        XMediatorAds.interstitial.show(activity)
    }

    private fun showRewardedAction(activity: Activity) {
        XMediatorAds.rewarded.show(activity)
    }

    private fun showRewardedReadyToast() {
        val isRewardedReady = XMediatorAds.rewarded.isReady()
        XMediatorLogger.debug(Category.DebuggingSuite) { "Is any Rewarded ready: $isRewardedReady" }
        val message = "Rewarded is ready: $isRewardedReady"
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * runBlocking holds the calling thread, which is the UI thread for a click, for both calls.
     * invalidateCachedId runs before getOrCreateId, and the value the second call returns is
     * written into the tapped row.
     */
    private fun refreshXifa(view: View) {
        runBlocking {
            val advertisingIdSource = ServiceLocator.advertisingIdSource.value
            advertisingIdSource.invalidateCachedId()
            refreshDescription(view, "Xifa: ${advertisingIdSource.getOrCreateId()}")
        }
    }

    private fun refreshMemoryStatus(view: View) {
        val text = memoryMonitorStatusText()
        refreshDescription(view, text)
    }
    /**
     * text2 is the description TextView inside a row made by addSpinnerActionButton, so view must
     * be such a row.
     */
    private fun refreshDescription(view: View, text: String) {
        view.findViewById<TextView>(R.id.text2).text = text
    }

    /**
     * The callback handed to the inspector reads the monitor status again into this row, so the
     * "Status:" line can change while the screen stays open.
     */
    private fun showMemoryInspector(
        activity: Activity,
        view: View,
    ) {
        MemoryInspectorScreen.showIn(activity) { refreshMemoryStatus(view) }
    }

    private fun openFairbidTestSuiteAction(activity: Activity) {
        DeveloperSettingsHelper.openFairbidTestSuite(activity)
    }

    private fun openYandexDebugPanelAction(activity: Activity) {
        openYandexDebugPanel(activity)
    }

    private fun openAppHarbrDashboardAction(networkName: String?) {
        DeveloperSettingsHelper.openAppHarbrIntegrationDashboard(networkName)
    }

    /**
     * The field starts filled with the current code. On Set, blank input (empty or spaces only)
     * becomes null. Any other text is passed exactly as typed, so " ES " keeps its spaces.
     */
    private fun showCountryCodeDialog() {
        val editText = EditText(context).apply {
            hint = "Enter country code, or empty to reset"
            DeveloperSettingsHelper.customCountryCode?.let { setText(it) }
        }
        AlertDialog.Builder(context)
            .setTitle("Set fake country")
            .setView(editText)
            .setPositiveButton("Set") { dialog, _ ->
                val input = editText.text.toString()
                DeveloperSettingsHelper.setFakeCountryCode(
                    input.ifBlank { null }
                )
                dialog.dismiss()
            }
            .setNegativeButton("Cancel") { dialog, _ ->
                dialog.dismiss()
            }
            .create()
            .show()
    }

    companion object {
        /**
         * addContentView places the screen on top of the existing content with full-size frame
         * params. Each call adds another instance.
         */
        fun showIn(activity: Activity, isLoomit: Boolean) {
            activity.addContentView(
                DeveloperSettingsScreen(
                    activity = activity,
                    isLoomit = isLoomit,
                ),
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
        }

        // Calls the hidden VMDebug API through reflection to log the JNI reference tables
        private fun dumpJniTable() {
            // dumpReferenceTables is static and takes no arguments, hence invoke(null). Any
            // failure, including a missing class or method, is caught as Throwable and logged, not
            // thrown.
            try {
                val clazz = Class.forName("dalvik.system.VMDebug")
                val dumpMethod: Method = clazz.getDeclaredMethod("dumpReferenceTables")
                dumpMethod.isAccessible = true
                dumpMethod.invoke(null)
            } catch (error: Throwable) {
                XMediatorLogger.error(Category.DebuggingSuite) { dumpErrorMessage(error) }
            }
        }

        /**
         * error.message can be null, and the builder then appends the text "null", giving
         * "Couldn't dump JNI tables: null".
         */
        private fun dumpErrorMessage(error: Throwable): String {
            val builder = StringBuilder()
            builder.append("Couldn't dump JNI tables: ")
            builder.append(error.message)
            return builder.toString()
        }
    }
}

/**
 * Adds the "Override Test Flag" switch + radio group (ON/OFF) to [container].
 */
internal fun LinearLayout.addTestModeOverride() {
    val container = this
    // currentOverride has three states: null means no override, and true or false means a forced
    // value. It is read once and sets the starting switch state, the radio visibility and the
    // checked radio.
    val currentOverride = DeveloperSettingsHelper.getOverrideTestMode()

    val wrapper = LinearLayout(container.context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(8.toPx(), 8.toPx(), 8.toPx(), 8.toPx())
    }

    // Resolving selectableItemBackground gives the row the theme's standard touch-feedback
    // drawable.
    val mainRow = LinearLayout(container.context).apply {
        orientation = LinearLayout.HORIZONTAL
        val typedValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
        setBackgroundResource(typedValue.resourceId)
    }

    val textContainer = LinearLayout(container.context).apply {
        orientation = LinearLayout.VERTICAL
        // Width 0 with weight 1 lets the text column take all the width the switch leaves, which
        // keeps the switch at the right edge.
        layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f)
    }

    val titleText = TextView(container.context).apply {
        text = "Override Test Flag"
        setTextAppearance(android.R.style.TextAppearance_Medium)
        setTextColor(context.getColor(R.color.com_weldedor_color_on_background))
    }
    textContainer.addView(titleText)

    val subtitleText = TextView(container.context).apply {
        text = "Enable to override the test flag. Reopen the app for changes to take effect"
        setTextAppearance(android.R.style.TextAppearance_Small)
        setTextColor(context.getColor(R.color.com_weldedor_color_on_background))
    }
    textContainer.addView(subtitleText)

    val radioGroup = RadioGroup(container.context).apply {
        orientation = RadioGroup.VERTICAL
        setPadding(32.toPx(), 8.toPx(), 8.toPx(), 8.toPx())
        // The radio choices are visible only while an override exists.
        visibility = if (currentOverride != null) {
            android.view.View.VISIBLE
        } else {
            android.view.View.GONE
        }
    }

    val forceOnRadio = RadioButton(container.context).apply {
        text = "Force Test Mode ON"
        setTextColor(context.getColor(R.color.com_weldedor_color_on_background))
        id = android.view.View.generateViewId()
        // Both radios are checked before they are added and before any listener is set, so
        // building the screen stores nothing and shows no toast. With a null override, neither
        // radio is checked.
        isChecked = currentOverride == true
    }

    val forceOffRadio = RadioButton(container.context).apply {
        text = "Force Test Mode OFF"
        setTextColor(context.getColor(R.color.com_weldedor_color_on_background))
        id = android.view.View.generateViewId()
        isChecked = currentOverride == false
    }

    radioGroup.addView(forceOnRadio)
    radioGroup.addView(forceOffRadio)

    // A checkedId that matches neither radio, such as -1 after a clear, matches no branch and is
    // ignored.
    radioGroup.setOnCheckedChangeListener { _, checkedId ->
        when (checkedId) {
            forceOnRadio.id -> {
                DeveloperSettingsHelper.setOverrideTestMode(true)
                Toast.makeText(
                    container.context,
                    "Test flag will be forced ON. Reopen the app for changes to take effect.",
                    Toast.LENGTH_LONG,
                ).show()
            }

            forceOffRadio.id -> {
                DeveloperSettingsHelper.setOverrideTestMode(false)
                Toast.makeText(
                    container.context,
                    "Test flag will be forced OFF. Reopen the app for changes to take effect.",
                    Toast.LENGTH_LONG,
                ).show()
            }
        }
    }

    // isChecked is set before the listener is attached, so the initial state writes nothing.
    val switch = Switch(container.context).apply {
        isChecked = currentOverride != null
        setOnCheckedChangeListener { _, isChecked ->
            radioGroup.visibility = if (isChecked) android.view.View.VISIBLE else android.view.View.GONE
            if (isChecked) {
                // -1 means no radio is checked, so this applies only when no override existed at
                // build time and none has been picked since. Otherwise the earlier radio choice is
                // shown again and stored once more.
                if (radioGroup.checkedRadioButtonId == -1) {
                    // Checking forceOnRadio here also fires the radio group listener above. That
                    // listener stores true and shows its own toast before this branch stores true
                    // again.
                    forceOnRadio.isChecked = true
                    DeveloperSettingsHelper.setOverrideTestMode(true)
                    Toast.makeText(
                        context,
                        "Override enabled. Test flag will be forced ON. Reopen the app for changes to take effect.",
                        Toast.LENGTH_LONG,
                    ).show()
                } else {
                    DeveloperSettingsHelper.setOverrideTestMode(radioGroup.checkedRadioButtonId == forceOnRadio.id)
                }
            } else {
                // Turning the switch off hides the radios and stores null, but leaves their
                // checked state as it was.
                DeveloperSettingsHelper.setOverrideTestMode(null)
                Toast.makeText(
                    context,
                    "Override disabled. Using default test flag behavior. Reopen the app for changes to take effect.",
                    Toast.LENGTH_LONG,
                ).show()
            }
        }
    }

    mainRow.addView(textContainer)
    // CENTER_VERTICAL lines the switch up with the middle of the two text lines.
    mainRow.addView(switch, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { gravity = android.view.Gravity.CENTER_VERTICAL })

    wrapper.addView(mainRow)
    wrapper.addView(radioGroup)

    container.addView(wrapper)
}

/**
 * A section header: a padded TextView on its own background colour, appended to the receiver the
 * same way rows are.
 */
private fun LinearLayout.addTitle(title: String) {
    val container = this
    val titleView = TextView(container.context).apply {
        setBackgroundColor(context.getColor(R.color.com_weldedor_color_background_custom))
        setTextColor(context.getColor(R.color.com_weldedor_color_on_background))
        setPadding(16.toPx(), 8.toPx(), 16.toPx(), 8.toPx())
        text = title
    }
    container.addView(titleView)
}

/**
 * Looks up the ads application ID key through getAppInfoMetaDataFrom and may return null. The cast
 * requires the container's instance to be PackageManagerServiceDefault.
 */
private fun getGoogleAppId(context: Context) =
    (ServiceLocator.packageManagerService.value as PackageManagerServiceDefault)
        .getAppInfoMetaDataFrom(context, "com.google.android.gms.ads.APPLICATION_ID")

/**
 * Only the RUNNING status reads "Enabled"; any other status gives "Status: Disabled".
 */
private fun memoryMonitorStatusText(): String =
    "Status: " + if ((ServiceLocator.memoryMonitor.value as MemoryMonitorDefault).status.value == MemoryMonitorStatus.RUNNING) "Enabled" else "Disabled"

// Calls the Yandex adapter's debug panel through reflection.
private fun openYandexDebugPanel(activity: Activity) {
    // openDebugPanel(Context) is found as a public static method of UtilsKt, so invoke takes null
    // as the receiver and the activity as its only argument.
    Class.forName("com.drabenex.xmediator.mediation.yandex.utils.UtilsKt")
        .getMethod("openDebugPanel", Context::class.java)
        .invoke(null, activity)
}

private fun copyToClipboard(context: Context, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    // "Copied Text" is the clip's label, not its content, and the toast names that label, not the
    // copied ID.
    val clip = ClipData.newPlainText("Copied Text", text)
    clipboard.setPrimaryClip(clip)
    // Android levels after S_V2 show their own clipboard confirmation, so the toast appears only
    // up to S_V2.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
        Toast.makeText(context, "'Copied Text' copied to clipboard", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Adds an action row that runs [action] when clicked.
 */
internal fun LinearLayout.addActionButton(title: String, description: String, options: Set<String> = emptySet(), action: () -> Unit) {
    // The options are passed through, so a non-empty set still shows a spinner. The wrapper drops
    // both the view and the selection before calling action.
    addSpinnerActionButton(title, description, options) { _: View, _: String? -> action() }
}

/**
 * Inflates one row, puts the title in text1 and the description in text2, and on click calls
 * action with the row view and the current choice. selectedOption is a local captured by both the
 * spinner listener and the click listener, so each row keeps its own choice.
 */
internal fun LinearLayout.addSpinnerActionButton(
    title: String,
    description: String,
    values: Set<String> = emptySet(),
    action: (view: View, selected: String?) -> Unit,
) {
    val container = this
    val options = values
    // It starts at the first value, so a tap before any spinner event still passes a choice. With
    // no values it is null, and the spinner is left as the layout defines it.
    var selectedOption: String? = options.firstOrNull()

    // The row is inflated with no root, so it takes default layout params when the container adds
    // it.
    val button = android.view.View.inflate(container.context, R.layout.com_weldedor_simple_list_item, null).apply {
        findViewById<TextView>(R.id.text1).apply {
            text = title
            setTextColor(context.getColor(R.color.com_weldedor_color_on_background))
        }
        findViewById<TextView>(R.id.text2).apply {
            text = description
            setTextColor(context.getColor(R.color.com_weldedor_color_on_background))
        }

        val typedValue = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
        setBackgroundResource(typedValue.resourceId)

        if (options.isNotEmpty()) {
            findViewById<Spinner>(R.id.spinner).apply {
                visibility = android.view.View.VISIBLE
                adapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, options.toList())
                onItemSelectedListener = object : android.widget.AdapterView.OnItemSelectedListener {
                    override fun onItemSelected(parent: android.widget.AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {
                        // elementAt maps a position back to a value because the adapter list is
                        // built from the same set in the same iteration order. For the four
                        // dashboard values, position 2 gives "melvelix".
                        selectedOption = options.elementAt(position)
                    }
                    override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {}
                }
            }
        }

        // Inside apply, this is the inflated row, not the container, so the action receives the
        // row whose text2 it may rewrite.
        setOnClickListener { action(this, selectedOption) }
    }

    container.addView(button)
}
