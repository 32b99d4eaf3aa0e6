/*
 * Implements PrivacyManager on the Didomi consent platform without a compile-time dependency: the
 * MRGSDidomi module and Didomi SDK classes are reached through reflection and a dynamic proxy
 * listener. initialize loads and configures the module, calls setup, then finishes when either the
 * listener or the polling loop sees a ready SDK; a shared flag lets only the first report reach
 * completion and mark the provider initialized. The status properties read Boolean getters on the
 * cached module, which count as false when it is absent, and some also require initialized. The
 * prompt methods and reset load the module themselves when it is not cached yet.
 */
package games.my.mrgs.privacy.internal

import android.app.Activity
import android.content.Context
import games.my.mrgs.MRGSLog
import games.my.mrgs.internal.ReflectionUtils
import games.my.mrgs.privacy.MRGSPrivacyErrorCode
import games.my.mrgs.privacy.MRGSPrivacyException
import games.my.mrgs.privacy.MRGSPrivacyStep
import java.lang.reflect.Proxy

/**
 * Drives the Didomi CMP through the MRGSDidomi module, which is resolved reflectively.
 */
internal class DidomiConsentProvider : PrivacyManager {

    /**
     * Cached MRGSDidomi singleton, null until loadDidomiModule finds the class; readBool treats a
     * null module as false for every flag.
     */
    private var didomiModule: Any? = null

    /**
     * Set true only through deliver after an error-free initialize, and cleared by reset.
     */
    @Volatile private var initialized: Boolean = false
    /**
     * Stored by runWhenReady, each call replacing the previous one; the listener invokes it only
     * for consent updates that arrive after initialization has already completed.
     */
    private var readyCallback: (() -> Unit)? = null

    // Looks up the MRGSDidomi instance and caches it for later calls.
    private fun loadDidomiModule(): Any? {
        // When the class is absent, this returns null without touching didomiModule.
        if (!ReflectionUtils.classExists("games.my.mrgs.didomi.MRGSDidomi")) return null
        val module = ReflectionUtils.invokeStatic("games.my.mrgs.didomi.MRGSDidomi", "getInstance")
        didomiModule = module
        return module
    }

    override fun runWhenReady(callback: () -> Unit) {
        readyCallback = callback
    }

    private fun readBool(selector: String): Boolean {
        val module = didomiModule ?: return false
        // A null or non-Boolean result from the reflective call falls back to false.
        return ReflectionUtils.invokeMethod(module, selector) as? Boolean ?: false
    }

    /**
     * Reports the module's shouldUserStatusBeCollected flag, not the initialized field.
     */
    override val isInitialized: Boolean get() = readBool("shouldUserStatusBeCollected")

    override val isGdprApplicable: Boolean get() = false

    override val isCoppaApplicable: Boolean get() = initialized && readBool("isConsentRequired")

    /**
     * Null until initialized and while Didomi still needs to collect the user's status; after
     * that, the module's hasAcceptedAdvertising flag.
     */
    override val ageGateResult: Boolean?
        get() {
            if (!initialized) return null
            val shouldCollect = readBool("shouldUserStatusBeCollected")
            if (shouldCollect) return null
            return readBool("hasAcceptedAdvertising")
        }

    override val isAttRequired: Boolean get() = readBool("hasAcceptedAgreement")

    /**
     * Same gating as ageGateResult, but once the status is collected it reports
     * hasAcceptedPersonalizedAdvertising.
     */
    override val underageFlag: Boolean?
        get() {
            if (!initialized) return null
            val shouldCollect = readBool("shouldUserStatusBeCollected")
            if (shouldCollect) return null
            return readBool("hasAcceptedPersonalizedAdvertising")
        }

    override val consentVersion: String?
        get() = "didomi"

    override fun reset() {
        // If MRGSDidomi is absent, reset does nothing and initialized keeps its current value.
        val module = didomiModule ?: loadDidomiModule() ?: return
        ReflectionUtils.invokeMethod(module, "reset")
        initialized = false
    }

