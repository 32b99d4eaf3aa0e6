/*
 * Adapts a UMP consent module, reached only through reflection, to the PrivacyManager interface.
 * initialize looks up the UMP singleton, builds setup params through a reflective builder,
 * registers a dynamic-proxy listener and then calls setup. Listener events and setup failures go
 * through completeOnce, which posts to the main thread, and finishOnce, which lets completion run
 * at most once per initialize call. A successful result sets consentReady, which gates the two
 * nullable flags and the callback stored by runWhenReady. The UMP instance is cached only once
 * initialize, reset or a show method has looked it up; until then the flag-reading properties
 * return false.
 */
package games.my.mrgs.privacy.internal

import android.app.Activity
import android.content.Context
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.ReflectionUtils
import games.my.mrgs.privacy.MRGSPrivacyErrorCode
import games.my.mrgs.privacy.MRGSPrivacyException
import games.my.mrgs.privacy.MRGSPrivacyStep
import games.my.mrgs.ump.MRGSUmpListener
import games.my.mrgs.ump.MRGSUmpSetupParams
import games.my.mrgs.utils.optional.Consumer
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

internal class UmpConsentProvider : PrivacyManager {

    /**
     * Set true by finishOnce on success, or right after setup when no listener class can be
     * loaded, and cleared by reset.
     */
    @Volatile private var consentReady = false
    /**
     * Holds a single callback; each runWhenReady call replaces the previous one.
     */
    private var statusCallback: (() -> Unit)? = null
    /**
     * Cache filled by umpInstance(); it stays null until a lookup runs and stores null if
     * getInstance returns nothing.
     */
    private var umpInstance: Any? = null

