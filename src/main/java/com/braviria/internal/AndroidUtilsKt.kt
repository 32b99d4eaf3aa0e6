/*
 * Gathers independent Android helpers that read device and view state (network transport, cutout
 * insets, rotation, on-screen visibility), change window chrome, and reshape data (paths, ad
 * requests, JSON). They share no state and need no call order. deviceOrientation builds on
 * Resources.orientation, and JSONObject.toMap passes nested objects to the private unwrap.
 */
package com.braviria.internal

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.ViewParent
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import com.braviria.ads.AdRequest
import kotlinx.coroutines.CancellationException
import org.json.JSONObject

/**
 * Only the active network's transports are checked, in the order Wi-Fi, cellular, Ethernet, so a
 * network with both Wi-Fi and cellular reports WIFI. No capabilities, or any other transport,
 * gives NO_CONNECTION.
 */
internal fun ConnectivityManager.getNetworkType(): NetworkType {
    val transport = getNetworkCapabilities(activeNetwork) ?: return NetworkType.NO_CONNECTION
    return when {
        transport.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
        transport.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.MOBILE
        transport.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.OTHER
        else -> NetworkType.NO_CONNECTION
    }
}

/**
 * Returns an all-zero Rect below API 28, when the view has no root insets yet, or when the display
 * has no cutout.
 */
internal fun View.getDisplayCutoutInsets(): Rect {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return Rect()

    val metrics = rootWindowInsets?.displayCutout ?: return Rect()
    return Rect(
        metrics.safeInsetLeft,
        metrics.safeInsetTop,
        metrics.safeInsetRight,
        metrics.safeInsetBottom,
    )
}

/**
 * Below API 30 the legacy flags hide both bars whatever keepStatusBar says. From API 30
 * keepStatusBar leaves the status bar shown and hides only the navigation bar. In both paths a
 * swipe brings the bars back for a while.
 */
internal fun Window.setImmersiveMode(keepStatusBar: Boolean) {
    statusBarColor = Color.TRANSPARENT

    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        decorView.apply {
            @Suppress("DEPRECATION")
            systemUiVisibility =
                (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LOW_PROFILE
                )
        }
        return
    }

    WindowCompat.setDecorFitsSystemWindows(this, false)
    decorView.windowInsetsController?.apply {
        val systemBars = when {
            keepStatusBar -> WindowInsets.Type.navigationBars()
            else -> WindowInsets.Type.navigationBars() or WindowInsets.Type.statusBars()
        }
        hide(systemBars)
        systemBarsBehavior = WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}

/**
 * Splits each side on '/', drops empty segments and joins the two sides with one '/'. Example:
 * "/api/" and "v1//ads" clean to "api" and "v1/ads", giving "api/v1/ads". A side without '/'
 * passes through unchanged.
 */
internal fun joinPaths(base: String, subpaths: String): String {
    fun isNonEmptySegment(segment: String) = segment.isNotEmpty() && !segment.startsWith("/")

    if (base.isEmpty() && subpaths.isEmpty()) return ""

    val cleanedBase =
        if ("/" in base) base.split("/").filter(::isNonEmptySegment).joinToString("/")
        else base
    val cleanedSubpaths =
        if ("/" in subpaths) subpaths.split("/").filter(::isNonEmptySegment).joinToString("/")
        else subpaths

    return when {
        cleanedBase.isNotEmpty() && cleanedSubpaths.isNotEmpty() ->
            "$cleanedBase/$cleanedSubpaths"
        cleanedBase.isNotEmpty() -> cleanedBase
        cleanedSubpaths.isNotEmpty() -> cleanedSubpaths
        else -> ""
    }
}

/**
 * Block runs after the ad unit id and a fresh copy of the additional data are set, so it can
 * override them, and its map edits never reach this request's map.
 */
internal fun AdRequest.buildAdRequest(block: AdRequest.Builder.() -> Unit) = AdRequest {
    adUnitId = this@buildAdRequest.adUnitId
    additionalData = this@buildAdRequest.additionalData.toMutableMap()

    block()
}

