/*
 * Tracks which agreement version the user has accepted against the latest version the server
 * reports, and persists both alongside the last received compliance JSON. Readers such as
 * getServerVersion and getServerTime prefer the in-memory cachedCompliance and fall back to stored
 * keys, so their results change as soon as onUpdated assigns it. update launches runUpdate on a
 * background scope, where a mutex serializes a lookup that goes from memory, to storage, to a
 * launched job. A first-ever accept at version 1 arms autoAcceptPending, and the next onUpdated
 * consumes it to re-accept at the received version and send the accept event.
 */
package games.my.mrgs.gdpr.internal

import android.content.Context
import android.util.Log
import androidx.datastore.preferences.protobuf.m0
import com.google.android.gms.internal.ads.p0_2
import com.google.android.gms.internal.ads.q9_2
import com.google.gson.internal.b_2
import games.my.mrgs.MRGService
import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.internal.ReflectionUtils
import games.my.mrgs.internal.ServerTimeDelta
import games.my.mrgs.internal.api.ClientSettings
import games.my.mrgs.internal.api.RetryInterceptor
import gdpr.AgreementEventManager
import java.util.Locale
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject

class ComplianceCenter(private val versionHandler: b_2, private val eventManager: AgreementEventManager) {
    private val mutex = Mutex()
    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others launched in this
     * scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default + CoroutineName("MRGSGDPR"))

    private var pollingJob: Job? = null
    /**
     * Written from coroutines and read from callers' threads, hence volatile; once set it
     * overrides the stored server version and time.
     */
    @Volatile
    private var cachedCompliance: ComplianceInfo? = null

    /**
     * Set by the first accept at version 1 and cleared by the onUpdated call that turns it into an
     * automatic accept.
     */
    private val autoAcceptPending = AtomicBoolean(false)

    private val client: ApiHostClient

    /**
     * Drained by notifyUpdated: each entry runs once with the cached compliance and is then
     * removed.
     */
    private val callbacks = ArrayList<(ComplianceInfo?) -> Unit>()
    
    init {
        val mrgService = MRGService.getInstance() as MRGServiceImpl
        val host = mrgService.host

        val clientConfig = ClientSettings(q9_2().apply {
            b(30_000, TimeUnit.MILLISECONDS)
            e(30_000, TimeUnit.MILLISECONDS)
            a(RetryInterceptor(2))
            a(RetryInterceptor())
        })
        client = ApiHostClient(host, clientConfig)
    }

    fun getServerVersion(context: Context): Int {
        // The cached compliance wins over storage; the stored default of 1 matches the
        // agreementVersion default in ComplianceInfo.
        cachedCompliance?.let { return it.agreementVersion }
        return b_2.h(context).getInt("ServerVersion", 1)
    }

    fun getServerTime(context: Context): Long {
        cachedCompliance?.let { return it.agreementTime }
        // If reading the value as a Long throws, it is read as an Int and widened; if that also
        // throws, 0 is returned.
        return try {
            b_2.h(context).getLong("ServerTime", 0)
        } catch (ex: Exception) {
            try {
                b_2.h(context).getInt("ServerTime", 0).toLong()
            } catch (ex: Exception) {
                0L
            }
        }
    }

    fun getAgreedVersion(context: Context): Int {
        // -1 means nothing has been accepted yet; hasAcceptedAgreement and getCurrentAgreement
        // both depend on that default.
        return b_2.h(context).getInt("version", -1)
    }

    fun hasNewAgreementVersion(context: Context): Boolean {
        val agreed = getAgreedVersion(context)
        val agreement = getServerVersion(context)
        m0.A("hasNewAgreementVersion - ", "agreedVersion: $agreed, agreementVersion: $agreement", "MRGSGDPR")
        // Example: agreed -1 and server 1 gives true for a fresh user; agreed 3 and server 3 gives
        // false.
        return agreement > agreed
    }

    fun hasAcceptedAgreement(context: Context): Boolean {
        return getAgreedVersion(context) >= 1
    }

    fun acceptCurrentAgreement(context: Context, projectId: String, adConsent: Boolean) {
        // Accepting does nothing unless the server version is ahead of the agreed one.
        if (!hasNewAgreementVersion(context)) {
            Log.d("MRGSGDPR", "#acceptCurrentAgreement skipped, cause agreement already accepted")
            return
        }

        val version = getServerVersion(context)
        val compliance = getLatestCompliance(context)
        val publisher = compliance?.publisher
        // country is an empty string rather than null when the JSON lacks it, so the device locale
        // is used only when no compliance exists at all.
        val country = compliance?.country ?: Locale.getDefault().country
        setAgreedVersion(context, version, publisher, adConsent)
        // The event carries the same version that was just stored, so storage and the event match.
        eventManager.sendUserAcceptedAgreement(version, projectId, adConsent, country)
    }

    fun update(context: Context, projectId: String, callback: (ComplianceInfo?, Throwable?) -> Unit) {
        // Returns at once; the callback runs on the scope's threads, not on the caller's thread.
        scope.launch {
            runUpdate(callback, projectId, context)
        }
    }

    fun getLatestCompliance(context: Context): ComplianceInfo? {
        return cachedCompliance ?: getCompliance(context)
    }

    fun isAdvertisingAccepted(context: Context): Boolean {
        return b_2.h(context).getBoolean("advertising", false)
    }

    fun getCurrentAgreement(context: Context): p0_2? {
        val version = getAgreedVersion(context)
        // No agreement object exists until something has been accepted.
        if (version == -1) return null
        val time = getServerTime(context)
        val adTracking = isAdvertisingAccepted(context)
        val publisher = b_2.h(context).getString("publisher", "") ?: ""

        val hashedDeviceId: String = ReflectionUtils.getHashKeyWrapper().orElse(ReflectionUtils.getOrCreateHashKey())

        return p0_2(time, version, adTracking, publisher, hashedDeviceId)
    }

    fun setAgreedVersion(context: Context, version: Int, publisher: String?, adConsent: Boolean?) {
        // Read before the write below, so it reflects the state that existed before this call.
        val previous = getCurrentAgreement(context)
        Log.d("MRGSGDPR", "#setAgreedVersion previous accepted agreement: $previous")
        // previous is null only while the stored agreed version is -1.
        if (previous == null && version == 1) {
            // The very first accept; the next received compliance is accepted automatically
            autoAcceptPending.set(true)
        }

        val editor = b_2.h(context).edit()
        editor.putInt("version", version)
        editor.putBoolean("advertising", adConsent!!)
        // A null publisher leaves any previously stored publisher in place.
        if (publisher != null) {
            editor.putString("publisher", publisher)
        }
        editor.apply()

        Log.d("MRGSGDPR", "#setAgreedVersion new accepted agreement: ${getCurrentAgreement(context)}")
    }

    suspend fun onUpdated(context: Context, gameId: String, compliance: ComplianceInfo) {
        // Read before cachedCompliance is assigned, because getServerVersion returns the cached
        // version once it is set.
        val knownVersion = getServerVersion(context)
        cachedCompliance = compliance
        Log.d("MRGSGDPR", "#onUpdated received a new compliance: $cachedCompliance")

        // A received compliance makes any pending background read unnecessary.
        pollingJob?.cancel()
        pollingJob = null

        // An older version is cached in memory but not persisted; an equal version is written
        // again.
        if (compliance.agreementVersion >= knownVersion) {
            Log.d("MRGSGDPR", "Cached a new agreement")

            val preferences = b_2.h(context)
            // The stored flag is written only while it is 0, so once it is 1 a later compliance
            // without GDPR does not reset it.
            val resolveGDPR = preferences.getInt("MRGS_gdprApplies", 0) == 0
            val editor = preferences.edit()
            editor.putInt("ServerVersion", compliance.agreementVersion)
            editor.putLong("ServerTime", compliance.agreementTime)
            editor.putString("latest_compliance", compliance.originalJson.toString())
            if (resolveGDPR) {
                editor.putInt("MRGS_gdprApplies", if (compliance.isUnderGDPR) 1 else 0)
            }
            editor.apply()
        }

        // Example: the first accept stores version 1, then a compliance with gdprVersion 4
        // arrives; the agreed version becomes 4 and an accept event is sent with the stored
        // advertising choice.
        if (autoAcceptPending.get() && hasAcceptedAgreement(context)) {
            autoAcceptPending.set(false)

            Log.d("MRGSGDPR", "First run, auto accept new version: $compliance")

            val version = compliance.agreementVersion
            val publisher = compliance.publisher
            val country = compliance.country
            val isAdvertisingAccepted = isAdvertisingAccepted(context)
            setAgreedVersion(context, version, publisher, isAdvertisingAccepted)
            eventManager.sendUserAcceptedAgreement(version, gameId, isAdvertisingAccepted, country)
        }

        val timeDelta = ServerTimeDelta.getInstance(context)

        // The delta is saved at most once: only when none exists yet and the compliance carries a
        // positive server time.
        if (timeDelta.serverTime <= 0 && compliance.serverTimeUnix > 0) {
            timeDelta.saveDelta(compliance.serverTimeUnix)
        }

        // Callbacks are drained on the main thread.
        withContext(Dispatchers.Main) {
            notifyUpdated()
        }
    }

    private suspend fun runUpdate(callback: (ComplianceInfo?, Throwable?) -> Unit, projectId: String, context: Context) {
        // The lock makes concurrent update calls take turns, so later calls see the cache the
        // first one filled. The error argument is null on every path here.
        mutex.withLock {
            val cached = cachedCompliance

            if (cached != null) {
                Log.i("MRGSGDPR", "Compliance info has been already received.")
                // The callback receives the cached compliance in this case.
                callback(cached, null)
                return@withLock
            }

            // Compliance stored by an earlier run is passed through onUpdated as if it had just
            // been received.
            val compliance = getCompliance(context)
            if (compliance != null) {
                onUpdated(context, projectId, compliance)
                callback(compliance, null)
                return@withLock
            }

            // In this branch the callback runs only if the launched job then finds a stored
            // compliance.
            startUpdatePolling(context, projectId) {
                callback(getLatestCompliance(context), null)
            }
        }
    }

    private fun getCompliance(context: Context): ComplianceInfo? {
        try {
            val complianceJson = b_2.h(context).getString("latest_compliance", null)
            // Missing or empty stored JSON means no compliance; malformed JSON is logged and also
            // yields null.
            return if (complianceJson.isNullOrEmpty()) {
                null
            } else {
                ComplianceInfo(JSONObject(complianceJson))
            }
        } catch (ex: JSONException) {
            Log.e("MRGSGDPR", "Couldn't read latest compliance")
            return null
        }
    }

    fun hasNewPublisher(context: Context): Boolean {
        if (!hasAcceptedAgreement(context)) {
            Log.d("MRGSGDPR", "#hasNewPublisher return false, cause: user has never accepted agreements")
            return false
        }

        val compliance = getLatestCompliance(context)
        if (compliance == null) {
            Log.d("MRGSGDPR", "#hasNewPublisher return false, cause: compliance is null.")
            return false
        }

        Log.d("MRGSGDPR", "#hasNewPublisher current compliance: $compliance")

        val agreedVersion = getAgreedVersion(context)
        Log.d("MRGSGDPR", "#hasNewPublisher agreedVersion: $agreedVersion")

        val agreedPublisher = b_2.h(context).getString("publisher", "") ?: ""
        Log.d("MRGSGDPR", "#hasNewPublisher agreedPublisher: $agreedPublisher")

        // All three conditions must hold. Example: agreed version 2, publisherAgreementVersion 3,
        // and publisher "B" against stored "A" gives true; an agreed version of 1 always gives
        // false.
        val updatedPublisher =
            compliance.publisherAgreementVersion > agreedVersion &&
                    compliance.publisher != agreedPublisher &&
                    agreedVersion != 1

        Log.d("MRGSGDPR", "#hasNewPublisher return: $updatedPublisher")
        return updatedPublisher
    }


    private fun notifyUpdated() {
        val compliance = cachedCompliance
        // Removing each entry through the iterator ensures each callback runs at most once.
        val iterator = callbacks.iterator()
        
        while (iterator.hasNext()) {
            iterator.next()(compliance)
            iterator.remove()
        }
    }

    private fun startUpdatePolling(context: Context, projectId: String, callback: () -> Unit) {
        // Checked once without the lock and again inside it, so concurrent callers launch at most
        // one job.
        if (cachedCompliance != null || (pollingJob?.isActive == true)) {
            return
        }

        synchronized(this) {
            if (cachedCompliance != null || (pollingJob?.isActive == true)) {
                return
            }

            pollingJob = scope.launch(Dispatchers.IO) {
                // The job only reads stored compliance; it does not call onUpdated.
                if (getCompliance(context) != null) {
                    callback()
                }
            }
        }
    }
}
