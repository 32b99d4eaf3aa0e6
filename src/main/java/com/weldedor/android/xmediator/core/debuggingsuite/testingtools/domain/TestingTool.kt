/*
 * Describes each external testing tool the debugging suite can launch. Each tool is a singleton
 * holding the class names that make it usable and a string resource for its button. isAvailable
 * probes the classpath with Class.forName, and open calls a helper in the matching mediation
 * adapter by reflection, so no compile-time reference to the adapters is needed. Failures are
 * caught and logged as warnings rather than thrown. Only GoogleTestingTool then makes a second
 * attempt, calling the Google Mobile Ads SDK directly through either the next-gen or the legacy
 * API, depending on which is present.
 */
package com.weldedor.android.xmediator.core.debuggingsuite.testingtools.domain

import android.app.Activity
import android.content.Context
import androidx.annotation.StringRes
import com.drabenex.xmediator.core.R
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.OnAdInspectorClosedListener
import com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure.debuggingSuite
import java.lang.reflect.Method
import java.lang.reflect.Proxy

/**
 * Being sealed, this class allows only the four objects below as tools. classnames lists
 * alternatives, and any one of them is enough.
 */
sealed class TestingTool(val classnames: List<String>, @StringRes val displayNameResource: Int) {
    abstract fun open(activity: Activity)
    /**
     * Returns true when at least one class name loads, and false for an empty list. Class.forName
     * also initializes a class it loads, so its static initializers run here.
     */
    fun isAvailable() = classnames.any { classname ->
        try {
            Class.forName(classname)
            true
        } catch (e: ClassNotFoundException) {
            false
        }
    }

    object MelveLixTestingTool : TestingTool(
        listOf("com.drabenex.xmediator.mediation.melvelix.XMediatorMelveLixMediation"),
        R.string.com_weldedor_string_button_testing_tools_melvelix,
    ) {
        override fun open(activity: Activity) {
            // A top-level Kotlin function is a static method on its Kt class, so invoke takes null
            // as the receiver and the activity as the Context argument.
            try {
                Class.forName("com.drabenex.xmediator.mediation.melvelix.MelveLixExtensionsKt")
                    .getMethod("openIntegrationTestSuite", Context::class.java)
                    .invoke(null, activity)
            } catch (e: Exception) {
                XMediatorLogger.warning(Category.debuggingSuite) { melveLixOpenErrorMessage(e) }
            }
        }
        private fun melveLixOpenErrorMessage(e: Exception) =
            "Couldn't open MelveLix's Test Suite" + " through adapter: ${e.message}, stacktrace: ${e.stackTraceString}"
    }

