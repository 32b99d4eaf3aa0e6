/*
 * Registers privacy with the service lifecycle under the PRIVACY module name and reports a fixed
 * version string such as "6.38.4:11443"; init does no setup and always reports success.
 */
package games.my.mrgs.privacy.internal

import games.my.mrgs.MRGService
import games.my.mrgs.MRGServiceParams
import games.my.mrgs.internal.MRGSLifecycleModule
import games.my.mrgs.internal.MRGSModules

internal class MRGSPrivacyModule : MRGSLifecycleModule() {

    override fun getName(): String = MRGSModules.PRIVACY.moduleName

    val version: String get() = "6.38.4"
    val build: String get() = "11443"

    override fun getVersionString(): String = "$version:$build"

    override fun init(
        service: MRGService,
        params: MRGServiceParams,
        sdkParams: Map<*, *>,
        xmlParams: Map<*, *>
    ): Boolean {
        return true
    }
}
