/*
 * Provides shared helpers for debugging-suite screens: action bar and status bar styling,
 * plain-text sharing through the system chooser, a repeating ticker flow, dp-to-pixel conversion
 * and pretty-printed JSON. The Activity extension forms forward to the plain functions.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.utils

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.drawable.ColorDrawable
import android.os.Build
import androidx.annotation.StringRes
import com.drabenex.xmediator.core.R
import com.google.gson.GsonBuilder
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlin.time.Duration

internal fun isDebuggingSuiteActivity(activity: Activity): Boolean {
    // Any class whose qualified name contains the package string matches, so classes in
    // subpackages count too.
    return activity::class.java.name.contains("com.weldedor.android.xmediator.core.debuggingsuite")
}

internal fun configureActionBar(
    activity: Activity,
    @StringRes titleRes: Int,
    showBackButton: Boolean = false,
    showLogo: Boolean = false,
) {
    activity.actionBar?.apply {
        show()
        setTitle(titleRes)
        setHomeAsUpIndicator(R.drawable.com_weldedor_drawable_baseline_arrow_back)
        // Home and logo display are turned off here, and turned back on below only when showLogo
        // is true.
        if (!showLogo) {
            setDisplayShowHomeEnabled(false)
            setDisplayUseLogoEnabled(false)
        }
    }
    activity.actionBar?.setBackgroundDrawable(
        ColorDrawable(activity.getColor(R.color.com_weldedor_color_loomit_blue))
    )
    if (showLogo) {
        activity.actionBar?.apply {
            setDisplayShowHomeEnabled(true)
            setLogo(R.drawable.com_weldedor_drawable_action_bar_logo)
            setDisplayUseLogoEnabled(true)
        }
    }
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        activity.window.setStatusBarColor(activity.getColor(R.color.com_weldedor_color_loomit_blue))
    }
}

internal fun Activity.configureActionBar(@StringRes titleRes: Int, showBackButton: Boolean = false) =
    configureActionBar(this, titleRes, showBackButton)

internal fun share(activity: Activity, title: String, text: String) {
    activity.startActivity(Intent.createChooser(Intent().apply {
        action = Intent.ACTION_SEND
        putExtra(Intent.EXTRA_TEXT, text)
        type = "text/plain"
    }, title))
}

/**
 * Emits once after initialDelay, then once per period with no end; only cancelling the collector
 * stops it. Because emit suspends until the collector returns, the collector's own work time adds
 * to each gap.
 */
internal fun tickerFlow(period: Duration, initialDelay: Duration = Duration.ZERO): Flow<Unit> = flow {
    delay(initialDelay)
    emit(Unit)
    while (true) {
        delay(period)
        emit(Unit)
    }
}

internal fun Int.toPx(): Int {
    // Uses the system display density, not the activity's. For example, 5 at density 2.625 gives
    // 13.125, which toInt truncates to 13.
    val density = Resources.getSystem().displayMetrics.density
    return (this * density).toInt()
}

/**
 * Creates a new Gson instance on every call.
 */
internal fun Any.toJsonString(): String = GsonBuilder().setPrettyPrinting().create().toJson(this)

@JvmName("shareFrom") internal fun Activity.share(title: String, data: String) = share(this, title, data)