    override fun showCompliancePrompt(activity: Activity, completion: (MRGSPrivacyException?) -> Unit) {
        val module = didomiModule ?: loadDidomiModule()
        if (module == null) {
            completion(
                PrivacyExceptionImpl(
                    MRGSPrivacyErrorCode.NOT_SUPPORTED,
                    "Didomi is not in this build",
                    MRGSPrivacyStep.CMP,
                ),
            )
            return
        }
        ReflectionUtils.invokeMethodWithArgs(
            module,
            "showPreferences",
            arrayOf(Activity::class.java),
            activity,
        )
        // Completion runs right after showPreferences is invoked, not when the user closes the
        // preferences screen.
        completion(null)
    }

    override fun showPrivacyDialog(activity: Activity, completion: (MRGSPrivacyException?) -> Unit) {
        val module = didomiModule ?: loadDidomiModule()
        if (module == null) {
            completion(
                PrivacyExceptionImpl(
                    MRGSPrivacyErrorCode.NOT_SUPPORTED,
                    "Didomi is not in this build",
                    MRGSPrivacyStep.CMP,
                ),
            )
            return
        }
        // Nothing to show when Didomi does not need to collect the user's status.
        if (!readBool("shouldUserStatusBeCollected")) {
            completion(null)
            return
        }
        ReflectionUtils.invokeMethodWithArgs(
            module,
            "showNotice",
            arrayOf(Activity::class.java),
            activity,
        )
        // Poll until the agreement is accepted or no status collection is needed any more.
        checkAgreementOrRetry(maxRetries = 100, completion = completion)
    }

    /**
     * Rechecks every 300 ms, so 100 retries cover about 30 seconds. Completion always gets null:
     * when the agreement is accepted, when status collection is no longer needed, or when the
     * retries run out.
     */
    private fun checkAgreementOrRetry(
        maxRetries: Int,
        completion: (MRGSPrivacyException?) -> Unit,
    ) {
        if (readBool("shouldUserStatusBeCollected") && !readBool("hasAcceptedAgreement")) {
            if (maxRetries <= 0) {
                completion(null)
                return
            }
            MainThread.postDelayed(300L) {
                checkAgreementOrRetry(maxRetries - 1, completion)
            }
            return
        }
        completion(null)
    }

    // Polls the Didomi SDK until it reports ready; gives up silently when the retries run out.
    private fun waitForReady(
        retriesLeft: Int,
        completion: (MRGSPrivacyException?) -> Unit,
    ) {
        // If the Didomi SDK class or its isReady result is unavailable, the initialized field
        // serves as readiness.
        val didomi = ReflectionUtils.invokeStatic("io.didomi.sdk.Didomi", "getInstance")
        val ready = didomi?.let {
            ReflectionUtils.invokeMethod(it, "isReady") as? Boolean ?: initialized
        } ?: initialized
        if (ready) {
            completion(null)
            return
        }
        // With 50 retries at 200 ms, initialize polls for about 10 seconds; after that only the
        // listener can still deliver completion.
        if (retriesLeft <= 0) return
        MainThread.postDelayed(200L) {
            waitForReady(retriesLeft - 1, completion)
        }
    }

