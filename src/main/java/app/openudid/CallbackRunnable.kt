package app.openudid

/**
 * Hands the lookup's outcome to each waiting callback on the main thread: the UDID the other apps
 * agreed on, or the last error when none answered with one.
 */
class CallbackRunnable(val manager: UdidProvider, val callbacks: List<UdidProvider.ResultCallback>) : Runnable {
    override fun run() {
        val udid = manager.udid
        val error = manager.error
        for (callback in callbacks) {
            if (udid == null && error != null) callback.onFailure(error) else callback.onSuccess(udid)
        }
    }
}
