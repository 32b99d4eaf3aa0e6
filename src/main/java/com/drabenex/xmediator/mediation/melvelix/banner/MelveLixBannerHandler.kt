package com.drabenex.xmediator.mediation.melvelix.banner

import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

/**
 * The loaded banners by their auction id, so that LevelPlay's global impression listener can tell
 * the banner whose impression it hears. Weak, so that a banner is never kept alive here.
 */
internal object MelveLixBannerHandler {
    val adapters = ConcurrentHashMap<String, WeakReference<MelveLixBannerAdapter>>()
}