    override fun initialize(
        context: Context,
        activity: Activity?,
        options: CmpSetupOptions,
        completion: (MRGSPrivacyException?) -> Unit,
    ) {
        // An activity is required because the reflective setup call takes one.
        if (activity == null) {
            completion(
                PrivacyExceptionImpl(
                    MRGSPrivacyErrorCode.NOT_SUPPORTED,
                    "UMP setup needs an activity",
                    MRGSPrivacyStep.CMP,
                )
            )
            return
        }
        val ump = umpInstance()
        if (ump == null) {
            completion(
                PrivacyExceptionImpl(
                    MRGSPrivacyErrorCode.NOT_SUPPORTED,
                    "UMP is not in this build",
                    MRGSPrivacyStep.CMP,
                )
            )
            return
        }

        // The setter calls change the builder in place and their results are ignored; only build's
        // result is used, and a failed newBuilder or build leaves params null.
        val builder = ReflectionUtils.invokeStatic(UMP_PARAMS, "newBuilder")
        val params = builder?.let {
            ReflectionUtils.invokeMethodWithArgs(
                it, "setTagForUnderAgeOfConsent",
                arrayOf<Class<*>>(Boolean::class.javaPrimitiveType!!), options.tagForUnderAgeOfConsent,
            )
            ReflectionUtils.invokeMethodWithArgs(
                it, "setInitTimeout",
                arrayOf<Class<*>>(Int::class.javaPrimitiveType!!), options.initTimeoutSeconds,
            )
            ReflectionUtils.invokeMethodWithArgs(
                it, "enableFirebaseConsentSetting",
                arrayOf<Class<*>>(Boolean::class.javaPrimitiveType!!), options.syncWithFirebase,
            )
            ReflectionUtils.invokeMethod(it, "build")
        }
        if (params == null) {
            completion(
                PrivacyExceptionImpl(
                    MRGSPrivacyErrorCode.STEP_FAILED,
                    "Privacy step '${MRGSPrivacyStep.CMP.logName}' failed: Could not build UMP setup params",
                    MRGSPrivacyStep.CMP,
                )
            )
            return
        }

        // Guards against reporting the setup result more than once
        val done = booleanArrayOf(false)

        // If the listener class cannot be loaded, no events can arrive, and the code after setup
        // reports success on its own.
        val listenerClass = runCatching { MRGSUmpListener::class.java }.getOrNull()
        if (listenerClass != null) {
            // Events are dispatched by method name, and names not matched below are ignored.
            val listener = Proxy.newProxyInstance(
                listenerClass.classLoader,
                arrayOf(listenerClass),
                InvocationHandler { _, method, args ->
                    when (method.name) {
                        "onReady" -> completeOnce(done, null, completion)
                        "onInitializationSkipped" -> {
                            // Only the NOT_TCF_COUNTRY skip reason counts as success; any other
                            // reason does not complete the step here.
                            val reason = args?.singleOrNull() as? Enum<*>
                            if (reason?.name == "NOT_TCF_COUNTRY") {
                                completeOnce(done, null, completion)
                            }
                        }
                        "onError" -> {
                            // Error text is appended only when non-empty; for example, errorText
                            // "timeout" gives "Privacy step '…' failed: timeout".
                            val error = args?.singleOrNull() as? MRGSError
                            MRGSLog.warning("UMP reported ${error ?: "an error"} during setup")
                            completeOnce(
                                done,
                                PrivacyExceptionImpl(
                                    MRGSPrivacyErrorCode.STEP_FAILED,
                                    "Privacy step '${MRGSPrivacyStep.CMP.logName}' failed" +
                                        error?.errorText?.takeIf { it.isNotEmpty() }?.let { ": $it" }.orEmpty(),
                                    MRGSPrivacyStep.CMP,
                                ),
                                completion,
                            )
                        }
                        "onConsentStatusReceived" -> if (consentReady) statusCallback?.invoke()
                    }
                    // Every proxied method, whatever its return type, returns the value
                    // DefaultValues gives for that type.
                    DefaultValues.defaultFor(method.returnType)
                },
            )
            // The listener is registered before setup so that events raised during setup are
            // caught.
            ReflectionUtils.invokeMethodWithArgs(ump, "setOnUmpListener", arrayOf<Class<*>>(listenerClass), listener)
        }

        // Called by hand rather than through ReflectionUtils, which only logs a failure: a setup
        // that throws (for example with no AdMob application id in the manifest) ends the step
        // instead of leaving the flow waiting for an event that never comes.
        try {
            // getMethod needs these exact parameter types; an exception thrown inside setup
            // arrives wrapped in InvocationTargetException, which callFailed unwraps.
            ump.javaClass.getMethod("setup", Activity::class.java, MRGSUmpSetupParams::class.java)
                .invoke(ump, activity, params)
        } catch (e: Exception) {
            completeOnce(done, callFailed("setup", e), completion)
            return
        }
        // With no listener, success is assumed as soon as setup returns without throwing.
        if (listenerClass == null) {
            // Set here at once, because finishOnce runs later, after the post to the main thread.
            consentReady = true
            completeOnce(done, null, completion)
        }
    }

    override fun showPrivacyDialog(activity: Activity, completion: (MRGSPrivacyException?) -> Unit) {
        invokeUmpAction("showNotice", activity, completion)
    }

    override fun showCompliancePrompt(activity: Activity, completion: (MRGSPrivacyException?) -> Unit) {
        invokeUmpAction("showPreferences", activity, completion)
    }

    /**
     * The callback runs only when UMP reports onConsentStatusReceived and consentReady is already
     * true.
     */
    override fun runWhenReady(callback: () -> Unit) {
        statusCallback = callback
    }

    override fun reset() {
        // Uses the cached instance or looks it up, and returns quietly without changing
        // consentReady when UMP is absent.
        val ump = umpInstance ?: umpInstance() ?: return
        ReflectionUtils.invokeMethod(ump, "reset")
        consentReady = false
    }

    override val isInitialized: Boolean get() = readUmpFlag("shouldUserStatusBeCollected")
    override val isGdprApplicable: Boolean get() = true
    override val isCoppaApplicable: Boolean get() = readUmpFlag("isPrivacyOptionsRequired")
    /**
     * Stays null until setup has succeeded and shouldUserStatusBeCollected reads false.
     */
    override val underageFlag: Boolean? get() = if (consentReady && !readUmpFlag("shouldUserStatusBeCollected")) readUmpFlag("hasAcceptedPersonalizedAdvertising") else null
    /**
     * Uses the same gate as underageFlag but reads hasAcceptedAdvertising.
     */
    override val ageGateResult: Boolean? get() = if (consentReady && !readUmpFlag("shouldUserStatusBeCollected")) readUmpFlag("hasAcceptedAdvertising") else null
    override val isAttRequired: Boolean get() = readUmpFlag("hasAcceptedAgreement")
    override val consentVersion: String? get() = "ump"