/**
 * When the configuration orientation agrees with the rotation, ROTATION_90 gives LANDSCAPE. When
 * they disagree, for example a LANDSCAPE configuration at ROTATION_0, each case shifts one step:
 * ROTATION_0 gives LANDSCAPE and ROTATION_90 gives PORTRAIT_REVERSED.
 */
internal val Context.deviceOrientation: DeviceOrientation
    get() {
        val orientation = ContextCompat.getDisplayOrDefault(this).rotation

        val isAppRotationMatching = when (resources.orientation) {
            ScreenOrientation.AUTO -> true
            ScreenOrientation.PORTRAIT -> orientation == Surface.ROTATION_0 || orientation == Surface.ROTATION_180
            ScreenOrientation.LANDSCAPE -> orientation == Surface.ROTATION_90 || orientation == Surface.ROTATION_270
        }

        // Any rotation outside the four Surface constants throws IllegalStateException.
        return when (orientation) {
            Surface.ROTATION_0 -> if (isAppRotationMatching) DeviceOrientation.PORTRAIT else DeviceOrientation.LANDSCAPE
            Surface.ROTATION_90 -> if (isAppRotationMatching) DeviceOrientation.LANDSCAPE else DeviceOrientation.PORTRAIT_REVERSED
            Surface.ROTATION_180 -> if (isAppRotationMatching) DeviceOrientation.PORTRAIT_REVERSED else DeviceOrientation.LANDSCAPE_REVERSED
            Surface.ROTATION_270 -> if (isAppRotationMatching) DeviceOrientation.LANDSCAPE_REVERSED else DeviceOrientation.PORTRAIT
            else -> error("Unknown display rotation: $orientation")
        }
    }

/**
 * Square and undefined configuration values become AUTO, which deviceOrientation treats as
 * matching any rotation.
 */
internal val Resources.orientation: ScreenOrientation get() {
    return when (getConfiguration().orientation) {
        Configuration.ORIENTATION_PORTRAIT -> ScreenOrientation.PORTRAIT
        Configuration.ORIENTATION_LANDSCAPE -> ScreenOrientation.LANDSCAPE
        else -> ScreenOrientation.AUTO
    }
}

/**
 * Returns the visible share of the view's area as a percentage. It is 0 when the view or any
 * ViewGroup ancestor is not VISIBLE, when it is fully transparent or detached, or when it has zero
 * size or no visible rectangle.
 */
internal fun View.getVisiblePercentage(): Float {
    if (visibility != View.VISIBLE || alpha == 0F || parent == null || !isAttachedToWindow) return 0F

    var currentParent: ViewParent? = parent
    while (currentParent is ViewGroup) {
        if (currentParent.visibility != View.VISIBLE) return 0F
        currentParent = currentParent.parent
    }

    val totalWidth = width
    val totalHeight = height
    if (totalWidth <= 0 || totalHeight <= 0) return 0F

    val visibleRect = Rect()
    if (!getGlobalVisibleRect(visibleRect)) return 0F
    if (visibleRect.isEmpty) return 0F

    val visibleArea = visibleRect.width() * visibleRect.height()
    val totalArea = totalWidth * totalHeight

    // Float division avoids integer truncation. Example: a 200x100 view with a 200x50 visible
    // rectangle gives 10000 / 20000 * 100 = 50.0.
    return (visibleArea.toFloat() / totalArea.toFloat()) * 100
}

/**
 * Converts a [JSONObject] into a map, leaving out keys whose values are null.
 */
internal fun JSONObject.toMap(): LinkedHashMap<String, Any> {
    val map = LinkedHashMap<String, Any>()
    keys().forEach { key ->
        if (!isNull(key)) {
            opt(key)?.let { value -> map[key] = value.unwrap() }
        }
    }
    return map
}

// Turns a nested JSONObject into a map; null members are kept as null
private fun Any.unwrap(): Any = when (this) {
    is JSONObject -> {
        val map = mutableMapOf<String, Any?>()
        keys().forEach { key ->
            val value = if (isNull(key)) null else opt(key)?.unwrap()
            map[key] = value
        }
        map
    }
    else -> this
}

/**
 * A cancellation carries the real failure as its cause; other exceptions are returned as they are.
 */
internal fun Exception.unwrapCancellationException(): Throwable {
    return if (this is CancellationException) {
        cause ?: this
    } else {
        this
    }
}
