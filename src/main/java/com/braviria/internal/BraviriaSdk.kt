/*
 * Holds the SDK's shared state and runs one-time initialization. It validates the app key and
 * checks that the SDK dispatcher accepts a task. It then builds the DI component that fills the
 * lateinit fields, activates Omid, initializes modules and launches the startup and session warmup
 * coroutines. Double-checked locking on the initialized flag turns repeated calls into a log line.
 * No lateinit field may be read before component.initialize(this) has run.
 */
package com.braviria.internal

import android.app.Application
import android.content.Context
import com.braviria.Braviria
import com.braviria.BraviriaConfig
import com.braviria.BraviriaParams
import com.braviria.internal.identifier.IdProviderRegistry
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.coroutines.CoroutineContext

internal class BraviriaSdk : Braviria, CoroutineScope, DiHost {

    override val params = BraviriaParams()

    override val config = BraviriaConfig()

    /**
     * SupervisorJob stops a failure in one launched child from cancelling its siblings or the
     * scope.
     */
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + AppExecutors.sdkDispatcher.value + CoroutineName("BraviriaSDK")

    // Set by the DI component during initialization
    lateinit var appContext: Context
    lateinit var moduleManager: ModuleInitializer
    lateinit var identifierProvider: IdProviderRegistry
    lateinit var remoteLogger: LogBuffer
    lateinit var sendingQueue: MessageSendingQueue
    lateinit var appInfo: DeviceInfo2
    lateinit var eventTracker: EventTracker
    lateinit var adsCenter: AdsCoroutineScope
    lateinit var omidManager: OmidActivator
    lateinit var configManager: ConfigManager
    lateinit var sessionManager: SessionManager2

    /**
     * Read without the lock by isInitialized. It is set only after modules are initialized and the
     * startup action is launched.
     */
    val initialized = AtomicBoolean(false)
    val pendingCallbacks = arrayListOf<Any>()
    override val isInitialized: Boolean
        get() = initialized.get()

    override val version: String
        get() = "0.2.3"

    override val di
        get() = ComponentAccessor.getComponent()

    override fun initialize(context: Context, appKey: String) {
        // Fast path that skips the lock once initialization has completed.
        if (initialized.get()) {
            ErrorReporter.CORE.info { "Braviria SDK is already initialized. Ignore call." }
        } else {
            synchronized(this) {
                // Checked again under the lock, because another thread may have finished
                // initialization while this one waited.
                if (!initialized.get()) {
                    try {
                        AppKeyValidator.validateAppKey(appKey)
                    } catch (exception: AppKeyException) {
                        ErrorReporter.CORE.error(exception) { "Couldn't validate app key" }
                        // Rethrown so the caller sees the failure. The flag stays false, so a
                        // later call runs the whole sequence again.
                        throw exception
                    }
                    try {
                        // Submits a trivial task to confirm the dispatcher's executor accepts
                        // work. Any failure to do so is logged and rethrown before any state is
                        // touched.
                        AppExecutors.sdkDispatcher.value.executor.execute {
                            ErrorReporter.CORE.debug { "Braviria thread was created" }
                        }
                    } catch (cause: Throwable) {
                        ErrorReporter.CORE.error(cause) {
                            "Couldn't create Braviria thread try initialize SDK later"
                        }
                        throw cause
                    }
                    val currentTimeMillis = System.currentTimeMillis()
                    CompositeLogger.isEnabled = config.debugEnabled == true
                    ErrorReporter.CORE.debug { "Braviria SDK - start initialization" }
                    val applicationContext = context.applicationContext
                    // Falls back to the passed context when applicationContext is null.
                    appContext = if (applicationContext == null) context else applicationContext
                    val component =
                        ComponentFactory.obtainComponent(appContext as Application, appKey, config, params)
                    // Fills the lateinit fields. This must come before remoteLogger, omidManager
                    // and moduleManager are used below.
                    component.initialize(this)
                    CompositeLogger(remoteLogger)
                    // A failed Omid activation is only logged and does not stop initialization.
                    if (!omidManager.activate(context)) {
                        ErrorReporter.CORE.debug { "Couldn't activate Omid SDK" }
                    }
                    moduleManager.initializeModules(this)
                    launch { AppStartupAction(this@BraviriaSdk)(this) }
                    // launch returns at once, so the startup action may still be running when the
                    // flag turns true. Warmup is launched only after that point.
                    initialized.set(true)
                    launch { SessionWarmup(this@BraviriaSdk).run() }
                    // Measures only the synchronous part, because the launched coroutines run on
                    // the SDK dispatcher afterwards.
                    val diff = System.currentTimeMillis() - currentTimeMillis
                    ErrorReporter.CORE.debug { "Braviria SDK - initialization has finished: ${diff}ms" }
                } else {
                    ErrorReporter.CORE.info { "Braviria SDK is already initialized. Ignore call." }
                }
            }
        }
    }
}
