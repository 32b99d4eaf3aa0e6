/*
 * Turns off selected AppLovin mediation adapters by reflection, based on the network keys in
 * AppLovinInitParams.adaptersDisabled. initializeAdapters maps each key to an adapter class name
 * and passes each name to one of two strategies. When adaptersCanBeNotInitialized is set, the
 * adapter's static flag and status fields are overwritten so that it looks already initialized
 * with a failed status. Otherwise the classLoader field of its Class object is replaced with a
 * BlockingClassLoader. Both strategies catch every Exception per class and only log it, so one
 * missing or changed adapter does not stop the rest.
 */
package com.drabenex.xmediator.mediation.applovin.internal

import android.content.Context
import com.applovin.mediation.adapter.MaxAdapter
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.applovin.AppLovinInitParams
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean

object AppLovinAdapterInitializer {
    /**
     * Does nothing unless at least one of the two flags is set, and does nothing when
     * adaptersDisabled is null. When both flags are true, the not-initialized strategy is used.
     * Because of this guard, reaching the else branch below means adaptersCanBeDisabled is true.
     */
    fun initializeAdapters(context: Context, params: AppLovinInitParams) {
        if (!params.adaptersCanBeDisabled && !params.adaptersCanBeNotInitialized) {
            return
        }
        params.adaptersDisabled?.let { disabledConfig ->
            XMediatorLogger.debug(params.category) { "AppLovin SDK - Disabled Adapters: $disabledConfig" }
            // The lambda reads the object's map, not this local of the same name. Unknown keys are
            // dropped and repeated classes are kept once. For example, ["google", "admob",
            // "google", "foo"] gives GoogleAdManagerMediationAdapter, then GoogleMediationAdapter.
            val adapterClassNames = disabledConfig.mapNotNull { adapterClassNames[it] }.distinct()
            adapterClassNames?.forEach { className ->
                if (params.adaptersCanBeNotInitialized) {
                    initializeWithoutModifyClassLoader(context, className)
                } else {
                    replaceClassLoaderToBlockResources(context, className)
                }
            }
        }
    }

    /**
     * Loads the adapter class and overwrites the classLoader field that java.lang.Class declares
     * for that Class object. The class then reports a BlockingClassLoader built over the system
     * class loader and the class name.
     */
    private fun replaceClassLoaderToBlockResources(
        context: Context,
        className: String,
    ) {
        try {
            // initialize = false loads the class without running its static initializers. A class
            // that is not on the classpath throws ClassNotFoundException, which the catch below
            // logs.
            val clazz = Class.forName(className, false, context.classLoader)
            // clazz.javaClass is java.lang.Class itself, so this is the private field of Class
            // that holds a class's loader. If reflective access to it is refused, the exception
            // also ends in the catch.
            val classLoaderField =
                clazz.javaClass.getDeclaredField("classLoader").apply { isAccessible = true }
            // Skips classes whose loader is already a BlockingClassLoader, so repeated calls
            // neither wrap it again nor log again.
            if (classLoaderField.get(clazz)?.javaClass != BlockingClassLoader::class.java) {
                ClassLoader.getSystemClassLoader().also { originClassLoader ->
                    classLoaderField.set(clazz, BlockingClassLoader(originClassLoader, className))
                }

                XMediatorLogger.debug(Category.appLovinAdapters) { "Resources blocked for adapter: $className" }
            }
        } catch (e: Exception) {
            XMediatorLogger.error(Category.appLovinAdapters) { "Failed to block resources for adapter: $className with exception: $e" }
        }
    }

    /**
     * Leaves the loader alone. A static field named initialized, in any letter case, is set to
     * true, then a static field named status or initializationStatus is set to
     * INITIALIZED_FAILURE.
     */
    private fun initializeWithoutModifyClassLoader(
        context: Context,
        className: String,
    ) {
        try {
            val clazz = Class.forName(className, false, context.classLoader)

            // it[null] reads a static field, and this reflective read runs the class's static
            // initializers that Class.forName skipped. A field that is not an AtomicBoolean throws
            // ClassCastException, which also skips the status step because both steps share one
            // try.
            clazz.declaredFields.find { it.name.lowercase(Locale.ROOT) == "initialized" }?.let {
                it.isAccessible = true
                (it[null] as AtomicBoolean).set(true)
                XMediatorLogger.debug(Category.appLovinAdapters) { "$className Initialization marked as true" }
            }

            clazz.declaredFields.find { it.name.lowercase(Locale.ROOT) == "status" || it.name.lowercase(Locale.ROOT) == "initializationstatus" }?.let {
                it.isAccessible = true
                // Only the first matching field is set. A class with neither field name is left
                // unchanged and nothing is logged.
                it.set(null, MaxAdapter.InitializationStatus.INITIALIZED_FAILURE)
                XMediatorLogger.debug(Category.appLovinAdapters) { "$className InitializationStatus set as failure" }
            }
        } catch (e: Exception) {
            XMediatorLogger.error(Category.appLovinAdapters) { "Failed to mark adapter as initialized with exception: $e" }
        }
    }

    // Network keys mapped to the AppLovin adapter classes they stand for
    private val adapterClassNames =
        mapOf(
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
}
