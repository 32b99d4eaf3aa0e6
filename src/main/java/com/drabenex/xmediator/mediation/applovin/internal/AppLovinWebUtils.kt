/*
 * Process-wide singleton for inspecting AppLovin MAX ad HTML. initialize runs once: it keeps the
 * application and a main-thread handler and registers AppLovinActivityCallbacks. findWebView
 * locates the ad WebView in a view tree, extractAdPayload pulls the ad's HTML and optional JSON
 * out of it through reflection, and detectButtonType classifies the ad's control button from that
 * HTML. teardown cancels pending work, unregisters the callbacks and clears all shared state so
 * initialize can run again.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.app.Activity
import android.app.Application
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.applovin.impl.sdk.ad.AppLovinAdImpl
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.lang.ref.WeakReference
import java.lang.reflect.Field
import kotlin.math.min

/**
 * Utilidades para detectar errores en páginas HTML de AppLovin MAX.
 */
object AppLovinWebUtils {
    val jsonCategory = Category("MAX-JSON")
    val htmlCategory = Category("MAX-HTML")
    /**
     * Guards initialize. Only teardown sets it back to false.
     */
    var initialized: Boolean = false
    var application: Application? = null
    var lifecycleCallbacks: AppLovinActivityCallbacks? = null
    var currentActivity: WeakReference<Activity>? = null
    var rootViewRef: WeakReference<View>? = null
    var handler: Handler? = null
    var timeoutRunnable: WebViewHtmlScanner? = null
    var retryCount: Int? = null
    var debugMode: Boolean = false

    fun initialize(
        application: Application,
        adUnitId: String,
        adapterTag: String?,
        debug: Boolean,
        callback: (Any?) -> Unit
    ) {
        // Repeat calls are ignored even when they pass different arguments.
        if (initialized) return
        initialized = true
        this.application = application
        // Posted work runs on the main thread.
        this.handler = Handler(Looper.getMainLooper())
        this.debugMode = debug
        val cb = AppLovinActivityCallbacks(adUnitId, adapterTag, callback)
        application.registerActivityLifecycleCallbacks(cb)
        this.lifecycleCallbacks = cb
    }

