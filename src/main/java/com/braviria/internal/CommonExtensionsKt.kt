/*
 * Internal helper extensions that convert org.json objects into Kotlin maps, work out the device
 * orientation from the display's rotation and configuration, classify the active network, read
 * display-cutout safe insets, put a window into immersive mode, join slash-separated paths, and
 * unwrap the cause of a cancellation. The functions do not depend on each other, except that
 * getDeviceOrientation calls getScreenOrientation and jsonObjectToMap calls unwrapJsonValue. None
 * of them keeps state between calls. The JSON helpers recurse through nested objects, but
 * JSONArray values are returned unchanged.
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
import android.view.Window
import android.view.WindowInsets
import android.view.WindowInsetsController
import androidx.core.content.ContextCompat
import org.json.JSONObject
import java.util.concurrent.CancellationException

/** Converts JSON object into [Map] */
internal fun JSONObject.jsonObjectToMap(): LinkedHashMap<String, Any?> {
    val map = LinkedHashMap<String, Any?>()
    val keysItr: Iterator<String> = keys()
    while (keysItr.hasNext()) {
        val key = keysItr.next()
        // Keys whose value is JSON null are skipped, so they are missing from the result rather
        // than mapped to null.
        if (!isNull(key)) {
            // Nested JSONObject values become maps through unwrapJsonValue. Other values,
            // including JSONArray, are stored as they are.
            opt(key)?.also { value -> map[key] = value.unwrapJsonValue() }
        }
    }
    return map
}

/**
 * Turns a JSONObject into a map, recursing into nested objects. Any other value, including null
 * and JSONArray, is returned as it is.
 */
internal fun Any?.unwrapJsonValue(): Any? {
    if (this is JSONObject) {
        val map = mutableMapOf<String, Any?>()
        val keysItr: Iterator<String> = keys()
        while (keysItr.hasNext()) {
            val key = keysItr.next()
            // Unlike jsonObjectToMap, this keeps keys whose value is JSON null and maps them to
            // Kotlin null.
            val value = if (!isNull(key)) {
                opt(key)
            } else null
            map[key] = value?.unwrapJsonValue()
        }
        return map
    }
    return this
}


/**
 * Any other configuration value, such as undefined, maps to AUTO.
 */
internal fun Resources.getScreenOrientation(): Orientation = when (configuration.orientation) {
    Configuration.ORIENTATION_PORTRAIT -> Orientation.PORTRAIT
    Configuration.ORIENTATION_LANDSCAPE -> Orientation.LANDSCAPE
    else -> Orientation.AUTO
}

internal fun Context.getDeviceOrientation(): DeviceOrientation {
    val rotation = ContextCompat.getDisplayOrDefault(this).rotation
    // True when the display's natural orientation at rotation 0 is portrait, that is, portrait at
    // 0°/180° or landscape at 90°/270°. AUTO always gives false, so such a display is handled like
    // a landscape-natural one.
    val rotationDefaultOrientation =
        when (resources.getScreenOrientation()) {
            Orientation.PORTRAIT -> rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180
            Orientation.LANDSCAPE -> rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270
            Orientation.AUTO -> false
        }

    // Example: a landscape configuration at ROTATION_0 gives false and returns LANDSCAPE. A
    // portrait configuration at ROTATION_90 also gives false and returns PORTRAIT_REVERSED. Any
    // other rotation value throws IllegalStateException through error.
    return when (rotation) {
        Surface.ROTATION_0 -> if (rotationDefaultOrientation) DeviceOrientation.PORTRAIT
        else DeviceOrientation.LANDSCAPE

        Surface.ROTATION_90 -> if (rotationDefaultOrientation) DeviceOrientation.LANDSCAPE
        else DeviceOrientation.PORTRAIT_REVERSED

        Surface.ROTATION_180 -> if (rotationDefaultOrientation) DeviceOrientation.PORTRAIT_REVERSED
        else DeviceOrientation.LANDSCAPE_REVERSED

        Surface.ROTATION_270 -> if (rotationDefaultOrientation) DeviceOrientation.LANDSCAPE_REVERSED
        else DeviceOrientation.PORTRAIT

        else -> error("Unknown display rotation: $rotation")
    }
}