    override fun initialize(
        context: Context,
        activity: Activity?,
        options: CmpSetupOptions,
        completion: (MRGSPrivacyException?) -> Unit,
    ) {
        val module = loadDidomiModule()
        if (module == null) {
            completion(
                PrivacyExceptionImpl(
                    MRGSPrivacyErrorCode.NOT_SUPPORTED,
                    "Didomi is not in this build",
                    MRGSPrivacyStep.CMP,
                ),
            )
            return
        }
        val apiKey = options.didomiApiKey
        if (apiKey.isNullOrEmpty()) {
            completion(
                PrivacyExceptionImpl(
                    MRGSPrivacyErrorCode.INVALID_CONFIGURATION,
                    "Didomi apiKey is missing",
                    null,
                ),
            )
            return
        }
        // Single-element array used as a mutable flag shared by the listener and the poller.
        // deliver checks and sets it on the main thread, so the first report wins and later ones
        // are dropped.
        val finished = BooleanArray(1)
        val deliver: (MRGSPrivacyException?) -> Unit = { error ->
            MainThread.runOnMainThread {
                if (!finished[0]) {
                    finished[0] = true
                    // initialized becomes true before completion runs, so the caller's callback
                    // already sees the ready state.
                    if (error == null) initialized = true
                    completion(error)
                }
            }
        }

        // Primitive int and boolean parameter types are needed for the reflective lookup to match
        // the setters' signatures.
        ReflectionUtils.invokeMethodWithArgs(
            module,
            "setInitTimeout",
            arrayOf(Int::class.javaPrimitiveType!!),
            options.initTimeoutSeconds,
        )
        ReflectionUtils.invokeMethodWithArgs(
            module,
            "enableFirebaseConsentSetting",
            arrayOf(Boolean::class.javaPrimitiveType!!),
            options.syncWithFirebase,
        )

        // Without the listener class, readiness can come only from waitForReady polling.
        val listenerClass =
            runCatching { Class.forName("games.my.mrgs.didomi.MRGSDidomiListener") }.getOrNull()
        if (listenerClass != null) {
            val proxy = Proxy.newProxyInstance(
                listenerClass.classLoader,
                arrayOf(listenerClass),
            ) { proxy, method, _ ->
                when (method.name) {
                    "onReceiveConsentStatus" -> {
                        // Captured before deliver runs, so the status update that completes
                        // initialization does not also fire readyCallback; only later updates do.
                        val wasInitialized = initialized
                        val didomi =
                            ReflectionUtils.invokeStatic("io.didomi.sdk.Didomi", "getInstance")
                        val ready = didomi?.let {
                            ReflectionUtils.invokeMethod(it, "isReady") as? Boolean ?: initialized
                        } ?: initialized
                        if (ready) deliver(null)
                        if (wasInitialized) readyCallback?.invoke()
                    }
                    "onInitializationSkipped" -> {
                        MRGSLog.d("Didomi skipped its initialisation")
                    }
                }
                // The proxy must return a value of each method's return type, so every interface
                // method, handled or not, gets DefaultValues' value for that type.
                DefaultValues.defaultFor(method.returnType)
            }
            ReflectionUtils.invokeMethodWithArgs(
                module,
                "setOnDidomiListener",
                arrayOf(listenerClass),
                proxy,
            )
        }

        // Construct the Didomi initialization parameters through the constructor.
        val noticeId = options.didomiNoticeId
        val localConfigPath = options.didomiLocalConfigurationPath
        var parameters: Any? = null
        // A parameters object is built only when a notice id or a local configuration path is set.
        if (!noticeId.isNullOrEmpty() || !localConfigPath.isNullOrEmpty()) {
            try {
                val parametersClass =
                    Class.forName("io.didomi.sdk.DidomiInitializeParameters")
                // Uses the first public constructor with at least seven parameters. The arguments
                // are positional: the api key at 0, the config path at 1, false at 4 and the
                // notice id at 6, with every other slot null.
                val constructor = parametersClass.constructors.firstOrNull {
                    it.parameterTypes.size >= 7
                }
                if (constructor != null) {
                    val arguments = arrayOfNulls<Any>(constructor.parameterTypes.size)
                    arguments[0] = apiKey
                    arguments[1] = localConfigPath
                    arguments[4] = false
                    if (constructor.parameterTypes.size > 6) {
                        arguments[6] = noticeId
                    }
                    parameters = constructor.newInstance(*arguments)
                }
            } catch (e: Exception) {
                // A reflective failure is only logged, and setup then falls back to the api-key
                // overload below.
                MRGSLog.warning("Could not construct DidomiInitializeParameters: ${e.message}")
            }
        }

        if (parameters != null) {
            // The setup parameter type comes from the runtime class of the built object.
            ReflectionUtils.invokeMethodWithArgs(
                module,
                "setup",
                arrayOf(Context::class.java, parameters.javaClass),
                context.applicationContext,
                parameters,
            )
        } else {
            // Set up with the api key alone when no parameters object was built.
            ReflectionUtils.invokeMethodWithArgs(
                module,
                "setup",
                arrayOf(Context::class.java, String::class.java),
                context.applicationContext,
                apiKey,
            )
        }
        // Poll until Didomi reports ready.
        waitForReady(50, deliver)
    }
}
