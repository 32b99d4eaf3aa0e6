/*
 * Hands out the one shared HttpRequest whenever called as a no-argument function.
 */
package com.tapjoy.internal

import app.tapjoy.connect.HttpRequest

internal object SharedFactory : Function0<HttpRequest> {
    override fun invoke(): HttpRequest {
        return HttpRequest
    }
}
