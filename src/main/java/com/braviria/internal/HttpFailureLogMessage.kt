package com.braviria.internal

import io.ktor.client.request.a_2
import io.ktor.util.pipeline.c

internal class HttpFailureLogMessage(
    val context: c,
    val cause: Throwable,
) : () -> String {

    override fun invoke(): String {
        val url = io.ktor.http.e0_2.a((context.a as a_2).a)
        // The cause appears through its toString, usually its class and message.
        return "<-- HTTP FAILED: $url failed with exception: $cause"
    }
}
