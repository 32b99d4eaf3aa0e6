/*
 * SdkCore keeps process-wide SDK state and derives values from it: privacy snapshots from
 * publisher and stored IAB settings, the applied server init configuration, and cached bootup and
 * identity values. applyInitResponse copies fields of an InitResponse into this object and other
 * holders, then hands the remaining work to an InitResponseTask together with the mapped
 * restriction mode. buildSessionState and buildSessionStateFromStored turn privacy inputs into a
 * PrivacySnapshot keyed by the current session id. getInstance provides one shared instance
 * through double-checked locking. initialize runs its one-time setup at most once per process,
 * separately from instance creation.
 */
package io.bidmachine

import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import androidx.datastore.preferences.protobuf.j1_2
import network.http.Closer
import network.http.Log2
import cache.CacheLimits
import com.google.android.gms.internal.measurement.oe_2
import app.dispatch2.TaggedDispatcher
import app.web.ResponseHandler
import io.bidmachine.ads.networks.adaptiverendering.DeferredMessage
import io.bidmachine.analytics.BidMachineAnalytics
import io.bidmachine.iab.mraid.MraidJsHolder
import io.bidmachine.internal.AccessRules
import io.bidmachine.internal.DataPolicy
import io.bidmachine.internal.PlatformPrivacySettings
import io.bidmachine.internal.PrivacyKind
import io.bidmachine.internal.PrivacyManager
import io.bidmachine.internal.PrivacySnapshot
import io.bidmachine.internal.PublisherPrivacySettings
import io.bidmachine.internal.RestrictionMode2
import io.bidmachine.internal.SnapshotKey
import io.bidmachine.internal.TtlSessionTracker
import io.bidmachine.protobuf.AdExtension
import io.bidmachine.protobuf.InitResponse
import io.bidmachine.protobuf.sdk.RestrictionMode
import io.bidmachine.util.StorageUtils
import ordering.Comparisons
import java.util.EnumMap
import java.util.LinkedHashSet
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import org.json.JSONArray

class SdkCore {

    /**
     * The copy-on-write set lets callbacks be added while notifyInitializationFinished iterates.
     * Null entries are tolerated and skipped there.
     */
    val initCallbacks = CopyOnWriteArraySet<InitializationCallback?>()
    /**
     * notifyInitializationFinished sets initDone to true and then initializing to false.
     */
    val initializing = AtomicBoolean(false)
    val initDone = AtomicBoolean(false)

    val eventConfig = TaggedDispatcher(null as AdExtension.EventConfiguration?)
    val eventProcessor = io.ktor.client.plugins.api.d_2(eventConfig)

    var cacheManager: InitManager? = null
    var appContext: Context? = null
    var token: String? = null
    var publisher: Publisher? = null
    var ready = false

    /**
     * The publisher settings start with every field null, so each check in buildSessionState falls
     * back to platform settings or treats the value as unset.
     */
    val privacyState: PrivacyManager = PrivacyManager().also {
        it.publisherSettings = PublisherPrivacySettings(null, null, null, null, null, null, null, null)
    }
    val priceFloorParams = PriceFloorParams().addPriceFloor(UUID.randomUUID().toString(), 0.01)

    val appParams = AppParams(AppReleaseBuilder())
    val deviceParams = DeviceParams(DeviceConnectionParams())
    val sessionParams = SessionParams()

    val counter = SequenceCounter(1)
    /**
     * applyInitResponse clears this map and refills it from the response's event list.
     */
    val trackEvents = EnumMap<TrackEventType, MutableList<String?>>((TrackEventType::class.java))
    val listeners = CopyOnWriteArrayList<Any>()

    val consentStore = oe_2().also { it.a = AtomicBoolean(false) }
    val identityCache = TtlSessionTracker()
    val throttle = ResponseHandler(3)
    val assetCache = BidMachineAssetCacheInitializer()
    val installInfo = InstallInfoProvider()
    var targeting: TargetingParams = TargetingParams()

    init {
        CustomParams()
    }

