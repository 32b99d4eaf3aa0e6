/*
 * Finds the first WebView in an ad's view tree and reads its non-public fields by reflection to
 * log either the ad's JSON response or its creative HTML. extractCreativeFromView follows the
 * WebView's field "e" to an object and searches that object for a JSON-looking value.
 * loadHtmlFromView reads field "n" of the same object, or an HTML-looking String field, and
 * otherwise asks the WebView itself for its rendered DOM on the main dispatcher. Each miss is
 * logged with its reason, and exceptions are caught and logged rather than thrown. Lifecycle
 * callbacks are registered on and removed from the Application as a pair.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.webkit.WebView
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

internal class AppLovinCreativeExtractor(
    private val settings: RuntimeConfig,
    private val contextProvider: CoroutineDispatchers,
    private val application: Application
) {

    val scope = CoroutineScope(SupervisorJob() + contextProvider.ioLazy.value)
    /**
     * Holds the tracker that is currently registered, so that unregistering removes that same
     * instance; null means none is registered.
     */
    private var lifecycleCallbacks: ActivityLifecycleTracker? = null
    var ready = false

    /**
     * Prefixes every message as "[<version>](lid:<request id>) <message>" so log lines can be tied
     * to a runtime request.
     */
    private fun formatLog(message: String) = "[${settings.xmediatorVersion.value}](lid:${settings.runtimeRequestId}) $message"

    /**
     * A second call registers another tracker and overwrites this reference, so only the newest
     * one can be removed later.
     */
    fun registerLifecycleCallbacks() {
        val callbacks = ActivityLifecycleTracker(this)
        application.registerActivityLifecycleCallbacks(callbacks)
        lifecycleCallbacks = callbacks
    }

    /**
     * Errors from the platform call are ignored, and the reference is cleared in any case, so a
     * repeated call does nothing.
     */
    fun unregisterLifecycleCallbacks() {
        lifecycleCallbacks?.let {
            try {
                application.unregisterActivityLifecycleCallbacks(it)
            } catch (_: Throwable) {
            }
        }
        lifecycleCallbacks = null
    }

    @Suppress("TooGenericExceptionCaught", "NestedBlockDepth")
    fun extractCreativeFromView(view: View) {
        try {
            val webView = findWebView(view)
            if (webView == null) {
                XMediatorLogger.info(CREATIVE_DETECTOR_TAG) { formatLog("AppLovin creative not found - no WebView") }
                return
            }

            // The class counts as a match either by this exact name or by containing "applovin" in
            // any letter case.
            if (webView.javaClass.name == "com.applovin.impl.adview.b" ||
                webView.javaClass.name.contains("applovin", ignoreCase = true)
            ) {
                // Buscar campo "e" por reflexión en el WebView de AppLovin
                var targetClass: Class<*> = webView.javaClass
                var field: java.lang.reflect.Field? = null

                // getDeclaredField sees only fields declared on that exact class, so the search
                // climbs through superclasses and stops at the first match or when no superclass
                // is left.
                while (true) {
                    field = try {
                        targetClass.getDeclaredField("e")
                    } catch (e: NoSuchFieldException) {
                        null
                    }
                    if (field != null) break
                    targetClass = targetClass.superclass ?: break
                }

                if (field != null) {
                    // Turns off access checks so that a non-public field can be read.
                    field.isAccessible = true
                    val eObject = field.get(webView)
                    if (eObject != null) {
                        val json = extractJsonFromObject(eObject)
                        if (!json.isNullOrEmpty()) {
                            XMediatorLogger.debug(MAX_JSON_TAG) { json }
                        } else {
                            XMediatorLogger.info(CREATIVE_DETECTOR_TAG) { formatLog("AppLovin creative not found - originalFullResponse is null or empty") }
                        }
                    } else {
                        XMediatorLogger.info(CREATIVE_DETECTOR_TAG) { formatLog("AppLovin creative not found - field 'e' is null") }
                    }
                } else {
                    XMediatorLogger.info(CREATIVE_DETECTOR_TAG) { formatLog("AppLovin creative not found - field 'e' not found") }
                }
            } else {
                XMediatorLogger.info(CREATIVE_DETECTOR_TAG) { formatLog("AppLovin creative not found - WebView is not AppLovin class") }
            }

        } catch (e: Exception) {
            XMediatorLogger.warning(CREATIVE_DETECTOR_TAG) { formatLog("Failed to extract AppLovin creative: ${e.message}") }
        }
    }

    @Suppress("TooGenericExceptionCaught", "NestedBlockDepth", "LoopWithTooManyJumpStatements")
    private fun extractJsonFromObject(obj: Any): String? {
        return try {
            val objClass = obj.javaClass
            
            // Priorizar campos conocidos que probablemente contienen el JSON completo
            val priorityFields = listOf("originalFullResponse", "fullResponse", "adObject", "response")
            
            for (fieldName in priorityFields) {
                var field: java.lang.reflect.Field? = null
                var currentClass: Class<*>? = objClass
                
                while (currentClass != null) {
                    field = try {
                        currentClass.getDeclaredField(fieldName)
                    } catch (e: NoSuchFieldException) {
                        null
                    }
                    if (field != null) break
                    currentClass = currentClass.superclass
                }
                
                if (field != null) {
                    field.isAccessible = true
                    val value = field.get(obj)?.toString()
                    // The check looks only at the first character, so text with leading whitespace
                    // is rejected.
                    if (!value.isNullOrEmpty() && (value.startsWith("{") || value.startsWith("["))) {
                        XMediatorLogger.debug(CREATIVE_DETECTOR_TAG) { formatLog("Found JSON in field '$fieldName' of class ${objClass.name}") }
                        return value
                    }
                }
            }
            
            // Si no encontramos un campo específico, buscar en todos los campos
            val allFields = objClass.declaredFields
            // This pass does not include superclass fields. A field that cannot be read is
            // skipped, and the scan goes on.
            for (field in allFields) {
                try {
                    field.isAccessible = true
                    val value = field.get(obj)
                    if (value != null) {
                        // Verificar si parece ser JSON (tipo JSON y contenido entre llaves o corchetes)
                        if (value.javaClass.name.lowercase().contains("json") || 
                            value.javaClass.simpleName == "JSONObject"
                        ) {
                            val str = value.toString()
                            if (str.startsWith("{") || str.startsWith("[")) {
                                XMediatorLogger.debug(CREATIVE_DETECTOR_TAG) { formatLog("Found JSON object in field '${field.name}' (type: ${value.javaClass.simpleName})") }
                                return str
                            }
                        }
                    }
                } catch (_: Exception) {
                    continue
                }
            }
            
            // Si no encontramos ningún JSON, listar todos los campos para debug
            XMediatorLogger.debug(CREATIVE_DETECTOR_TAG) { formatLog("No JSON field found in ${objClass.name}. Available fields: ${allFields.joinToString { "${it.name}" }}") }
            null
        } catch (e: Exception) {
            XMediatorLogger.warning(CREATIVE_DETECTOR_TAG) { formatLog("Failed to extract JSON via reflection: ${e.message}") }
            null
        }
    }

    companion object {

        /**
         * Searches depth-first, taking children in index order, and returns the first WebView it
         * reaches. The WebView branch comes before the ViewGroup branch, so views nested inside a
         * WebView are never searched.
         */
        private fun findWebView(view: View): WebView? {
            return when (view) {
                is WebView -> view
                is ViewGroup -> {
                    for (i in 0 until view.childCount) {
                        val child = view.getChildAt(i)
                        val result = findWebView(child)
                        if (result != null) return result
                    }
                    null
                }

                else -> null
            }
        }

        /**
         * Extracted JSON is logged under MAX_JSON_TAG, HTML under CREATIVE_WEBVIEW_TAG, and
         * diagnostic messages under CREATIVE_DETECTOR_TAG.
         */
        val CREATIVE_DETECTOR_TAG = Category("CREATIVE-DETECTOR")
        val MAX_JSON_TAG = Category("MAX-JSON")
        val CREATIVE_WEBVIEW_TAG = Category("CREATIVE-WEBVIEW")
    }

    /**
     * The view search runs in the caller's context, and the field reflection runs on the io
     * dispatcher. The JavaScript fallback switches to the main dispatcher, because WebView calls
     * must run on the UI thread. The method suspends until the WebView returns its result.
     */
    suspend fun loadHtmlFromView(view: View) {
        val webView = findWebView(view)
        if (webView == null) {
            XMediatorLogger.info(CREATIVE_DETECTOR_TAG) { formatLog("WebView not found") }
            return
        }
        // Intentar extraer HTML desde campos (e, n) y también directamente del DOM del WebView
        withContext(contextProvider.ioLazy.value) {
            val firstHtmlFromFields = extractHtmlFromFields(webView)
            // An empty string from the fields counts the same as null and triggers the DOM
            // fallback.
            val htmlToLog = if (!firstHtmlFromFields.isNullOrEmpty()) {
                firstHtmlFromFields
            } else {
                // Fallback: obtener el HTML renderizado del WebView
                withContext(contextProvider.mainLazy.value) { fetchOuterHtml(webView) }
            }
            XMediatorLogger.debug(CREATIVE_WEBVIEW_TAG) { formatLog(htmlToLog) }
        }
    }

    @Suppress("TooGenericExceptionCaught")
    private fun extractHtmlFromFields(view: WebView): String? {
        return try {
            // En AppLovin, el campo 'e' contiene el campo 'n' (HTML)
            var c: Class<*>? = view.javaClass
            var eField: java.lang.reflect.Field? = null
            while (c != null) {
                eField = try { c.getDeclaredField("e") } catch (e: NoSuchFieldException) { null }
                if (eField != null) break
                c = c.superclass
            }

            if (eField != null) {
                eField.isAccessible = true
                val creativeId = eField.get(view) ?: return null

                // Buscar el campo 'n' en la clase del objeto (o superclases)
                var creativeClass: Class<*>? = creativeId.javaClass
                var nField: java.lang.reflect.Field? = null
                while (creativeClass != null) {
                    nField = try { creativeClass.getDeclaredField("n") } catch (e: NoSuchFieldException) { null }
                    if (nField != null) break
                    creativeClass = creativeClass.superclass
                }

                val html = if (nField != null) {
                    nField.isAccessible = true
                    // A value of "n" that is not a String becomes null here, which leads to the
                    // String-field scan below.
                    nField.get(creativeId) as? String
                } else null

                if (!html.isNullOrEmpty()) {
                    return html
                }

                // Buscar en los campos String alguno que parezca HTML
                for (field in creativeId.javaClass.declaredFields) {
                    if (field.type == String::class.java) {
                        field.isAccessible = true
                        val value = field.get(creativeId) as? String
                        if (value != null) {
                            val lower = value.lowercase()
                            if (lower.contains("<html") || lower.contains("<body") ||
                                lower.contains("<a ") || lower.contains("<button")
                            ) {
                                return value
                            }
                        }
                    }
                }
            }
            null
        } catch (e: Exception) {
            XMediatorLogger.debug(CREATIVE_DETECTOR_TAG) { formatLog("Failed to extract HTML from fields: ${e.message}") }
            null
        }
    }

    /**
     * Resumes only while the continuation is still active, so a caller that has been cancelled is
     * not resumed. A null result becomes an empty string, and cancelling does not stop the
     * JavaScript evaluation.
     */
    private suspend fun fetchOuterHtml(view: WebView): String = suspendCancellableCoroutine { cont ->
        view.evaluateJavascript(
            "document.documentElement.outerHTML",
            object : ValueCallback<String> {
                override fun onReceiveValue(value: String?) {
                    if (cont.isActive) {
                        // El valor viene como JSON string entre comillas dobles; dejamos tal cual para ver
                        cont.resume(value ?: "")
                    }
                }
            }
        )
    }
}
