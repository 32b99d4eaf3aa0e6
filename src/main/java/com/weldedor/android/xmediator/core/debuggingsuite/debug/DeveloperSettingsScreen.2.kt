package com.weldedor.android.xmediator.core.debuggingsuite.debug

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Spinner
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import com.drabenex.xmediator.core.R
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.PackageManagerServiceDefault
import com.weldedor.android.xmediator.core.debuggingsuite.utils.toPx
import com.weldedor.android.xmediator.core.internal.MemoryMonitorDefault
import com.weldedor.android.xmediator.core.internal.MemoryMonitorStatus
import com.drabenex.xmediator.core.di.DependencyContainer as ServiceLocator

/**
 * Adds the "Override Test Flag" switch + radio group (ON/OFF) to [container].
 */
internal fun addTestModeOverride(container: LinearLayout) {
    // Read once, so the widgets show the stored value from when the screen was built.
    val currentOverride = DeveloperSettingsHelper.overrideTestMode

    val wrapper = LinearLayout(container.context).apply {
        orientation = LinearLayout.VERTICAL
        setPadding(8.toPx(), 8.toPx(), 8.toPx(), 8.toPx())
    }

    val mainRow = LinearLayout(container.context).apply {
        orientation = LinearLayout.HORIZONTAL
        val typedValue = TypedValue()
        // Resolving references gives the resource id of the theme's touch feedback background.
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, typedValue, true)
        setBackgroundResource(typedValue.resourceId)
    }

    val textContainer = LinearLayout(container.context).apply {
        orientation = LinearLayout.VERTICAL
        // Zero width with weight 1 takes the remaining width and pushes the switch to the end.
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
        // The ON/OFF choices are visible only while an override is stored.
        visibility = if (currentOverride != null) {
            android.view.View.VISIBLE
        } else {
            android.view.View.GONE
        }
    }

    val forceOnRadio = RadioButton(container.context).apply {
        text = "Force Test Mode ON"
        setTextColor(context.getColor(R.color.com_weldedor_color_on_background))
        // Each radio needs a unique id so the group can track the checked one and the listener can
        // tell the buttons apart.
        id = android.view.View.generateViewId()
        // The checked state is set before the button joins the group and before the group listener
        // is attached, so building the screen never writes the setting or shows a toast.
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

    radioGroup.setOnCheckedChangeListener { _, checkedId ->
        when (checkedId) {
            forceOnRadio.id -> {
                DeveloperSettingsHelper.overrideTestMode = true
                Toast.makeText(
                    container.context,
                    "Test flag will be forced ON. Reopen the app for changes to take effect.",
                    Toast.LENGTH_LONG,
                ).show()
            }

            forceOffRadio.id -> {
                DeveloperSettingsHelper.overrideTestMode = false
                Toast.makeText(
                    container.context,
                    "Test flag will be forced OFF. Reopen the app for changes to take effect.",
                    Toast.LENGTH_LONG,
                ).show()
            }
        }
    }

    val switch = Switch(container.context).apply {
        isChecked = currentOverride != null
        setOnCheckedChangeListener { _, isChecked ->
            radioGroup.visibility = if (isChecked) android.view.View.VISIBLE else android.view.View.GONE
            if (isChecked) {
                // -1 means no radio is checked, so this applies only when no override existed at
                // build time and none has been picked since. Otherwise the earlier radio choice is
                // shown again without being written.
                if (radioGroup.checkedRadioButtonId == -1) {
                    forceOnRadio.isChecked = true
                    DeveloperSettingsHelper.overrideTestMode = true
                    Toast.makeText(
                        context,
                        "Override enabled. Test flag will be forced ON. Reopen the app for changes to take effect.",
                        Toast.LENGTH_LONG,
                    ).show()
                }
            } else {
                // Null means no override is stored. The radio selection is left as it was, so it
                // reappears when the switch is turned back on.
                DeveloperSettingsHelper.overrideTestMode = null
                Toast.makeText(
                    context,
                    "Override disabled. Using default test flag behavior. Reopen the app for changes to take effect.",
                    Toast.LENGTH_LONG,
                ).show()
            }
        }
    }

    mainRow.addView(textContainer)
    mainRow.addView(switch, LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT).apply { gravity = android.view.Gravity.CENTER_VERTICAL })

    wrapper.addView(mainRow)
    wrapper.addView(radioGroup)

    container.addView(wrapper)
}

private fun addTitle(container: LinearLayout, title: String) {
    val titleView = TextView(container.context).apply {
        setBackgroundColor(context.getColor(R.color.com_weldedor_color_background_custom))
        setTextColor(context.getColor(R.color.com_weldedor_color_on_background))
        setPadding(16.toPx(), 8.toPx(), 16.toPx(), 8.toPx())
        text = title
    }
    container.addView(titleView)
}

/**
 * Throws ClassCastException if the located service is a different implementation.
 */
private fun getGoogleAppId(context: Context) =
    (ServiceLocator.packageManagerService.value as PackageManagerServiceDefault)
        .getAppInfoMetaDataFrom(context, "com.google.android.gms.ads.APPLICATION_ID")

private fun memoryMonitorStatusText(): String =
    "Status: " + if ((ServiceLocator.memoryMonitor.value as MemoryMonitorDefault).status.value == MemoryMonitorStatus.RUNNING) "Enabled" else "Disabled"

// Calls the Yandex adapter's debug panel through reflection.
private fun openYandexDebugPanel(activity: Activity) {
    // UtilsKt is the class holding the file's top-level functions, so the static method is invoked
    // with a null receiver. Without the adapter on the classpath this throws
    // ClassNotFoundException.
    Class.forName("com.drabenex.xmediator.mediation.yandex.utils.UtilsKt")
        .getMethod("openDebugPanel", Context::class.java)
        .invoke(null, activity)
}

private fun copyToClipboard(context: Context, text: String) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    val clip = ClipData.newPlainText("Copied Text", text)
    clipboard.setPrimaryClip(clip)
    // From Android 13 on the system shows its own clipboard confirmation, so the toast only
    // appears up to API 32.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
        Toast.makeText(context, "'Copied Text' copied to clipboard", Toast.LENGTH_SHORT).show()
    }
}

/**
 * Adds an action row that runs [action] when clicked.
 */
internal fun addActionButton(container: LinearLayout, title: String, description: String, action: () -> Unit, options: Set<String>) {
    // Wraps the no-argument action so both overloads share one row builder.
    addActionButton(container, title, description, { _: View, _: String? -> action() }, options)
}

internal fun addActionButton(
    container: LinearLayout,
    title: String,
    description: String,
    action: (view: View, selected: String?) -> Unit,
    options: Set<String>,
) {
    // Matches the spinner's initial position 0, so a click before any selection still passes the
    // first option. Null when there are no options.
    var selectedOption: String? = options.firstOrNull()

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
                        // This maps position back through the set's iteration order, which is the
                        // same order toList gave the adapter.
                        selectedOption = options.elementAt(position)
                    }
                    override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {}
                }
            }
        }

        setOnClickListener { action(this, selectedOption) }
    }

    container.addView(button)
}
