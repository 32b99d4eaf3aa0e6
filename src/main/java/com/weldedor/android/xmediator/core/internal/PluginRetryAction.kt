/*
 * Retries a plugin initialization with exponential backoff. Each round waits, calls
 * initializePlugin, and on success calls onPluginInitialized and returns; if every round fails, it
 * removes the plugin from its owner's plugin map by network id.
 */
package com.weldedor.android.xmediator.core.internal

import android.content.Context
import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.XMediatorLogger
import kotlinx.coroutines.delay

internal class PluginRetryAction(
    private val maxRetries: Int,
    private val plugin: PluginInitializer,
    private val request: Any?,
    private val context: Context,
    private val config: PluginConfiguration,
    private val timeout: Long,
    private val targets: Set<RuleTarget>,
) {
    suspend fun run() {
        val unlimited = maxRetries < 0
        // Counts above 10 drop to 10 and zero skips straight to removal; a negative count loops
        // until success.
        val maxAttempts = if (unlimited) 10 else maxRetries.coerceAtMost(10)
        var attempt = 0
        while (unlimited || attempt < maxAttempts) {
            // Exponential backoff starting at 1s, capped at 30s
            val cappedDelay = (1000L * (1L shl attempt.coerceAtMost(30))).coerceAtMost(30000L)
            // Counted after computing the delay, so waits go 1s, 2s, 4s, 8s, 16s, then 30s from
            // the sixth.
            attempt++
            XMediatorLogger.debug(Category.plugins) {
                "Plugin retry #$attempt${if (unlimited) " (unlimited, capped at 10)" else "/$maxRetries"} in ${cappedDelay}ms: ${config.name}"
            }
            delay(cappedDelay)
            val result = plugin.initializePlugin(request, context, config.params, timeout, targets)
            if (result.isSuccess) {
                plugin.onPluginInitialized(request)
                return
            }
            XMediatorLogger.info(Category.plugins) {
                "Plugin retry #$attempt failed: ${config.name} (${result.exceptionOrNull()?.message})"
            }
        }
        XMediatorLogger.warning(Category.plugins) {
            "Plugin initialization failed after $maxAttempts retries: ${config.name}"
        }
        // Removal requires the plugin to be a DefaultPluginInitializer.
        val initializer = plugin as DefaultPluginInitializer
        initializer.owner.plugins.remove(initializer.networkId)
    }
}
