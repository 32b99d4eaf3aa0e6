/*
 * Request configuration that leaves the ktor request unchanged.
 */
package com.braviria.internal

import io.ktor.client.request.a_2

internal object NoOpRequestConfigurer : (a_2) -> Unit {
    override fun invoke(
        @Suppress("UNUSED_PARAMETER") request: a_2,
    ) = Unit
}
