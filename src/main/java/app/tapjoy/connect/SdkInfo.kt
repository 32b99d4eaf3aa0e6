/*
 * Collects SDK-level metadata for one report from static helpers when the object is built. This
 * covers logging state, install time, plugin, tracking ids and fixed version strings, plus a
 * verifier computed from the caller's timestamp and a new SessionInfo.
 */
package app.tapjoy.connect

import com.tapjoy.TJAppInfo
import com.tapjoy.TJTracking
import com.tapjoy.TJVerifier
import com.tapjoy.TapjoyLog
import com.tapjoy.TapjoyPluginAPI

class SdkInfo(timestamp: Long) {
    var verifier: String?
    var debug: Boolean?
    val type: String

    var installTime: Long?
    var plugin: String?
    var testId: String?
    var installId: String?
    var version: String?
    var revision: String?
    var bridgeVersion: String?

    val session: SessionInfo

    init {
        this.session = SessionInfo()

        this.debug = TapjoyLog.isLoggingEnabled()
        this.type = "event"
        this.installTime = TJAppInfo.getInstallTime()
        this.plugin = TapjoyPluginAPI.getPlugin()

        this.testId = TJTracking.getTestID()
        this.installId = TJTracking.getInstallID()

        // SDK version, revision and bridge version
        this.version = "14.4.0"
        this.revision = "87cfac3"
        this.bridgeVersion = "1.2.4"

        // The verifier depends on the timestamp passed in, the same value ReportPayload writes as
        // the report's timestamp.
        this.verifier = TJVerifier.getVerifier(timestamp)
    }

}
