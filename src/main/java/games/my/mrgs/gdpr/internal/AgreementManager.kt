/*
 * Keeps the user's consent state: the agreed version, publisher and advertising choice stored in
 * the preferences from versionHandler, plus the latest server compliance info held both in memory
 * and in those preferences. checkCompliance either returns the in-memory compliance or starts a
 * background UpdateTask. onComplianceUpdated stores a new compliance, writes it to preferences
 * when its version is not older, and completes a pending first-run auto acceptance. The getters
 * read the in-memory compliance first and fall back to preferences. Both acceptance paths write
 * through setAgreedVersion and then call onUserAccepted on the event manager.
 */
package games.my.mrgs.gdpr.internal

import android.content.Context
import android.util.Log
import androidx.annotation.RestrictTo
import androidx.annotation.VisibleForTesting
import androidx.core.content.edit
import games.my.mrgs.internal.GdprHashStorage
import games.my.mrgs.internal.utils.ThreadUtils
import gdpr.AgreementListener
import gdpr.GdprEventManager

import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.locks.ReentrantLock
import org.json.JSONException
import org.json.JSONObject

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class AgreementManager(
    val versionHandler: GdprPreferences,
    eventManager: GdprEventManager
) {

    /**
     * Only onUserAccepted is called on it, and only after the acceptance has been written to
     * preferences.
     */
    val eventManager: AgreementListener = eventManager

    /**
     * Set when the very first acceptance is for version 1; onComplianceUpdated then accepts again
     * with the server's version and clears the flag.
     */
    val autoAcceptPending: AtomicBoolean = AtomicBoolean(false)

    val lock = ReentrantLock()

    /** Connect and read timeouts of the compliance request. */
    val timeoutMillis = 5_000L

    /**
     * Volatile so that a compliance stored by onComplianceUpdated is seen by getters on other
     * threads; while non-null, getServerTime and getServerVersion use it in place of preferences.
     */
    @Volatile
    var cachedCompliance: ComplianceInfo? = null

    fun checkCompliance(
        context: Context,
        projectId: String,
        delay: Int = 0,
        callback: ((ComplianceInfo?, Exception?) -> Unit)? = null
    ) {
        // A cached result is delivered at once on the caller's thread, and delay is not used.
        if (cachedCompliance != null) {
            callback?.invoke(cachedCompliance, null)
            return
        }

        ThreadUtils.invokeInBackground(
            UpdateTask(this, projectId, delay, context, callback)
        )
    }

    fun acceptCurrentAgreement(context: Context, projectId: String, isAdvertisingAllowed: Boolean) {
        // Skips when the agreed version already equals or exceeds the server version; with nothing
        // stored, agreed -1 against the server default of 1 lets it proceed.
        if (!hasNewAgreementVersion(context)) {
            Log.d("MRGSGDPR", "#acceptCurrentAgreement skipped, cause agreement already accepted")
            return
        }

        val agreementVersion = getServerVersion(context)
        val latestCompliance = getLatestCompliance(context)

        val publisher = latestCompliance?.publisher
        // Without any known compliance, the device locale's country is sent instead.
        val ccpa = (latestCompliance?.country ?: Locale.getDefault().country)
        // A null publisher leaves the previously stored publisher unchanged.
        setAgreedVersion(context, agreementVersion, publisher, isAdvertisingAllowed)
        eventManager.onUserAccepted(projectId, agreementVersion, ccpa, isAdvertisingAllowed)
    }

    fun getAcceptedAgreement(context: Context): AcceptedAgreement? {
        val version = getAgreedVersion(context)
        // -1 is the default for a version that was never written, so no agreement has been
        // recorded.
        if (version == -1) return null


        val time = getServerTime(context)
        val isAdvertisingAllowed = isAdvertisingAllowed(context)
        val publisher = getAgreedPublisher(context)

        val optHash = GdprHashStorage.observeHashKey()
        // The argument to orElse is evaluated before the call, so getOrCreateHashKey runs even
        // when a key is already present.
        val hashKey = optHash.orElse(GdprHashStorage.getOrCreateHashKey()) as String
        return AcceptedAgreement(time, version, isAdvertisingAllowed, publisher, hashKey)
    }

    fun getAgreedPublisher(context: Context): String {
        // Returns an empty string when no publisher was ever stored.
        return versionHandler.getPreferences(context).getString(KEY_AGREED_PUBLISHER, "") ?: ""
    }

    fun getAgreedVersion(context: Context): Int {
        return versionHandler.getPreferences(context).getInt(KEY_AGREED_VERSION, -1)
    }

    fun getServerTime(context: Context): Long {
        val compliance = cachedCompliance
        return if (compliance != null) {
            compliance.agreementTime
        } else {
            try {
                // If the value is not stored as a Long, getLong throws, so an Int read is tried
                // next; 0 is returned if both reads fail.
                versionHandler.getPreferences(context).getLong(KEY_SERVER_TIME, 0L)
            } catch (ignored: Exception) {
                try {
                    versionHandler.getPreferences(context).getInt(KEY_SERVER_TIME, 0).toLong()
                } catch (ignored2: Exception) {
                    0
                }
            }
        }

    }

    fun getServerVersion(context: Context): Int {
        val compliance = cachedCompliance
        return if (compliance != null) {
            compliance.agreementVersion
        } else {
            val preferences = versionHandler.getPreferences(context)
            // Defaults to 1 before any server version has been stored.
            preferences.getInt(KEY_SERVER_VERSION, 1)
        }
    }

    fun getLatestCompliance(context: Context): ComplianceInfo? {
        var compliance = cachedCompliance
        if (compliance == null) {
            val preferences = versionHandler.getPreferences(context)
            try {
                val savedCompliance = preferences.getString(KEY_LATEST_COMPLIANCE, null)
                // A missing or empty saved string yields null, and malformed JSON is logged and
                // also yields null.
                compliance = if (savedCompliance.isNullOrEmpty()) {
                    null
                } else {
                    ComplianceInfo(JSONObject(savedCompliance))
                }
            } catch (ignored: JSONException) {
                Log.e("MRGSGDPR", "Couldn't read latest compliance")
            }
        }
        return compliance
    }

    fun hasAcceptedAgreement(context: Context): Boolean {
        val agreedVersion = getAgreedVersion(context)
        // Any version of 1 or more counts as accepted; the -1 default and 0 do not.
        return agreedVersion >= 1
    }

    fun hasNewAgreementVersion(context: Context): Boolean {
        val agreedVersion = getAgreedVersion(context)
        val agreementVersion = getServerVersion(context)

        Log.d(
            "MRGSGDPR",
            "hasNewAgreementVersion - agreedVersion: $agreedVersion, agreementVersion: $agreementVersion"
        )
        return agreementVersion > agreedVersion
    }

    fun hasNewPublisher(context: Context): Boolean {
        if (!hasAcceptedAgreement(context)) {
            Log.d("MRGSGDPR", "#hasNewPublisher return false, cause: user has never accepted agreements")
            return false
        }

        val currentCompliance = getLatestCompliance(context)
        if (currentCompliance == null) {
            Log.d("MRGSGDPR", "#hasNewPublisher return false, cause: compliance is null.")
            return false
        }
        Log.d("MRGSGDPR", "#hasNewPublisher current compliance: $currentCompliance")

        val agreedVersion = getAgreedVersion(context)
        Log.d("MRGSGDPR", "#hasNewPublisher agreedVersion: $agreedVersion")

        val agreedPublisher = getAgreedPublisher(context)
        Log.d("MRGSGDPR", "#hasNewPublisher agreedPublisher: $agreedPublisher")

        // All three conditions must hold. For example, agreedVersion 2, publisherAgreementVersion
        // 3 and a different publisher give true, while an agreedVersion of 1 always gives false.
        val result = currentCompliance.publisherAgreementVersion > agreedVersion
                && (currentCompliance.publisher != agreedPublisher)
                && agreedVersion != 1
        Log.d("MRGSGDPR", "#hasNewPublisher return: $result")
        return result
    }

    fun isAdvertisingAllowed(context: Context): Boolean {
        val preferences = versionHandler.getPreferences(context)
        return preferences.getBoolean(KEY_AGREED_ADVERTISING, false)
    }

    fun setAgreedVersion(context: Context, version: Int, publisher: String?, isAdvertisingAllowed: Boolean?) {
        val acceptedAgreement = getAcceptedAgreement(context)
        Log.d("MRGSGDPR", "#setAgreedVersion previous accepted agreement: $acceptedAgreement")
        // Only a first-ever acceptance at version 1 arms the auto accept, because the previous
        // agreement is read before the edit below.
        if (acceptedAgreement == null && version == 1) {
            autoAcceptPending.set(true)
        }
        versionHandler.getPreferences(context).edit {
            putInt(KEY_AGREED_VERSION, version)
            // Null arguments leave the stored advertising flag and publisher as they were.
            if (isAdvertisingAllowed != null) {
                putBoolean(KEY_AGREED_ADVERTISING, isAdvertisingAllowed)
            }
            if (publisher != null) {
                putString(KEY_AGREED_PUBLISHER, publisher)
            }
        }
        Log.d("MRGSGDPR", "#setAgreedVersion new accepted agreement: ${getAcceptedAgreement(context)}")
    }

    @VisibleForTesting
    fun onComplianceUpdated(
        context: Context,
        projectId: String,
        compliance: ComplianceInfo,
        callback: ((ComplianceInfo?, Exception?) -> Unit)?
    ) {
        // The cache is replaced even when the version check below fails. In that case the getters
        // report this compliance while preferences keep the newer stored version.
        cachedCompliance = compliance
        Log.d("MRGSGDPR", "#onUpdated received a new compliance: $cachedCompliance")

        val preferences = versionHandler.getPreferences(context)
        // An older response is not written. With a stored version of 3, a compliance of version 2
        // leaves the stored server version, time and JSON unchanged.
        if (compliance.agreementVersion >= preferences.getInt(KEY_SERVER_VERSION, 1)) {
            Log.d("MRGSGDPR", "Cached a new agreement")

            // The GDPR flag is only written while it still holds its default of 0
            val shouldResetRegionDetector = preferences.getInt("MRGS_gdprApplies", 0) == 0

            // override new compliance info
            preferences.edit {
                putInt(KEY_SERVER_VERSION, compliance.agreementVersion)
                putLong(KEY_SERVER_TIME, compliance.agreementTime)
                putString(KEY_LATEST_COMPLIANCE, compliance.originalJson.toString())

                if (shouldResetRegionDetector) {
                    putInt("MRGS_gdprApplies", if (compliance.isUnderGDPR) 1 else 0)
                }
            }
        }

        // Runs only once setAgreedVersion has armed the flag and an acceptance is stored; the flag
        // is cleared first so that later updates do not accept again.
        if (autoAcceptPending.get() && hasAcceptedAgreement(context)) {
            // Auto accept when first init
            autoAcceptPending.set(false)
            Log.d("MRGSGDPR", "First run, auto accept new version: $compliance")
            val version = compliance.agreementVersion
            val publisher = compliance.publisher
            val ccpa = compliance.country
            // The advertising choice from the earlier acceptance is carried over.
            val isAdvertisingAllowed = isAdvertisingAllowed(context)
            setAgreedVersion(context, version, publisher, isAdvertisingAllowed)
            eventManager.onUserAccepted(projectId, version, ccpa, isAdvertisingAllowed)
        }
        // The callback runs on the UI thread with the cached compliance and no error.
        ThreadUtils.runOnUiThread { callback?.invoke(cachedCompliance, null) }
    }

    companion object {
        const val KEY_SERVER_VERSION = "ServerVersion"
        const val KEY_AGREED_VERSION = "version"
        const val KEY_AGREED_PUBLISHER = "publisher"
        const val KEY_AGREED_ADVERTISING = "advertising"
        private const val KEY_SERVER_TIME = "ServerTime"
        private const val KEY_LATEST_COMPLIANCE = "latest_compliance"
    }
}