internal fun ConnectivityManager.getConnectionType(): NetworkType {
    // If there is no active network, or it has no capabilities, the result is NO_CONNECTION.
    val networkCapabilities = getNetworkCapabilities(activeNetwork)
        ?: return NetworkType.NO_CONNECTION
    return when {
        // The checks run in order, so a network with both Wi-Fi and cellular transports counts as
        // WIFI. Ethernet maps to OTHER, and any other transport maps to NO_CONNECTION.
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> NetworkType.WIFI
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> NetworkType.MOBILE
        networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> NetworkType.OTHER
        else -> NetworkType.NO_CONNECTION
    }
}

/**
 * @return [Rect] based on the safe insets of the display cutout
 */
internal fun View.getDisplayCutoutInsets(): Rect {
    // Display cutouts exist only from API 28, so earlier versions get an empty Rect with all sides
    // zero.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        return Rect()
    }
    // A null rootWindowInsets, as for a detached view, or a missing cutout also gives an empty
    // Rect.
    val displayCutout = rootWindowInsets?.displayCutout ?: return Rect()
    return Rect(
        displayCutout.safeInsetLeft,
        displayCutout.safeInsetTop,
        displayCutout.safeInsetRight,
        displayCutout.safeInsetBottom
    )
}

/** Sets [Window] to a full screen mode.
 * @param keepStatusBar - whether status bar is not hidden by this method (API 30 and above). */
internal fun Window.setImmersiveMode(keepStatusBar: Boolean) {
    // The status bar is made transparent so content drawn behind it shows through while the bar
    // stays visible.
    statusBarColor = Color.TRANSPARENT
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
        setDecorFitsSystemWindows(false)
        val windowInsetsController = decorView.windowInsetsController
        // If the controller is null, only the layout change applies and no bars are hidden.
        if (windowInsetsController != null) {
            // Navigation bars are always hidden. Status bars are added to the mask only when
            // keepStatusBar is false. Hidden bars come back briefly after a swipe.
            var statusBars = WindowInsets.Type.navigationBars()
            if (!keepStatusBar) {
                statusBars = statusBars or WindowInsets.Type.statusBars()
            }
            windowInsetsController.hide(statusBars)
            windowInsetsController.systemBarsBehavior =
                WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        }
    } else {
        // Before API 30 these flags hide both the status and navigation bars, so keepStatusBar has
        // no effect here.
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LOW_PROFILE
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }
}

/**
 * Joins paths together with the following rules:
 * - Empty segments are dropped from a path that contains a slash
 * - A slash (`/`) is added between the paths only if both of them are not empty
 *```
 *     joinPaths("", "") == ""
 *     joinPaths("hello/", "/world") == "hello/world"
 *     joinPaths("hello", "world") == "hello/world"
 *     joinPaths("hello", "") == "hello"
 *     joinPaths("", "world") == "world"
 * ```
 */
internal fun joinPaths(base: String, subpaths: String): String {
    if (base.isEmpty() && subpaths.isEmpty()) {
        return ""
    }

    var subPath = ""
    val isNonEmptySegment: (String) -> Boolean = { it.isNotEmpty() }

    // A string containing a slash is split and its empty segments removed, which collapses
    // leading, trailing and repeated slashes, so "/a//b/" becomes "a/b". A string without a slash
    // is kept exactly as given.
    val baseParts = if (base.contains("/")) {
        base.split("/")
            .filter(isNonEmptySegment)
            .joinToString("/")
    } else {
        base
    }

    val subpathsParts = if (subpaths.contains("/")) {
        subpaths.split("/")
            .filter(isNonEmptySegment)
            .joinToString("/")
    } else {
        subpaths
    }

    when {
        // Example: "hello/" becomes "hello" and "/world" becomes "world", giving "hello/world". A
        // base of "/" normalises to "", so only the subpath is returned.
        baseParts.isNotEmpty() && subpathsParts.isNotEmpty() ->
            subPath = "$baseParts/$subpathsParts"
        baseParts.isNotEmpty() -> subPath = baseParts
        subpathsParts.isNotEmpty() -> subPath = subpathsParts
    }

    // If both parts normalise to empty, for example "/" and "//", subPath stays "".
    return subPath
}

/**
 * If the exception is a cancellation that has a cause, returns that cause.
 * Otherwise returns the exception itself.
 */
internal fun Exception.unwrapCancellationException(): Throwable {
    // On the JVM, Kotlin's coroutine CancellationException is an alias of this class, so coroutine
    // cancellations match here too.
    return if (this is CancellationException) {
        cause ?: this
    } else {
        this
    }
}
