/*
 * Runs three calls in a fixed order on the receiver and output, and returns the count produced by
 * the middle call.
 */
package com.braviria.internal

import io.ktor.utils.io.h_2
import io.ktor.utils.io.l_2
import io.ktor.utils.io.m_2
import io.ktor.utils.io.r_2
import kotlinx.coroutines.CoroutineScope

private suspend fun CoroutineScope.channelCopyLambda(
    receiver: h_2,
    buffer: ByteArray,
    limit: Int,
    output: l_2,
): Long {
    r_2.c(receiver, buffer, limit)
    val toCopy = m_2.g(output, receiver)
    receiver.b()
    return toCopy
}
