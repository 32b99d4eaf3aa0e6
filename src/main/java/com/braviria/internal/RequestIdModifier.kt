/*
 * Sets a fresh random UUID string as idRequest on each request it is applied to.
 */
package com.braviria.internal

import java.util.UUID

object RequestIdModifier : (NetworkRequest2) -> Unit {
    override fun invoke(request: NetworkRequest2) {
        request.postParams["idRequest"] = UUID.randomUUID().toString()
    }
}
