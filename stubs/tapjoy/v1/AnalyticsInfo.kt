// Stand-in for the Tapjoy SDK's user analytics in the connect payload: uptime and purchases.
package v1

import android.os.SystemClock
import app.tapjoy.connect.UserState

class AnalyticsInfo {
    /** Seconds since boot. */
    val uptime: Any? = SystemClock.elapsedRealtime() / 1000
    val purchase: Any = UserState(0)
}
