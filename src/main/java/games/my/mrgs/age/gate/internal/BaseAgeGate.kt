/*
 * Provides the shared base for platform age gates: subclasses supply a tag, package name, platform
 * and a suspending fetchAgeRange, while this class owns set-up, the coroutine scope and the GDPR
 * lookup. setUp must run first when a project id is needed, because it stores the id and secret in
 * AgeGateStorage and sets up the GDPR module with them. requestAgeRange launches work in the
 * lazily built scope. queryAgeRange later either reads the latest compliance directly or waits on
 * a GDPR compliance check that uses the stored project id.
 */
package games.my.mrgs.age.gate.internal

import android.content.Context
import android.util.Log
import games.my.mrgs.MRGSError
import games.my.mrgs.MRGSPlatform
import games.my.mrgs.age.gate.MRGSAgeGate
import games.my.mrgs.age.gate.MRGSAgeGateConfig
import games.my.mrgs.age.gate.MRGSAgeGateErrors
import games.my.mrgs.age.gate.MRGSAgeRangeResponse
import games.my.mrgs.age.gate.internal.exceptions.MRGSAgeGateException
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.gdpr.internal.ComplianceInfo
import games.my.mrgs.gdpr.internal.GDPR
import games.my.mrgs.utils.optional.BiConsumer
import games.my.mrgs.utils.optional.Consumer
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseAgeGate : MRGSAgeGate() {

    abstract val tag: String
    abstract val packageName: String
    abstract val platform: MRGSPlatform

    abstract suspend fun fetchAgeRange(context: Context): MRGSAgeRangeResponse

    /**
     * Built lazily because tag is abstract: reading it during base construction would see the
     * subclass property before it is initialised. SupervisorJob keeps one failed request from
     * cancelling the scope for later ones.
     */
    val scope: Lazy<CoroutineScope> = lazy { CoroutineScope(SupervisorJob() + CoroutineName(tag)) }

    /**
     * Read from AgeGateStorage on every access, so all gate instances see the same config.
     */
    final override val config: MRGSAgeGateConfig
        get() = AgeGateStorage.config

    final override fun requestAgeRange(context: Context, callback: BiConsumer<MRGSAgeRangeResponse?, MRGSError?>) {
        Log.d("MRGService", "[$tag] #requestAgeRange")
        // Results and errors are delivered on the main thread, errors as MRGSError.
        scope.value.launch {
            requestAgeRangeAndReport(context, callback)
        }
    }

    final override fun setUp(context: Context, projectId: String, projectSecret: String) {
        // Hands the GDPR module the application context when one exists, which outlives any
        // Activity passed in; otherwise the given context is used.
        var host = context
        context.applicationContext?.let { applicationContext ->
            host = applicationContext
        }

        // Both checks throw IllegalArgumentException before anything is stored, so a rejected call
        // leaves any earlier id and secret in place.
        require(projectId.isNotEmpty()) { "projectId cannot be empty" }
        require(projectSecret.isNotEmpty()) { "projectSecret cannot be empty" }

        Log.d(
            "MRGService",
            "[MRGSAgeGate] #setUp: projectId=$projectId, projectSecret=${projectSecret.take(4)}...."
        )

        // queryAgeRange reads this id later when set-up is needed.
        AgeGateStorage.projectId = projectId
        AgeGateStorage.projectSecret = projectSecret
        MRGSGDPR.getInstance().setup(host, projectId, projectSecret)
    }

    /**
     * Reads the GDPR user status: directly when no set-up is needed,
     * otherwise asynchronously with the project id given to [setUp].
     */
    internal suspend fun queryAgeRange(context: Context, needsSetUp: Boolean): ComplianceInfo? {
        // Requires the singleton to be the internal GDPR class; any other type makes this cast
        // throw ClassCastException.
        val gdpr = MRGSGDPR.getInstance() as GDPR
        if (!needsSetUp) {
            // Returns at once with the latest stored compliance, with no callback to wait on.
            return gdpr.complianceManager.getLatestCompliance(context)
        }
        val projectId = AgeGateStorage.projectId
        // setUp rejects empty ids, so a null or empty value means no id was stored; the caller
        // gets an INVALID_PARAMS error instead of a check without a project.
        if (projectId.isNullOrEmpty()) {
            throw MRGSAgeGateException(
                MRGSAgeGateErrors.INVALID_PARAMS.code,
                "Invalid condition: MRGSAgeGateConfig#remoteConfig is BEFORE, but MRGSAgeGate#setUp has never been called."
            )
        }
        // suspendCoroutine is not cancellable, so this waits until the compliance check resumes
        // it.
        return suspendCoroutine<ComplianceInfo?> { continuation ->
            gdpr.checkCompliance(context, projectId, Consumer { continuation.resume(it) })
        }
    }
}