    /**
     * Both timeouts stay 0 until applyInitResponse copies them from the init response.
     */
    var adRequestTimeout = 0
    var networkLoadingTimeout = 0
    var timestamp = 0L
    /**
     * A value of 0 means getBootupTime has not computed the bootup time yet.
     */
    var bootupTimeCache = 0L
    /**
     * Stays null until getBootupHistory first loads the history, then memoizes it.
     */
    var bootupHistory: ArrayList<Long>? = null
    val coreTask = CoreRunnable(this, 8)

    /**
     * Reads IAB keys from the platform store, maps each restriction rule to a PrivacyKind, and
     * maps each active kind to AccessRules under the mode. The rules are merged field by field
     * into one snapshot. A null mode is treated as STRICT.
     */
    fun buildSessionState(mode: RestrictionMode2?): PrivacySnapshot {
        val privacyManager = privacyState
        val sessionId = SessionManager.get().sessionId
        val publisherSettings = privacyManager.publisherSettings
        val store = privacyManager.platformStore
        val platformSettings: PlatformPrivacySettings
        // Without a platform store, every platform field is null, so only publisher settings can
        // trigger a restriction.
        if (store == null) {
            Log2.instance.debug("PrivacyManager", DeferredMessage(6))
            platformSettings = PlatformPrivacySettings(null, null, null, null, null, null, null)
        } else {
            val consentString = StorageUtils.getStringOrNull(store.a, "IABConsent_ConsentString")
            val subjectToGdprRaw = StorageUtils.getStringOrNull(store.a, "IABConsent_SubjectToGDPR")
            // Only "1" gives true and any other stored string gives false. A missing key gives
            // null.
            val subjectToGdpr = subjectToGdprRaw?.let { it == "1" }
            val tcString = StorageUtils.getStringOrNull(store.a, "IABTCF_TCString")
            val prefs = store.a
            // The flag may be stored as Int or Long; any other type is ignored
            val gdprAppliesRaw: Int? = try {
                if (prefs.contains("IABTCF_gdprApplies")) {
                    when (val stored = prefs.all["IABTCF_gdprApplies"]) {
                        is Int -> stored
                        is Long -> stored.toInt()
                        else -> null
                    }
                } else {
                    null
                }
            } catch (t: Throwable) {
                null
            }
            // Only 0 and 1 are accepted, so a stored 2 becomes null rather than true.
            val gdprApplies = gdprAppliesRaw?.takeIf { it == 0 || it == 1 }?.let { it == 1 }
            val usPrivacy = StorageUtils.getStringOrNull(store.a, "IABUSPrivacy_String")
            val gppString = StorageUtils.getStringOrNull(store.a, "IABGPP_HDR_GppString")
            val gppSid = StorageUtils.getStringOrNull(store.a, "IABGPP_GppSID")
            // The SID is split on "_" and non-numeric parts are dropped, so "2_7_x" gives [2, 7]
            // and an empty string gives an empty list.
            val sidParts = gppSid?.split("_")
            val sectionIds = if (sidParts != null && sidParts.isNotEmpty()) {
                sidParts.mapNotNull { it.toIntOrNull() }
            } else {
                null
            }
            platformSettings = PlatformPrivacySettings(
                consentString, subjectToGdpr, tcString, gdprApplies, usPrivacy, gppString, sectionIds
            )
        }

        val kinds = PrivacyManager.restrictionRules.map { rule ->
            when (rule.type) {
                0 -> {
                    var kind = PrivacyKind.NONE
                    // A publisher US privacy string overrides the platform one. Opt-out needs
                    // exactly four characters with 'Y' third, so "1YYN" gives CCPA_OPT_OUT and
                    // "1YNN" gives NONE.
                    val usPrivacy = publisherSettings.usPrivacyString ?: platformSettings.usPrivacyString
                    if (usPrivacy != null && usPrivacy.length == 4 && usPrivacy[2].equals('Y', ignoreCase = true)) {
                        kind = PrivacyKind.CCPA_OPT_OUT
                    }
                    kind
                }
                // COPPA comes only from the publisher flag and has no platform fallback.
                1 -> if (publisherSettings.coppaEnabled == true) PrivacyKind.COPPA else PrivacyKind.NONE
                2 -> {
                    // The publisher value overrides the platform gdprApplies. When GDPR applies, a
                    // missing publisher consent falls back to the TCF grant, and an absent grant
                    // counts as no consent.
                    val subjectToGdpr = publisherSettings.subjectToGdpr ?: platformSettings.gdprApplies
                    if (subjectToGdpr == true) {
                        val hasConsent = publisherSettings.hasConsent
                            ?: (platformSettings.tcfConsent.value?.granted == true)
                        if (!hasConsent) PrivacyKind.GDPR_NO_CONSENT else PrivacyKind.NONE
                    } else {
                        PrivacyKind.NONE
                    }
                }
                else -> if (publisherSettings.nonPersonalized == true) PrivacyKind.NON_PERSONALIZED else PrivacyKind.NONE
            }
        }
        // NONE is dropped whenever any real kind is present, so [NONE, COPPA, NONE] gives [COPPA]
        // while [NONE, NONE] gives [NONE].
        val distinctKinds = kinds.distinct()
        val withoutNone = distinctKinds.minus(PrivacyKind.NONE)
        val activeKinds = if (withoutNone.isNotEmpty()) withoutNone else distinctKinds

        val restrictionMode = mode ?: RestrictionMode2.STRICT
        val pass = DataPolicy.Action.PASS
        // An empty rule list still yields one NONE entry, so the rules below are never computed
        // over nothing.
        val effectiveKinds = if (activeKinds.isEmpty()) listOf(PrivacyKind.NONE) else activeKinds
        val rules = effectiveKinds.map { kind ->
            val mask = DataPolicy.Action.MASK
            // The branches key on the kind's ordinal, so reordering PrivacyKind changes which
            // rules apply. Ordinals 3 and 4 pass every field in every mode.
            when (kind.ordinal) {
                0 -> when (restrictionMode) {
                    RestrictionMode2.STRICT -> AccessRules(31)
                    RestrictionMode2.MODERATE -> AccessRules(mask, mask, mask, mask, mask)
                    RestrictionMode2.OPEN -> AccessRules(pass, pass, pass, pass, pass)
                }
                1 -> when (restrictionMode) {
                    RestrictionMode2.STRICT -> AccessRules(17)
                    RestrictionMode2.MODERATE -> AccessRules(mask, pass, pass, pass, mask)
                    RestrictionMode2.OPEN -> AccessRules(pass, pass, pass, pass, pass)
                }
                2 -> when (restrictionMode) {
                    RestrictionMode2.STRICT -> AccessRules(17)
                    RestrictionMode2.MODERATE -> AccessRules(mask, pass, pass, pass, mask)
                    RestrictionMode2.OPEN -> AccessRules(pass, pass, pass, pass, pass)
                }
                3 -> when (restrictionMode) {
                    RestrictionMode2.STRICT -> AccessRules(pass, pass, pass, pass, pass)
                    RestrictionMode2.MODERATE -> AccessRules(pass, pass, pass, pass, pass)
                    RestrictionMode2.OPEN -> AccessRules(pass, pass, pass, pass, pass)
                }
                4 -> AccessRules(pass, pass, pass, pass, pass)
                else -> throw NoWhenBranchMatchedException()
            }
        }

        // Combine the rules of all active kinds field by field
        var combined = AccessRules(pass, pass, pass, pass, pass)
        // The merge starts from all PASS and keeps, per field, Comparisons.max of the accumulated
        // and the next action.
        for (other in rules) {
            combined = AccessRules(
                Comparisons.max(combined.sensitiveId, other.sensitiveId),
                Comparisons.max(combined.network, other.network),
                Comparisons.max(combined.preciseLocation, other.preciseLocation),
                Comparisons.max(combined.deviceFingerprint, other.deviceFingerprint),
                Comparisons.max(combined.demographics, other.demographics)
            )
        }
        val restrictions = DataRestrictionsImpl(combined, publisherSettings, platformSettings)
        val key = SnapshotKey(sessionId)
        return PrivacySnapshot(
            sessionId, restrictionMode, publisherSettings, platformSettings, activeKinds, combined, restrictions, key
        )
    }

