// Stand-in for the Tapjoy SDK's launch tracker that JsonHelper.handleTaskLaunch reads: the task id
// seen per launcher activity, whether the launch was handled, and the background timer.
package app.tapjoy

class PerformanceMeasurer(val launchCallback: LaunchCallback, val timer: Timer) {
    val taskIds = HashMap<String, Int>()
    var handled = false

    fun interface LaunchCallback {
        fun onLaunch()
    }

    /** A launch counts as new once the app was away longer than the timeout. */
    class Timer(var lastTimestamp: Long, val timeout: Long)
}
