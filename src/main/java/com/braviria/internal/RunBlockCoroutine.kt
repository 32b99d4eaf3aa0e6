/*
 * Turns a plain block into a suspend invokable that runs it once per call.
 */
package com.braviria.internal

internal class RunBlockCoroutine(private val block: () -> Unit) {

    suspend operator fun invoke() {
        block.invoke()
    }
}
