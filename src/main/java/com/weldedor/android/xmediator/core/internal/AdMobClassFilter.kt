package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

/**
 * Removes known AdMob adapter class names from configs. When the MobileAds class is on the
 * classpath the mapping's keys are removed, otherwise its values.
 */
internal class AdMobClassFilter(presenceCheck: () -> Boolean = { isAdMobAvailable() }) {
    // The check is lazy, so the classpath lookup runs at most once, on the first filter call.
    private val presenceCheck: Lazy<Boolean> = lazy(presenceCheck)
    private val classNames = lazy { knownClassNames(this) }

    /** Drops entries whose class name is a known AdMob alias from a request config. */
    fun withoutAdMobClasses(config: RequestConfig): RequestConfig {
        val filtered = config.partners.partitionAdMob(VisibleValue::describe)
        // If nothing was removed, the kept list equals the original, so the same config instance
        // is returned.
        return if (filtered == config.partners) config else config.copy(partners = filtered)
    }

    /** Drops entries whose class name is a known AdMob alias from an init config's partner list. */
    fun withoutAdMobEntries(config: InitConfig): InitConfig {
        val filtered = config.partners.partitionAdMob(WaterfallInstance::classname)
        return if (filtered == config.partners) config else config.copy(partners = filtered)
    }

    // A null class name is never in the set, so such entries are always kept.
    private fun isAdMob(
        className: String?
    ): Boolean = className in this.classNames.value

    private fun <T> List<T>.partitionAdMob(key: (T) -> String?): List<T> {
        val removed = mutableListOf<T>()
        val kept = mutableListOf<T>()
        for (entry in this) {
            val className = key(entry)
            if (this@AdMobClassFilter.isAdMob(className)) removed.add(entry) else kept.add(entry)
        }
        // Only the removed entries are logged. The kept list keeps the original order.
        if (removed.isNotEmpty()) {
            XMediatorLogger.debug(Category.cdn) { removedClassNamesMessage(removed, key) }
        }
        return kept
    }

    private companion object {
        private fun isAdMobAvailable(): Boolean =
            runCatching { Class.forName("com.google.android.libraries.ads.mobile.sdk.MobileAds") }.isSuccess

        /**
         * The whole set is built once per filter and depends on the presence check made on first
         * use.
         */
        private fun knownClassNames(adMobClassFilter: AdMobClassFilter): Set<String> = if (adMobClassFilter.presenceCheck.value) {
            MediationClassNames.MEDIATION_CLASS_NAMES.keys
        } else {
            MediationClassNames.MEDIATION_CLASS_NAMES.values.toSet()
        }

        private fun <T> removedClassNamesMessage(removed: List<T>, key: (T) -> String?) =
            run { "Removed AdMob classnames: ${removed.map(key)}" }
    }
}
