package games.my.mrgs.age.gate.internal

import android.content.Context
import android.util.Log
import games.my.mrgs.MRGSPlatform
import games.my.mrgs.age.gate.MRGSAgeGate
import games.my.mrgs.age.gate.MRGSAgeGateConfig
import games.my.mrgs.age.gate.MRGSAgeGateErrors
import games.my.mrgs.age.gate.MRGSAgeGateRemoteConfig
import games.my.mrgs.age.gate.internal.exceptions.MRGSAgeGateException
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.gdpr.internal.GDPR
import games.my.mrgs.internal.utils.requireNotEmpty
import games.my.mrgs.utils.optional.BiConsumer
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shared flow for platform age gates. Subclasses supply the tag, package name, platform and the
 * platform fetch. Setup, the GDPR query and callback dispatch stay here.
 */
abstract class BaseAgeGate : MRGSAgeGate() {

    abstract val tag: String
    abstract val packageName: String
    abstract val platform: MRGSPlatform

    abstract suspend fun fetchAgeRange(context: Context): Any?

    val scope: Lazy<CoroutineScope> = lazy { CoroutineScope(SupervisorJob() + CoroutineName(tag)) }

    final override val config: MRGSAgeGateConfig
        get() = Storage.config

    /**
     * The scope is created on the first request and reused. The SupervisorJob keeps one failing
     * request from cancelling the others.
     */
    final override fun requestAgeRange(context: Context, callback: BiConsumer) {
        Log.d("MRGService", "[$tag] #requestAgeRange")
        scope.value.launch {
            try {
                // The GDPR query runs first. If it throws, fetchAgeRange is never reached and the
                // error goes to the callback.
                queryAgeRange(context, config.remoteConfig == MRGSAgeGateRemoteConfig.BEFORE)
                val ageRange = fetchAgeRange(context)
                // Results and errors are always delivered on the main thread.
                withContext(Dispatchers.Main) {
                    callback.accept(ageRange, null)
                }
            } catch (thr: CancellationException) {
                throw thr
            } catch (thr: Throwable) {
                withContext(Dispatchers.Main) {
                    callback.accept(null, thr)
                }
            }
        }
    }

    final override fun setUp(context: Context, projectId: String, projectSecret: String) {
        // The application context is preferred so GDPR setup does not hold an Activity. If it is
        // null, the given context is used.
        var host = context
        context.applicationContext?.let { applicationContext ->
            host = applicationContext
        }

        // Empty values are rejected before anything is logged or stored.
        projectId.requireNotEmpty { "projectId" }
        projectSecret.requireNotEmpty { "projectSecret" }

        Log.d(
            "MRGService",
            "[MRGSAgeGate] #setUp: projectId=$projectId, projectSecret=${projectSecret.take(4)}...."
        )

        Storage.projectId = projectId
        Storage.projectSecret = projectSecret
        MRGSGDPR.getInstance().setup(host, projectId, projectSecret)
    }

    /**
     * Reads the GDPR user status: directly when no set-up is needed,
     * otherwise asynchronously with the project id given to [setUp].
     */
    private suspend fun queryAgeRange(context: Context, needsSetUp: Boolean): Any? {
        val gdpr = MRGSGDPR.getInstance() as GDPR
        if (!needsSetUp) {
            return gdpr.agreementManager.getUserStatus(context)
        }
        val projectId = Storage.projectId
        // In BEFORE mode the project id from setUp is required. Null or empty fails with
        // INVALID_PARAMS.
        if (projectId.isNullOrEmpty()) {
            throw MRGSAgeGateException(
                MRGSAgeGateErrors.INVALID_PARAMS.code,
                "Invalid condition: MRGSAgeGateConfig#remoteConfig is BEFORE, but MRGSAgeGate#setUp has never been called."
            )
        }
        // suspendCoroutine is not cancellable, so this waits until ContinuationConsumer resumes
        // it.
        return suspendCoroutine<Any?> { continuation ->
            gdpr.checkUserStatus(context, projectId, ContinuationConsumer(continuation))
        }
    }
}
