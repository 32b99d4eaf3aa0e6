/*
 * A request configuration function that does nothing with the request value it receives.
 */
package com.braviria.internal

internal object EmptyRequestConfig : Function1<io.ktor.client.request.a_2, Unit> {
    override fun invoke(request: io.ktor.client.request.a_2) {
    }
}
