/*
 * Stores the udid on the task and marks it done, also on failure.
 */
package app.openudid

class ProviderCallback(val task: UdidLookupTask) : UdidProvider.ResultCallback {

    override fun onSuccess(udid: String?) {
        task.udid = udid
        task.done.set(true)
    }

    override fun onFailure(exception: Exception) {
        task.done.set(true)
    }

}