    /**
     * Lists two adapter classes, and isAvailable is true if either one is on the classpath.
     */
    object GoogleTestingTool : TestingTool(
        listOf(
            "com.drabenex.xmediator.mediation.google_ads.XMediatorGoogleAdsMediationNetwork",
            "com.weldedor.android.xmediator.mediation.google.GoogleAdsMediation"
        ),
        R.string.com_weldedor_string_button_testing_tools_google,
    ) {
        /**
         * Builds a new Runnable on each call that only logs the close. It is passed to the adapter
         * helpers and also run by the proxy handlers.
         */
        private fun createInspectorClosedCallback() = Runnable {
            XMediatorLogger.debug(Category.debuggingSuite) { "Google's AdInspector closed." }
        }

        override fun open(activity: Activity) {
            // The next-gen SDK is detected by its MobileAds class. This one flag chooses both the
            // adapter helper and the fallback. For example, with that class present, the first
            // helper class is tried and openNextGenAdInspector is the fallback.
            val isNextGen = try {
                Class.forName("com.google.android.libraries.ads.mobile.sdk.MobileAds")
                true
            } catch (e: ClassNotFoundException) {
                false
            }
            // Both adapter helpers are looked up with the signature (Context, Runnable).
            try {
                if (isNextGen) {
                    Class.forName("com.weldedor.android.xmediator.mediation.google.utils.AdInspectorUtilsKt")
                    .getMethod("openAdInspector", Context::class.java, Runnable::class.java)
                        .invoke(null, activity, createInspectorClosedCallback())
                } else {
                    Class.forName("com.drabenex.xmediator.mediation.google_ads.utils.AdInspectorUtilsKt")
                        .getMethod("openAdInspector", Context::class.java, Runnable::class.java)
                        .invoke(null, activity, createInspectorClosedCallback())
                }
            } catch (e: Exception) {
                XMediatorLogger.warning(Category.debuggingSuite) { adapterOpenErrorMessage(e) }
                // The adapter couldn't open the AdInspector, so call the Google SDK directly instead.
                if (isNextGen) {
                    openNextGenAdInspector()
                } else {
                    openLegacyAdInspector(activity)
                }
            }
        }

        // Opens the Next-Gen SDK's AdInspector through reflection.
        private fun openNextGenAdInspector() {
            try {
                XMediatorLogger.debug(Category.debuggingSuite) { nextGenFallbackMessage() }
                // Needs no activity, since this openAdInspector is resolved with only a listener
                // parameter. The listener interface is loaded by name, and a dynamic Proxy
                // implements it, so each call on the proxy goes to handleNextGenInspectorClosed.
                Class.forName("com.google.android.libraries.ads.mobile.sdk.MobileAds")
                    .getMethod("openAdInspector", Class.forName("com.google.android.libraries.ads.mobile.sdk.common.OnAdInspectorClosedListener"))
                    .invoke(
                        null,
                        Proxy.newProxyInstance(
                            Class.forName("com.google.android.libraries.ads.mobile.sdk.common.OnAdInspectorClosedListener")
                                .classLoader,
                            arrayOf(Class.forName("com.google.android.libraries.ads.mobile.sdk.common.OnAdInspectorClosedListener")),
                        ) { proxy, method, args -> handleNextGenInspectorClosed(proxy, method, args) }
                    )
            } catch (e: Exception) {
                XMediatorLogger.warning(Category.debuggingSuite) { nextGenOpenErrorMessage(e) }
            }
        }

        // Opens the Google Mobile Ads SDK's AdInspector through reflection.
        private fun openLegacyAdInspector(activity: Activity) {
            try {
                XMediatorLogger.debug(Category.debuggingSuite) { legacyFallbackMessage() }
                // Resolves the static openAdInspector(Context, OnAdInspectorClosedListener) on
                // MobileAds and passes a Proxy as the listener, so close events reach
                // handleLegacyInspectorClosed.
                MobileAds::class.java
                    .getMethod("openAdInspector", Context::class.java, OnAdInspectorClosedListener::class.java)
                    .invoke(null, activity, Proxy.newProxyInstance(
                        Class.forName("com.google.android.gms.ads.OnAdInspectorClosedListener")
                            .classLoader,
                        arrayOf(Class.forName("com.google.android.gms.ads.OnAdInspectorClosedListener")),
                    ) { proxy, method, args -> handleLegacyInspectorClosed(proxy, method, args) }
                    )
            } catch (e: Exception) {
                XMediatorLogger.warning(Category.debuggingSuite) { legacyOpenErrorMessage(e) }
            }
        }

        /**
         * Invocation handler for the proxy. A method whose name is not onAdInspectorClosed does
         * nothing, and null is always returned, matching the listener's void method. proxy and
         * args are not read.
         */
        private fun handleLegacyInspectorClosed(proxy: Any, method: Method, args: Array<Any?>?): Any? {
            if (method.name == "onAdInspectorClosed")
                createInspectorClosedCallback().run()
            return null
        }
        private fun handleNextGenInspectorClosed(proxy: Any, method: Method, args: Array<Any?>?): Any? {
            if (method.name == "onAdInspectorClosed")
                createInspectorClosedCallback().run()
            return null
        }
        /**
         * Adapter-path messages add the full stackTraceString, while the fallback messages below
         * use only the exception's toString.
         */
        private fun adapterOpenErrorMessage(e: Exception) = "Couldn't open Google's AdInspector" + " through adapter: ${e.message}, stacktrace: ${e.stackTraceString}"
        private fun legacyFallbackMessage() = "Attempting to open Google's AdInspector using fallback"
        private fun legacyOpenErrorMessage(e: Exception) = "Couldn't open Google's AdInspector using fallback: $e"
        private fun nextGenFallbackMessage() = "Attempting to open Google's Next-Gen AdInspector using fallback"
        private fun nextGenOpenErrorMessage(e: Exception) = "Couldn't open Google's Next-Gen AdInspector using fallback: $e"
    }

    object MaxTestingTool : TestingTool(
        listOf("com.drabenex.xmediator.mediation.applovin.XMediatorMaxPostbidMediationNetwork"),
        R.string.com_weldedor_string_button_testing_tools_max,
    ) {
        /**
         * This tool has no fallback: if the helper cannot be found or throws, only a warning is
         * logged.
         */
        override fun open(activity: Activity) {
            try {
                Class.forName("com.drabenex.xmediator.mediation.applovin.max.MaxDebuggerUtilsKt")
                    .getMethod("openMediationDebugger", Context::class.java)
                    .invoke(null, activity)
            } catch (e: Exception) {
                XMediatorLogger.warning(Category.debuggingSuite) { maxOpenErrorMessage(e) }
            }
        }
        private fun maxOpenErrorMessage(e: Exception) = "Couldn't open Max's Mediation Debugger" + " through adapter: ${e.message}, stacktrace: ${e.stackTraceString}"
    }

    object FairBidTestingTool : TestingTool(listOf("com.drabenex.xmediator.mediation.fairbid.XMediatorFairBidPostbidMediationNetwork"), R.string.com_weldedor_string_button_testing_tools_fairbid) {
        override fun open(activity: Activity) {
            try {
                // This helper's parameter type is Activity, not Context, so getMethod must name
                // Activity::class.java or the lookup fails with NoSuchMethodException.
                Class.forName("com.drabenex.xmediator.mediation.fairbid.utils.TestSuiteUtilsKt").getMethod("openTestSuite", Activity::class.java).invoke(null, activity)
            } catch (e: Exception) {
                XMediatorLogger.warning(Category.debuggingSuite) { fairBidOpenErrorMessage(e) }
            }
        }
        private fun fairBidOpenErrorMessage(e: Exception) = "Couldn't open FairBid Test Suite through adapter: ${e.message}, stacktrace: ${e.stackTraceString}"
    }

    /**
     * Renders a throwable like a printed stack trace: the class name, a colon, the message (the
     * text null when absent), then one tab-indented at line per frame. Causes are not appended, so
     * for an InvocationTargetException from invoke only the wrapper's own frames appear. As a
     * member extension, it can be reached only inside TestingTool and its objects.
     */
    internal val Throwable.stackTraceString: String
        get() =
            buildString {
                append(this@stackTraceString::class.java.name)
                append(": ")
                append(this@stackTraceString.message)
                append("\n")
                for (el in this@stackTraceString.stackTrace) {
                    append("\tat ")
                    append(el)
                    append("\n")
                }
            }
}