    // Prefiere el WebView de AppLovin; si no hay, devuelve el primero encontrado
    fun findWebView(view: View): WebView? {
        if (view is WebView) {
            val name = view.javaClass.name
            if (name != "com.applovin.impl.adview.b" && !name.contains("applovin", ignoreCase = true)) {
                return view
            }
            return view
        }
        // The search is depth-first. A result whose class name matches AppLovin is returned at
        // once. Otherwise the first WebView found in child order is kept as the fallback. For
        // children [plain WebView, group holding an AppLovin WebView], the nested AppLovin view
        // wins.
        var fallback: WebView? = null
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val found = findWebView(view.getChildAt(i))
                if (found != null) {
                    val name = found.javaClass.name
                    if (name == "com.applovin.impl.adview.b" || name.contains("applovin", ignoreCase = true)) {
                        return found
                    }
                    if (fallback == null) {
                        fallback = found
                    }
                }
            }
        }
        return fallback
    }

    /**
     * Returns a pair of null fields for any WebView whose class name is not AppLovin's, when a
     * reflected field is absent or null, and on any Throwable.
     */
    fun extractAdPayload(webView: WebView): AdHtmlInfo {
        return try {
            if (webView.javaClass.name != "com.applovin.impl.adview.b" && !webView.javaClass.name.contains("applovin", ignoreCase = true)) {
                return AdHtmlInfo(null, null)
            }
            try {
                // 1. Obtener el adapter de AppLovin (campo 'e' en b.java)
                var adapterClass: Class<*>? = webView.javaClass
                var eField: Field? = null
                // Walks up the superclasses until a field named e is found or the hierarchy ends.
                while (adapterClass != null && eField == null) {
                    try {
                        eField = adapterClass.getDeclaredField("e")
                    } catch (nsfe: NoSuchFieldException) {
                        adapterClass = adapterClass.superclass
                    }
                }
                if (eField == null) return AdHtmlInfo(null, null)
                eField.isAccessible = true
                val adapter: Any? = eField.get(webView)
                if (adapter == null) return AdHtmlInfo(null, null)

                // 2. JSON completo (solo si logJSON está activo)
                val jsonResponse = if (AdapterFlags.logJsonEnabled) {
                    val adImpl = adapter as? AppLovinAdImpl
                    adImpl?.originalFullResponse?.toString()
                } else {
                    null
                }

                // 3. Intentar primero el campo HTML conocido ('n' en AppLovinAdImpl)
                var htmlField: Field? = null
                var adapterSuper: Class<*>? = adapter.javaClass
                while (adapterSuper != null && htmlField == null) {
                    try {
                        htmlField = adapterSuper.getDeclaredField("n")
                    } catch (_: NoSuchFieldException) {
                        adapterSuper = adapterSuper.superclass
                    }
                }
                val html = if (htmlField != null) {
                    htmlField.isAccessible = true
                    htmlField.get(adapter) as? String
                } else {
                    null
                }
                // An empty or missing value falls through to the scan below.
                if (!html.isNullOrEmpty()) {
                    return AdHtmlInfo(html, jsonResponse)
                }

                // 4. Fallback: buscar cualquier String con etiquetas HTML
                for (field in adapter.javaClass.declaredFields) {
                    if (field.type == String::class.java) {
                        field.isAccessible = true
                        val value = field.get(adapter) as? String ?: continue
                        val lower = value.lowercase()
                        if (lower.contains("<html") || lower.contains("<body") ||
                            lower.contains("<a ") || lower.contains("<button")
                        ) {
                            return AdHtmlInfo(value, jsonResponse)
                        }
                    }
                }
                // When no HTML is found, the JSON is still returned.
                AdHtmlInfo(null, jsonResponse)
            } catch (_: Throwable) {
                AdHtmlInfo(null, null)
            }
        } catch (_: Throwable) {
            AdHtmlInfo(null, null)
        }
    }

    /**
     * Looks only at the first controlbutton key and at most 2500 characters after it. For example,
     * index 100 in 1000 characters gives the block from 100 to 1000. NEXT requires two arrows,
     * next text and no redirect. CTA requires two arrows, Google Play text and a redirect, so the
     * two results never both apply. Any other mix, or no control button, gives UNKNOWN.
     */
    fun detectButtonType(html: String, adUnitId: Category, adapterTag: String?): ButtonType {
        val html = html.lowercase()
        var hasTwoArrows = false
        var hasNextText = false
        var hasGooglePlayText = false
        var hasRedirectInActions = false
        var buttonType: ButtonType? = null
        val ctrlIdx = html.indexOf("\"controlbutton\"")
        if (ctrlIdx >= 0) {
            val extractEnd = min(ctrlIdx + 2500, html.length)
            val extractedBlock = html.substring(ctrlIdx, extractEnd)
            hasTwoArrows = extractedBlock.contains("\"style\":\"twoarrows\"")
            // Matches a textdefinition followed, within 200 characters, by a text value of next,
            // with surrounding whitespace allowed.
            hasNextText = extractedBlock.contains(Regex("\"textdefinition\"[\\s\\S]{0,200}?\"text\"\\s*:\\s*\"\\s*next\\s*\"", RegexOption.DOT_MATCHES_ALL))
            hasGooglePlayText = extractedBlock.contains(Regex("\"textdefinition\"[\\s\\S]{0,200}?\"text\"\\s*:\\s*\"\\s*google play\\s*\"", RegexOption.DOT_MATCHES_ALL))
            // Each match ends at the first closing bracket after actions. All matches are joined
            // and searched for redirect.
            val actionsBlock = Regex("\"actions\"\\s*:\\s*\\[(.*?)\\]", RegexOption.DOT_MATCHES_ALL)
                .findAll(extractedBlock)
                .joinToString(",") { it.value }
            hasRedirectInActions = actionsBlock.contains("redirect")
            if (hasTwoArrows && hasNextText && !hasRedirectInActions) {
                buttonType = ButtonType.NEXT
            }
            if (hasTwoArrows && hasGooglePlayText && hasRedirectInActions) {
                buttonType = ButtonType.CTA
            }
        }
        // Logged even when no control button was found, in which case all flags are false.
        XMediatorLogger.debug(adUnitId) { "#HTML_CHECK  $adapterTag:: twoArrows: $hasTwoArrows nextText: $hasNextText googleText: $hasGooglePlayText redirectAction: $hasRedirectInActions" }
        return buttonType ?: ButtonType.UNKNOWN
    }

    fun teardown() {
        initialized = false
        // The pending runnable is removed while the handler is still held.
        timeoutRunnable?.let { handler?.removeCallbacks(it) }
        timeoutRunnable = null
        handler = null
        currentActivity = null
        rootViewRef = null
        retryCount = null
        try {
            // Failures while unregistering are ignored, so the remaining state is still cleared.
            lifecycleCallbacks?.let { application?.unregisterActivityLifecycleCallbacks(it) }
        } catch (_: Throwable) {}
        lifecycleCallbacks = null
        application = null
    }
}
