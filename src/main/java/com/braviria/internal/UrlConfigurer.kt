/*
 * Applies a LossUrl's policy to a NetworkRequest2: when acceptOnly2xx is false, any status code is
 * accepted, and maxRetries becomes maxAttempts.
 */
package com.braviria.internal

internal class UrlConfigurer(val settings: LossUrl) :
    Function1<NetworkRequest2, Unit> {

    override fun invoke(request: NetworkRequest2) {
        request.acceptsAnyStatusCode = !settings.acceptOnly2xx
        request.maxAttempts = settings.maxRetries
    }
}
