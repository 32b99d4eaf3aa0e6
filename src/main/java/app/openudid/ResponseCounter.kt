/*
 * Counts each udid a service replies with and, on reply or error, counts down the provider's
 * outstanding services through finishIfDone.
 */
package app.openudid

import android.os.Message

class ResponseCounter(val manager: UdidProvider) : UdidCallback {

    override fun onResponse(connection: UdidServiceConnection, response: Message) {
        // A reply without a non-empty udid still counts down.
        val udid = response.data.getString("udid", null)
        if (!udid.isNullOrEmpty()) {
            synchronized(manager.udidCounts) {
                manager.udidCounts[udid] = manager.udidCounts[udid]?.inc() ?: 1
            }
        }
        UdidProvider.finishIfDone(manager)
    }

    override fun onError(connection: UdidServiceConnection, exception: Exception) {
        manager.error = exception
        UdidProvider.finishIfDone(manager)
    }

}
