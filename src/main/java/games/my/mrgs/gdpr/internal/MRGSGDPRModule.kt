/*
 * Lifecycle module that registers GDPR under its module name and, at app start, sends pending
 * events on background threads. init only caches the MRGSGDPR singleton as GDPR, and onAppStart
 * relies on that cached value. When the singleton is null, the GDPR store flush is skipped, but
 * age gate events are still sent.
 */
package games.my.mrgs.gdpr.internal

import android.app.Activity
import app.analytics.AppInfo
import games.my.mrgs.MRGService
import games.my.mrgs.age.gate.internal.AgeGateStorage
import games.my.mrgs.MRGServiceParams
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.internal.AppDetails
import games.my.mrgs.internal.MRGSLifecycleModule
import games.my.mrgs.internal.MRGSModules
import games.my.mrgs.internal.MRGServiceImpl
import games.my.mrgs.internal.utils.ThreadUtils

internal class MRGSGDPRModule : MRGSLifecycleModule() {

    private var gdpr: GDPR? = null

    override fun getName(): String {
        return MRGSModules.GDPR.moduleName
    }

    override fun getVersionString(): String {
        return "6.38.4:" + 11443.toString()
    }

    override fun init(
        servicePublic: MRGService,
        params: MRGServiceParams,
        extra: Map<*, *>?,
        parentExtra: Map<*, *>?
    ): Boolean {
        // The nullable cast lets a null singleton through, but a non-null instance that is not a
        // GDPR throws ClassCastException.
        this.gdpr = MRGSGDPR.getInstance() as GDPR?
        return true
    }

    override fun onAppStart(activity: Activity) {
        gdpr?.let {
            // The store is read on the calling thread and only its send runs in the background.
            val store = it.store
            ThreadUtils.invokeInBackground { store.sendUnsentEvents() }
        }
        // Without a service context the method returns here, and no age gate events are sent.
        val context = (MRGService.getInstance() as MRGServiceImpl).context ?: return
        val projectId = AppInfo.getInstance().appId
        // When no override is set, an empty string is sent as the secret.
        val projectSecret = (AppInfo.getInstance() as AppDetails).bundleNameOverride ?: ""
        // Age gate work for the project, run in the background.
        ThreadUtils.invokeInBackground { AgeGateStorage.sendEvents(context, projectId, projectSecret) }
    }
}
