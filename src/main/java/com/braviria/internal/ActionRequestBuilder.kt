/*
 * Runs the wrapped configuration first, then overwrites path with /v1/<action> and rebuilds
 * postParams as action plus params, where params holds whatever the configuration put there and is
 * left out when that was empty.
 */
package com.braviria.internal

internal class ActionRequestBuilder(
    private val configure: (NetworkRequest2) -> Unit,
    private val action: String
) : Function1<NetworkRequest2, Unit> {
    override fun invoke(networkRequest: NetworkRequest2) = networkRequest.run {
        configure(this)
        path = "/v1/$action"
        val savedPostParams = postParams
        postParams = linkedMapOf("action" to action)
        if (savedPostParams.isNotEmpty()) postParams["params"] = savedPostParams
        Unit
    }
}
