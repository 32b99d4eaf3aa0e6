package com.braviria.internal

import org.json.JSONObject

/**
 * Each value is parsed from originalJson on first access and then cached. The default lazy mode
 * synchronizes that first access.
 */
internal class RemoteConfig(val originalJson: JSONObject) {
    val remoteValueB by lazy(EaLazy(this))

    val remoteValueC by lazy(FaLazy(this))

    val remoteValueD by lazy(BaLazy(this))

    val remoteValueE by lazy(CaLazy(this))

    val remoteValueF by lazy(SaLazy(this))

    val remoteValueG by lazy(RaLazy(this))

    val remoteValueH by lazy(DaLazy(this))

    val remoteValueI by lazy(MaLazy(this))

    val remoteValueJ by lazy(JaLazy(this))

    val remoteValueK by lazy(KaLazy(this))

    val remoteValueL by lazy(GaLazy(this))

    val remoteValueM by lazy(HaLazy(this))

    val remoteValueN by lazy(IaLazy(this))

    val remoteValueO by lazy(PaLazy(this))

    val remoteValueP by lazy(QaLazy(this))

    val remoteValueQ by lazy(ApiHostLazy(this))

    val remoteValueR by lazy(ApiUrlPrefixLazy(this))

    val remoteValueS by lazy(NaLazy(this))

    val remoteValueT by lazy(OaLazy(this))

    val remoteValueU by lazy(LaLazy(this))

    val remoteValueV by lazy(AaLazy(this))

    /**
     * Prints the whole JSON, so logs show every remote value.
     */
    override fun toString() = "RemoteConfig $originalJson"
}
