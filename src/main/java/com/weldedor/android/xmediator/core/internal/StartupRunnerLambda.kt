/*
 * Ignores the scope argument and runs a new StartupReader built over the held reader's source,
 * returning its result.
 */
package com.weldedor.android.xmediator.core.internal

import kotlinx.coroutines.CoroutineScope

internal class StartupRunnerLambda(
    private val reader: StartupReader,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = StartupReader(reader.source).invoke()
}