    /**
     * The order matters: the response's fields are written into shared holders first, and only
     * then is InitResponseTask dispatched with both session ids and the mapped mode.
     */
    fun applyInitResponse(
        oldSessionId: String?,
        response: InitResponse,
        newSessionId: String?
    ) {
        UrlProvider.setAuctionUrlFromInit(response.endpoint)

        trackEvents.clear()
        com.facebook.appevents.cloudbridge.a_2.B(trackEvents, response.eventList)

        val eventConf = response.eventConfiguration
        // The response's own EventConfiguration is compared by identity with the default instance,
        // and a match stores null instead.
        eventConfig.payload =
            if (eventConf === AdExtension.EventConfiguration.getDefaultInstance()) null else eventConf

        SessionManager.get().setSessionResetAfter(response.sessionResetAfter)
        adRequestTimeout = response.adRequestTmax
        networkLoadingTimeout = response.adNetworksLoadingTimeout
        android.support.v4.media.session.b_2.b = response.showWithoutInternet

        val configs = response.tokenConfigurationsList
        // Configs whose type matches no AdFormat are skipped. A later config with the same format
        // replaces an earlier one.
        BidTokenManager.tokenConfigs.apply {
            clear()
            configs?.forEach { cfg ->
                AdFormat.byRemoteName(cfg.type)?.let { this[it] = cfg }
            }
        }

        val controls = response.adCachePlacementControlMap
        // When the map is null, the previous placement controls stay in place.
        if (controls != null) {
            AdResponseManager.placementControls.apply {
                clear()
                putAll(controls)
            }
            // Interstitial and rewarded max sizes are summed, with a missing entry counting as 0.
            // The limit only changes above 5, so 4+3 sets it to 7 while 2+3 leaves it unchanged.
            val adCount = (controls[AdsType.Interstitial.getName()]
                ?.maxCacheSize ?: 0) +
                    (controls[AdsType.Rewarded.getName()]
                        ?.maxCacheSize ?: 0)
            if (adCount > 5 && adCount > 0) {
                CacheLimits.maxCacheSize = adCount
            }
        }

        // The value becomes null when mraid_js is missing or is not a string, and that null
        // replaces any earlier script.
        MraidJsHolder.mraidJs = response.extras
            .internal
            .fieldsMap["mraid_js"]
            ?.takeIf { it.hasStringValue() }
            ?.stringValue

        // Unrecognised modes map to null, which buildSessionState treats as STRICT.
        val mode = when (response.restrictionMode) {
            RestrictionMode.RESTRICTION_MODE_STRICT -> RestrictionMode2.STRICT
            RestrictionMode.RESTRICTION_MODE_MODERATE -> RestrictionMode2.MODERATE
            RestrictionMode.RESTRICTION_MODE_OPEN -> RestrictionMode2.OPEN
            else -> null
        }

        Closer.dispatch(appContext, InitResponseTask(this, oldSessionId, response, newSessionId, mode))
    }

