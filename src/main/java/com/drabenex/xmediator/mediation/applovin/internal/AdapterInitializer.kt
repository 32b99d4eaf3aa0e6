/*
 * Forces the listed AppLovin MAX mediation adapter classes into an already-initialized state by
 * reflection, so their own initialization is skipped. initializeAdapters builds the set of class
 * names to target from the init params. For each name, initializeAdapter loads the class, finds
 * its static AtomicBoolean flag and an optional status field, and writes them. Every outcome
 * becomes a SearchResult, which is logged and stored in initializationResults under its class
 * name.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import com.applovin.mediation.adapter.MaxAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Blocks the self-initialization of AppLovin MAX mediated adapters listed in the init params.
 *
 * For each adapter class found, its static "initialized" [AtomicBoolean] flag is set to `true` by reflection.
 * If the class also has a static [MaxAdapter.InitializationStatus] field, it is set to
 * [MaxAdapter.InitializationStatus.INITIALIZED_FAILURE].
 */
internal object AdapterInitializer {

    /**
     * Maps the short adapter names accepted in params.adaptersDisabled to fully qualified class
     * names. A short name missing from this map is dropped without any log.
     */
    val ADAPTER_CLASS_NAMES = mapOf(
        "adjoe" to "com.applovin.mediation.adapters.AdjoeAdsMediationAdapter",
        "aam" to "com.applovin.mediation.adapters.AmazonAdMarketplaceMediationAdapter",
        "applovin" to "com.applovin.mediation.adapters.AppLovinMediationAdapter",
        "bidmachine" to "com.applovin.mediation.adapters.BidMachineMediationAdapter",
        "bigo" to "com.applovin.mediation.adapters.BigoAdsMediationAdapter",
        "bytedance" to "com.applovin.mediation.adapters.ByteDanceMediationAdapter",
        "chartboost" to "com.applovin.mediation.adapters.ChartboostMediationAdapter",
        "csj" to "com.applovin.mediation.adapters.CSJMediationAdapter",
        "dataseat" to "com.applovin.mediation.adapters.DataseatMediationAdapter",
        "facebook" to "com.applovin.mediation.adapters.FacebookMediationAdapter",
        "admob" to "com.applovin.mediation.adapters.GoogleMediationAdapter",
        "google" to "com.applovin.mediation.adapters.GoogleAdManagerMediationAdapter",
        "hyprmx" to "com.applovin.mediation.adapters.HyprMXMediationAdapter",
        "inmobi" to "com.applovin.mediation.adapters.InMobiMediationAdapter",
        "fyber" to "com.applovin.mediation.adapters.InneractiveMediationAdapter",
        "ironsource" to "com.applovin.mediation.adapters.IronSourceMediationAdapter",
        "line" to "com.applovin.mediation.adapters.LineMediationAdapter",
        "maio" to "com.applovin.mediation.adapters.MaioMediationAdapter",
        "mintegral" to "com.applovin.mediation.adapters.MintegralMediationAdapter",
        "mobilefuse" to "com.applovin.mediation.adapters.MobileFuseMediationAdapter",
        "moloco" to "com.applovin.mediation.adapters.MolocoMediationAdapter",
        "mytarget" to "com.applovin.mediation.adapters.MyTargetMediationAdapter",
        "ogury" to "com.applovin.mediation.adapters.OguryMediationAdapter",
        "ogurypresage" to "com.applovin.mediation.adapters.OguryPresageMediationAdapter",
        "pangle" to "com.applovin.mediation.adapters.PangleMediationAdapter",
        "pubmatic" to "com.applovin.mediation.adapters.PubMaticMediationAdapter",
        "saygames" to "com.applovin.mediation.adapters.SayGamesMediationAdapter",
        "smaato" to "com.applovin.mediation.adapters.SmaatoMediationAdapter",
        "tencent" to "com.applovin.mediation.adapters.TencentMediationAdapter",
        "unityads" to "com.applovin.mediation.adapters.UnityAdsMediationAdapter",
        "verve" to "com.applovin.mediation.adapters.VerveMediationAdapter",
        "vungle" to "com.applovin.mediation.adapters.VungleMediationAdapter",
        "yandex" to "com.applovin.mediation.adapters.YandexMediationAdapter",
        "linkedin" to "com.applovin.mediation.adapters.LinkedInDSPAdapter",
        "adcolony" to "com.applovin.mediation.adapters.AdColonyMediationAdapter",
        "amazon" to "com.applovin.mediation.adapters.AmazonMediationAdapter",
        "aps" to "com.applovin.mediation.adapters.AmazonPublisherServicesMediationAdapter",
        "criteo" to "com.applovin.mediation.adapters.CriteoMediationAdapter",
        "nend" to "com.applovin.mediation.adapters.NendMediationAdapter",
        "snap" to "com.applovin.mediation.adapters.SnapMediationAdapter",
        "tapjoy" to "com.applovin.mediation.adapters.TapjoyMediationAdapter",
        "verizon" to "com.applovin.mediation.adapters.VerizonAdsMediationAdapter",
        "yahoo" to "com.applovin.mediation.adapters.YahooMediationAdapter",
        "alyso" to "com.applovin.mediation.ALYsoNetworkMediationAdapter",
        "yso" to "com.applovin.mediation.adapters.YsoNetworkMediationAdapter",
    )

    @Volatile
    var initializationResults: Map<String, SearchResult> = emptyMap()

