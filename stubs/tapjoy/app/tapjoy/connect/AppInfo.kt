// Stand-in for the Tapjoy SDK's app model in the connect payload (ReportPayload's "app").
package app.tapjoy.connect

import com.tapjoy.TapjoyConnectCore

class AppInfo {
    val id: String? = TapjoyConnectCore.getInstance().sdkKey
    val unityAdsIdfi: String? = null
    val auid: String? = null
    val version: String?
    val pkgId: String?
    val versionBuild: String?
    val groupId: String? = null
    val category: String? = null
    /** The content provider id, sent as publisher "cp". */
    val publisher = Publisher(TapjoyConnectCore.getInstance().customParameter)

    init {
        val context = TapjoyConnectCore.getInstance().context
        val info = context?.packageManager?.getPackageInfo(context.packageName, 0)
        version = info?.versionName
        pkgId = context?.packageName
        versionBuild = info?.longVersionCode?.toString()
    }

    class Publisher(val value: String?)
}
