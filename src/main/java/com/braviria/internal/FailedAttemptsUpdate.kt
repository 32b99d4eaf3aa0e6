/*
 * Records a send attempt on a NetworkRequest2 by setting its failed-attempt count to the given
 * value and setting its last send time to now.
 */
package com.braviria.internal

internal class FailedAttemptsUpdate(private val value: Int) : (NetworkRequest2) -> Unit {
    override fun invoke(request: NetworkRequest2): Unit = request.run {
        failedAttempts = value
        lastSendTime = System.currentTimeMillis()
    }
}
