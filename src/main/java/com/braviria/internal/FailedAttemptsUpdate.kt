package com.braviria.internal

internal class FailedAttemptsUpdate(private val value: Int) : (NetworkRequest) -> Unit {
    override fun invoke(request: NetworkRequest): Unit = request.run {
        // Also stamps the time of this update, in epoch milliseconds.
        failedAttempts = value
        lastSendTime = System.currentTimeMillis()
    }
}