    private fun umpInstance(): Any? {
        if (!ReflectionUtils.classExists(UMP)) return null
        val instance = ReflectionUtils.invokeStatic(UMP, "getInstance")
        umpInstance = instance
        return instance
    }

    private fun readUmpFlag(methodName: String): Boolean {
        // Before any lookup has filled the cache, every flag reads false.
        val ump = umpInstance ?: return false
        // A null or non-Boolean result also counts as false.
        return ReflectionUtils.invokeMethod(ump, methodName) as? Boolean ?: false
    }

    private fun invokeUmpAction(
        methodName: String,
        activity: Activity,
        completion: (MRGSPrivacyException?) -> Unit,
    ) {
        val ump = umpInstance ?: umpInstance()
        if (ump == null) {
            completion(
                PrivacyExceptionImpl(
                    MRGSPrivacyErrorCode.NOT_SUPPORTED,
                    "UMP is not in this build",
                    MRGSPrivacyStep.CMP,
                )
            )
            return
        }
        // Calling accept with a null error completes with null, which means success; a non-null
        // MRGSError becomes a STEP_FAILED exception.
        val callback = Proxy.newProxyInstance(
            Consumer::class.java.classLoader,
            arrayOf(Consumer::class.java),
            InvocationHandler { _, method, args ->
                if (method.name == "accept") {
                    val error = args?.singleOrNull() as? MRGSError
                    completion(
                        error?.let {
                            PrivacyExceptionImpl(
                                MRGSPrivacyErrorCode.STEP_FAILED,
                                "Privacy step '${MRGSPrivacyStep.CMP.logName}' failed" +
                                    it.errorText?.takeIf { text -> text.isNotEmpty() }?.let { text -> ": $text" }.orEmpty(),
                                MRGSPrivacyStep.CMP,
                            )
                        },
                    )
                }
                DefaultValues.defaultFor(method.returnType)
            },
        )
        try {
            ump.javaClass.getMethod(methodName, Activity::class.java, Consumer::class.java)
                .invoke(ump, activity, callback)
        } catch (e: Exception) {
            // Unlike initialize, a failure here calls completion directly on the calling thread,
            // without posting.
            completion(callFailed(methodName, e))
        }
    }

    /** Logs a UMP call that threw, by its own cause, and gives the step's failure for it. */
    private fun callFailed(methodName: String, e: Exception): MRGSPrivacyException {
        // Reports the exception thrown by the target method rather than its reflective wrapper.
        val cause = (e as? java.lang.reflect.InvocationTargetException)?.targetException ?: e
        MRGSLog.error("UMP $methodName failed: ${cause.message}")
        return PrivacyExceptionImpl(
            MRGSPrivacyErrorCode.STEP_FAILED,
            "Privacy step '${MRGSPrivacyStep.CMP.logName}' failed: ${cause.message}",
            MRGSPrivacyStep.CMP,
        )
    }

    private fun completeOnce(
        done: BooleanArray,
        error: MRGSPrivacyException?,
        completion: (MRGSPrivacyException?) -> Unit,
    ) {
        // Because of the post, completion always runs on the main thread, even when setup throws
        // synchronously, and racing events are handled in sequence there.
        MainThread.post { finishOnce(done, error, completion) }
    }

    private fun finishOnce(
        done: BooleanArray,
        error: MRGSPrivacyException?,
        completion: (MRGSPrivacyException?) -> Unit,
    ) {
        // The first result wins; for example, an onError that arrives after onReady is dropped.
        if (done[0]) return
        done[0] = true
        if (error == null) consentReady = true
        completion(error)
    }

    private companion object {
        /**
         * Fully qualified names used for the reflective class checks and static calls.
         */
        private const val UMP = "games.my.mrgs.ump.MRGSUmp"
        private const val UMP_PARAMS = "games.my.mrgs.ump.MRGSUmpSetupParams"
    }
}