    /**
     * Blocks the adapters listed in [params] when adapters can be disabled or left uninitialized,
     * and keeps the result for each adapter class name.
     */
    fun initializeAdapters(
        classLoader: ClassLoader,
        params: AppLovinInitParams
    ) {
        // Nothing to block unless adapters can be disabled or left uninitialized
        if (params.adaptersCanBeDisabled || params.adaptersCanBeNotInitialized) {
            val adaptersDisabled = params.adaptersDisabled ?: emptySet()
            val adaptersDisabledClassNames = adaptersDisabled.mapNotNull { ADAPTER_CLASS_NAMES[it] }
            // Joins the explicit class names with those mapped from short names, removing
            // duplicates. For example, short names {admob, unknown} plus the explicit
            // GoogleMediationAdapter class name give a single entry: unknown has no mapping, and
            // the other two name the same class.
            val classNamesToInitialize =
                (params.disabledAdapterClassNames ?: emptySet()).plus(adaptersDisabledClassNames)
                    .toSet()

            if (classNamesToInitialize.isNotEmpty()) {
                XMediatorLogger.debug(params.categoryLogging) {
                    "Starting early initialization of AppLovin mediated adapter classes to disable from init: $classNamesToInitialize"
                }
                // Classes are processed one after another on the calling thread. Each result is
                // logged as soon as it is known, and the map keeps the set's iteration order.
                initializationResults = classNamesToInitialize.associateWith {
                    val result = initializeAdapter(it, classLoader)
                    logResult(it, result)
                    result
                }
            }
        }
    }

    /**
     * Returns NotOnClasspath for a missing class and PatternNotFound when no usable flag exists.
     * Linkage or reflection errors give Failed. BlockedState is returned once the flag, and the
     * status field if there is one, has been written.
     */
    private fun initializeAdapter(adapterClassName: String, classLoader: ClassLoader): SearchResult {
        val adapterClass = try {
            // Passing true runs the class's static initializers here, so the static fields already
            // hold their initial values before they are read and overwritten below.
            Class.forName(adapterClassName, true, classLoader)
        } catch (e: ClassNotFoundException) {
            return NotOnClasspath
        } catch (e: LinkageError) {
            // LinkageError covers cases such as a throwing static initializer or a missing
            // dependency class. It is an Error, so it is wrapped in a RuntimeException that keeps
            // its message and cause.
            return Failed(RuntimeException(e.message, e))
        }

        val initializedFlagField = findInitializedFlagField(adapterClass)
            ?: return PatternNotFound

        val statusField = findStatusField(adapterClass)

        return try {
            // Set the flag first, then mark the status field as failed if there is one.
            initializedFlagField.isAccessible = true
            // The null receiver reads the static value. A null value, or one that is not an
            // AtomicBoolean, counts as the pattern not matching.
            val flagValue = initializedFlagField.get(null)
            if (flagValue !is AtomicBoolean) {
                return PatternNotFound
            }
            // Mutates the existing AtomicBoolean object instead of replacing the field, so any
            // code already holding that object also sees true.
            flagValue.set(true)

            if (statusField != null) {
                statusField.isAccessible = true
                // If this write throws, the flag set above stays true and the result is Failed.
                statusField.set(null, MaxAdapter.InitializationStatus.INITIALIZED_FAILURE)
            }

            BlockedState
        } catch (e: Exception) {
            Failed(e)
        }
    }

    /**
     * Returns the only static [AtomicBoolean] field, or else the only one named "initialized" (ignoring case).
     */
    private fun findInitializedFlagField(adapterClass: Class<*>): Field? {
        // Only fields declared directly on this class are searched; inherited fields are not.
        val staticFields = adapterClass.declaredFields.filter { Modifier.isStatic(it.modifiers) }
        return staticFields.singleOrNull { it.type == AtomicBoolean::class.java }
            ?: staticFields.singleOrNull {
                it.type == AtomicBoolean::class.java &&
                    it.name.equals("initialized", ignoreCase = true)
            }
    }

    /**
     * Uses the same two-step search as findInitializedFlagField, for a static InitializationStatus
     * field. A single field of that type wins; otherwise the single one named status or
     * initializationstatus, ignoring case, is returned, or else null.
     */
    private fun findStatusField(adapterClass: Class<*>): Field? {
        val staticFields = adapterClass.declaredFields.filter { Modifier.isStatic(it.modifiers) }
        return staticFields.filter { it.type == MaxAdapter.InitializationStatus::class.java }.singleOrNull()
            ?: staticFields.singleOrNull {
                it.type == MaxAdapter.InitializationStatus::class.java &&
                    (it.name.equals("status", ignoreCase = true) ||
                        it.name.equals("initializationstatus", ignoreCase = true))
            }
    }

    private fun logResult(adapterClassName: String, result: SearchResult) {
        // Severity follows the outcome: info when blocked, debug when the class is absent, warning
        // when no flag was found, and error with the failure.
        when (result) {
            is BlockedState ->
                XMediatorLogger.info(Category.maxDebugTag) { "Successfully blocked $adapterClassName" }

            is NotOnClasspath -> {
                XMediatorLogger.debug(Category.maxDebugTag) {
                    "AppLovin mediated adapter not on classpath, no need to block: $adapterClassName"
                }
            }

            is PatternNotFound -> {
                XMediatorLogger.warning(Category.maxDebugTag) {
                    "Blocked state flag not found for AppLovin mediated adapter class: $adapterClassName"
                }
            }

            is Failed -> {
                XMediatorLogger.error(Category.maxDebugTag) {
                    "Error blocking AppLovin mediated adapter class ($adapterClassName, result=${result.actualResult})"
                }
            }
        }
    }
}