    fun buildSessionStateFromStored(context: Context): PrivacySnapshot {
        // -1 is the default when nothing is stored. A code that matches no RestrictionMode2 gives
        // null and therefore STRICT.
        val stored = StorageUtils.getIntSafe(j1_2.a(context), "restriction_mode", -1)
        return buildSessionState(RestrictionMode2.values().firstOrNull { m -> m.code == stored })
    }

    /**
     * A cached value is reused only when it is non-empty. Otherwise the value is fetched again and
     * cached, so a null or empty result is retried on the next call.
     */
    fun getIdentityValue(context: Context): String? {
        val tracker = identityCache
        val cached = tracker.cachedValue?.takeIf { it.isNotEmpty() }
        if (cached == null) {
            val value = BidMachineSharedPreferenceKt.obtainBMIFV(context, tracker.source)
            tracker.cachedValue = value
            return value
        }
        return cached
    }

    /**
     * Parses the stored JSON history and keeps only entries that convert to Long; a parse failure
     * yields an empty list. When the newest entry is not the current bootup time, that time is put
     * first and duplicates are removed. Adding stops once 100 entries are held, and the result is
     * saved.
     */
    fun getBootupHistory(context: Context): List<Long> {
        val cached = bootupHistory
        if (cached != null) {
            return cached
        }
        val r = getBootupTime(context)
        val prefs = j1_2.a(context)
        val raw = StorageUtils.getStringOrNull(prefs, "last_bootup_history")
        var list: ArrayList<Long> = if (TextUtils.isEmpty(raw)) ArrayList() else {
            try {
                val items = StorageUtils.jsonArrayToList(JSONArray(raw))
                val parsed = ArrayList<Long>(items.size)
                for (item in items) {
                    val value = StorageUtils.valueConverter.convert(item, null) as Long?
                    if (value != null) {
                        parsed.add(value)
                    }
                }
                parsed
            } catch (t: Throwable) {
                ArrayList()
            }
        }
        // Example: with current time 500 and stored [400, 300, 500], the list becomes [500, 400,
        // 300] and is persisted. If 500 were already first, nothing would be written.
        if (list.isEmpty() || list[0] != r) {
            val linked = LinkedHashSet<Long>().apply {
                add(r)
                for (ts in list) {
                    if (size >= 100) break
                    add(ts)
                }
            }
            list = ArrayList(linked)
            val json = StorageUtils.listToJsonArray(list).toString()
            StorageUtils.putString(prefs, "last_bootup_history", json)
        }
        bootupHistory = list
        return list
    }

