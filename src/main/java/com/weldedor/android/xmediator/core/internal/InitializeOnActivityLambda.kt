/*
 * Runs a FullscreenCreativeDetector, built from the activity and the extractor, as the block of
 * withContext. It runs on the coroutine context read from the extractor's context provider, and
 * invoke suspends until that block finishes.
 */
package com.weldedor.android.xmediator.core.internal

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

internal class InitializeOnActivityLambda(
    private val creativeExtractor: AppLovinCreativeExtractor,
    private val activity: Activity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(
            creativeExtractor.contextProvider.context.value,
            FullscreenCreativeDetector(activity, creativeExtractor),
        )
    }
}
