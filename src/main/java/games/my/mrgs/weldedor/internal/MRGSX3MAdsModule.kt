/*
 * Registers the ad integration as a service module. Its version string joins version and build
 * into "6.38.4:11443", and init creates an XMediatorBridge, whose constructor attaches the
 * rewarded and interstitial listeners.
 */
package games.my.mrgs.weldedor.internal

import app.torberel.IntegrationChecker
import games.my.mrgs.MRGService
import games.my.mrgs.MRGServiceParams
import games.my.mrgs.internal.MRGSModules
import games.my.mrgs.internal.ServiceModule

internal class MRGSX3MAdsModule : ServiceModule {

    override fun getName(): String
        = MRGSModules.WELDEDOR.moduleName

    val version: String
        get() = "6.38.4"

    override fun getVersionString(): String
        = "$version:$build"

    val build: String
        get() = 11443.toString()

    /**
     * Always returns true. The bridge is not stored in a field, so it stays referenced only
     * through the listeners it registers.
     */
    override fun init(service: MRGService, params: MRGServiceParams, appSettings: Map<*, *>, extras: Map<*, *>): Boolean {
        with(IntegrationChecker.getExternalSdkCheck(AdEventState::class.java)) {

            XMediatorBridge()
        }

        return true
    }
}
