/*
 * Logs every uninstall token the flow emits, then passes it to AppsFlyer's server uninstall token
 * update together with the context given at construction.
 */
package games.my.mrgs.analytics.internal

import android.content.Context
import com.appsflyer.AppsFlyerLib
import games.my.mrgs.MRGSLog
import kotlinx.coroutines.flow.FlowCollector

class UninstallTokenCollector(
    private val context: Context
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        MRGSLog.d("MRGSAppsFlyer#updateServerUninstallToken: $value")
        AppsFlyerLib.getInstance().updateServerUninstallToken(context, value)
    }
}