    fun getBootupTime(context: Context): Long {
        if (bootupTimeCache == 0L) {
            val prefs = j1_2.a(context)
            var stored = StorageUtils.getLongSafe(prefs, "last_bootup_time", 0L)
            // Wall-clock time minus elapsed realtime estimates the moment the device booted.
            val current = System.currentTimeMillis() - SystemClock.elapsedRealtime()

            // A stored value within 3000 ms of the estimate is kept, so clock jitter does not
            // change it. With stored 1000 and estimate 2500 it stays 1000; with estimate 5000 it
            // is replaced and saved.
            if (abs(stored - current) > 3000L) {
                stored = current
                StorageUtils.putLong(prefs, "last_bootup_time", stored)
            }

            bootupTimeCache = stored
        }
        return bootupTimeCache
    }

    fun notifyInitializationFinished() {
        Log2.logDebugText("Notify initialization finished")
        // The flags change before the callbacks are posted, so code run from a callback already
        // sees initialization as done.
        initDone.set(true)
        initializing.set(false)
        val callbacks = initCallbacks
        for (cb in callbacks) {
            if (cb == null) {
                continue
            }
            // Each callback is posted through Closer rather than invoked inline, and the set is
            // cleared afterwards.
            Closer.post(AdCallbackRunnable(cb, 4))
        }
        callbacks.clear()
    }

    companion object {
        /**
         * This flag guards initialize, so its setup runs at most once per process.
         */
        val initialized = AtomicBoolean(false)

        @JvmField
        @Volatile
        var instance: SdkCore? = null

        /**
         * The volatile instance allows a lock-free read on the fast path. The second check inside
         * the lock stops two threads from each creating an instance.
         */
        fun getInstance(): SdkCore {
            val current = instance
            if (current == null) {
                synchronized(SdkCore::class.java) {
                    var created = instance
                    if (created == null) {
                        created = SdkCore()
                        instance = created
                    }
                    return created
                }
            }
            return current
        }

        fun initialize(context: Context) {
            if (initialized.compareAndSet(false, true)) {
                try {
                    // Lifecycle callbacks are registered at most once, and only when the
                    // application context is an Application. Errors are logged but never
                    // propagated.
                    if (LifecycleTracker.registered.compareAndSet(false, true)) {
                        try {
                            val applicationContext = context.applicationContext
                            if (applicationContext is Application) {
                                applicationContext.registerActivityLifecycleCallbacks(ActivityLifecycleListener())
                            }
                        } catch (t: Throwable) {
                            Log2.logError(t)
                        }
                    }
                } catch (t: Throwable) {
                }
                // A failure in analytics initialization is swallowed, so initialize does not throw
                // from it.
                try {
                    BidMachineAnalytics.initialize(context)
                } catch (t: Throwable) {
                }
            }
        }

        init {
            // Runs when the companion is first initialized: it installs the logger and re-applies
            // the current debug flag to it.
            Log2.logger = TestModeLogFormatter(25)

            Log2.setDebugEnabled(Log2.enabled)
        }
    }
}
