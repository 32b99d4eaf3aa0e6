/*
 * Looks up a consent management provider by class name through reflection, trying the standalone
 * class before the bundled one and logging whichever was built. The lazy property caches the
 * outcome, null included, so get() performs the lookup once, while direct calls to loadCmpProvider
 * repeat it.
 */
package com.weldedor.android.xmediator.core.internal

import com.drabenex.xmediator.core.domain.cmp.CMPProvider
import com.drabenex.xmediator.core.domain.cmp.cmp
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger

object CmpProviderLoader {
    private val provider by lazy { loadCmpProvider() }

    /** The provider loaded on first use, shared by every later call. */
    fun get(): CMPProvider? = provider

    /** Tries the standalone UMP provider first and falls back to the bundled one. */
    fun loadCmpProvider(): CMPProvider? {
        val provider = instantiateCmpProvider(STANDALONE_PROVIDER_CLASS)
            ?: instantiateCmpProvider(BUNDLED_PROVIDER_CLASS)
        XMediatorLogger.debug(Category.cmp) { describeCmpProvider(provider) }
        return provider
    }

    private fun describeCmpProvider(provider: CMPProvider?): String =
        "CMP Automation instantiated ${provider?.CMPName} " +
            "with version ${provider?.CMPVersion}"

    /**
     * Each failure becomes null so the next name can be tried: an absent class, no no-argument
     * constructor, or an object that is not a CMPProvider. The failure is logged first.
     */
    fun instantiateCmpProvider(className: String): CMPProvider? = try {
        val constructor = Class.forName(className).getDeclaredConstructor()
        constructor.newInstance() as CMPProvider
    } catch (e: Throwable) {
        XMediatorLogger.warning { "CMP provider could not be instantiated: ${e.message}" }
        XMediatorLogger.debug { "exception: $e" }
        null
    }

    private const val STANDALONE_PROVIDER_CLASS =
        "com.weldedor.xmediator.tools.ump.XMediatorGoogleUMPStandaloneCMPProvider"
    private const val BUNDLED_PROVIDER_CLASS =
        "com.drabenex.xmediator.mediation.google_ads.XMediatorGoogleUMPCMPProvider"
}
