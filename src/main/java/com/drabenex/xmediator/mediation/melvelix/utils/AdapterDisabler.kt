/*
 * Holds a table from network names to MelveLix adapter class names, and a routine that takes one
 * such class name and changes the loader behind it. The routine loads the class, then uses
 * reflection to set the private classLoader field of its Class object to an
 * InterceptingClassLoader. That loader is built on the system class loader and blocks the given
 * name. The routine checks for an existing interceptor first, so a second call for the same class
 * installs nothing. The class must already be loadable, because Class.forName runs before anything
 * else.
 */
package com.drabenex.xmediator.mediation.melvelix.utils

import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import com.drabenex.xmediator.mediation.melvelix.debugCategory

/**
 * Maps the network names used by this mediation layer to MelveLix adapter class names. Each value
 * is a fully qualified name that can be passed to installInterceptor.
 */
internal object AdapterDisabler {

    /**
     * Class names of the MelveLix network adapters, keyed by network name.
     */
    val adapterClassNames = mapOf(
        "applovin" to "com.ironsource.adapters.applovin.AppLovinAdapter",
        "aps" to "com.ironsource.adapters.aps.APSAdapter",
        "bidmachine" to "com.ironsource.adapters.bidmachine.BidMachineAdapter",
        "bigo" to "com.ironsource.adapters.bigo.BigoAdapter",
        "chartboost" to "com.ironsource.adapters.chartboost.ChartboostAdapter",
        "facebook" to "com.ironsource.adapters.facebook.FacebookAdapter",
        "google" to "com.ironsource.adapters.admob.AdMobAdapter",
        "hyprmx" to "com.ironsource.adapters.hyprmx.HyprMXAdapter",
        "inmobi" to "com.ironsource.adapters.inmobi.InMobiAdapter",
        "fyber" to "com.ironsource.adapters.fyber.FyberAdapter",
        "maio" to "com.ironsource.adapters.maio.MaioAdapter",
        "mintegral" to "com.ironsource.adapters.mintegral.MintegralAdapter",
        "mobilefuse" to "com.ironsource.adapters.MobileFuseAdapter",
        "moloco" to "com.ironsource.adapters.moloco.MolocoAdapter",
        "ogury" to "com.ironsource.adapters.ogury.OguryAdapter",
        "pangle" to "com.ironsource.adapters.pangle.PangleAdapter",
        "smaato" to "com.ironsource.adapters.smaato.SmaatoAdapter",
        "superawesome" to "com.ironsource.adapters.superawesome.SuperAwesomeAdapter",
        "unityads" to "com.ironsource.adapters.unityads.UnityAdsAdapter",
        "verve" to "com.ironsource.adapters.verve.VerveAdapter",
        "vkadnetwork" to "com.ironsource.adapters.mytarget.MyTargetAdapter",
        "vungle" to "com.ironsource.adapters.vungle.VungleAdapter",
        "yandex" to "com.ironsource.adapters.yandex.YandexAdapter"
    )

    /**
     * Replaces the class loader of [adapterClassName] with an [InterceptingClassLoader]
     * that refuses to load that class.
     */
    fun installInterceptor(adapterClassName: String) {
        // Class.forName throws ClassNotFoundException when the adapter is not on the classpath,
        // and nothing here catches it, so callers receive that exception; it also initializes the
        // class.
        val targetClass = Class.forName(adapterClassName)
        // targetClass.javaClass is java.lang.Class itself, so this looks up the classLoader field
        // declared on Class rather than a field of the adapter; getDeclaredField throws
        // NoSuchFieldException on a runtime whose Class has no such field.
        val classLoaderField = targetClass.javaClass.getDeclaredField("classLoader")
        classLoaderField.isAccessible = true
        // Returns early when the field already holds an interceptor, which keeps repeated calls
        // for the same adapter idempotent.
        if (classLoaderField.get(targetClass) is InterceptingClassLoader) return
        // The new loader's parent is the system class loader, not the adapter's previous loader,
        // so every name that is not blocked is delegated there.
        classLoaderField.set(
            targetClass,
            InterceptingClassLoader(
                ClassLoader.getSystemClassLoader(),
                adapterClassName
            )
        )
        XMediatorLogger.debug(debugCategory) {
            "Installed class loader interceptor for $adapterClassName"
        }
    }
}
