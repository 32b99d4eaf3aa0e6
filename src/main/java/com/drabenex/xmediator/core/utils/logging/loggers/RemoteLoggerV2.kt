/*
 * Collects filtered log entries in a bounded in-memory channel and sends them in batches to a
 * remote logs API. Calls to log build each entry with the current session id and user id and queue
 * it without blocking. After init is called, a background loop wakes every 5 seconds and flushes.
 * A flush drains the queue, wraps the entries with app and device details, and sends them as one
 * request. If the send fails, the entries are queued again, and cancel stops the loop.
 */
package com.drabenex.xmediator.core.utils.logging.loggers

import com.drabenex.xmediator.core.utils.logging.Category
import com.drabenex.xmediator.core.utils.logging.Level
import com.drabenex.xmediator.core.utils.logging.Logger
import com.drabenex.xmediator.core.utils.logging.config.RemoteLoggerConfiguration
import com.weldedor.android.xmediator.core.internal.AppDetails
import com.weldedor.android.xmediator.core.internal.AppInfoDTO
import com.weldedor.android.xmediator.core.internal.Clock
import com.weldedor.android.xmediator.core.internal.DeviceInfoDTO
import com.weldedor.android.xmediator.core.internal.EventBuilder
import com.weldedor.android.xmediator.core.internal.LogEntryDto
import com.weldedor.android.xmediator.core.internal.LogRequestDTO
import com.weldedor.android.xmediator.core.internal.SessionManager2
import com.weldedor.android.xmediator.core.internal.SettingsHolder
import com.weldedor.android.xmediator.core.internal.UserPropertiesManager
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

class RemoteLoggerV2(
    private val isEnabled: Boolean,
    private val isRemote: Boolean,
    private val configuration: RemoteLoggerConfiguration,
    private val api: LogsApi,
    private val clock: Clock,
    private val appInfo: AppDetails,
    private val requestBuilder: EventBuilder,
    private val userPropertiesHolder: UserPropertiesManager,
    private val sessionHolder: SettingsHolder,
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
) : Logger {

    /**
     * Swallows any exception that escapes the flush loop, so it does not reach the scope's default
     * handler.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, _ -> }
    /**
     * With DROP_OLDEST, trySend never fails for a full buffer: an 10,001st pending entry evicts
     * the oldest one.
     */
    private val logChannel = Channel<LogEntryDto>(
        capacity = 10_000,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    suspend fun flush() {
        // tryReceive fails once the channel is empty, getOrNull then yields null, and that null
        // ends the sequence, so this takes everything queued at that moment.
        val entries = generateSequence { logChannel.tryReceive().getOrNull() }.toList()
        if (entries.isEmpty()) return
        val request = buildRequest(entries)
        try {
            api.send(request)
        } catch (e: Throwable) {
            // Put the entries back so they are retried on the next tick
            entries.forEach { logChannel.trySend(it) }
            // Failed entries go back behind any entries logged since the drain, so the next batch
            // may be out of timestamp order.
            throw e
        }
    }

    override fun cancel() {
        // Stops the flush loop, but entries still in the channel are not sent unless flush is
        // called directly.
        scope.coroutineContext[Job]?.cancel()
    }

    override suspend fun init() {
        // Each call launches another loop. The first flush happens only after the first 5 second
        // delay.
        scope.launch(exceptionHandler) {
            while (isActive) {
                // Cancellation is rethrown so cancel can end the loop; every other failure just
                // waits for the next tick.
                delay(5000)
                // A failed flush only skips this tick
                try { flush() } catch (e: CancellationException) { throw e } catch (e: Throwable) { }
            }
        }
    }

    override fun log(timestamp: Long?, category: Category, level: Level, message: String) {
        if (!configuration.allows(category, level)) return
        // With maxMessageLength 100, a 250 character message keeps only its first 100 characters.
        // A null limit keeps the whole message.
        val text = configuration.maxMessageLength?.let { message.take(it) } ?: message
        val time = timestamp ?: clock.now()
        val levelName = when (level) {
            Level.DEBUG -> "DEBUG"
            Level.INFO -> "INFO"
            Level.WARN -> "WARN"
            Level.ERROR -> "ERROR"
            Level.NONE -> "NONE"
        }
        // sessionHolder must be a SessionManager2 at run time, or this cast throws
        // ClassCastException.
        val sessionId = (sessionHolder as SessionManager2).currentSession.sessionId
        val userId = userPropertiesHolder.userProperties.get().userId
        logChannel.trySend(
            LogEntryDto(
                timestamp = time,
                level = levelName,
                category = category.value,
                session = sessionId,
                userId = userId,
                message = text
            )
        )
    }

    private suspend fun buildRequest(entries: List<LogEntryDto>): LogRequestDTO {
        // Device info is collected again for every request, and the isEnabled and isRemote flags
        // are sent as the test and verbose fields.
        return LogRequestDTO(
            appInfo = AppInfoDTO(
                appKey = appInfo.appKey,
                appVersion = appInfo.appVersion,
                bundleId = appInfo.bundleId,
                clientVersion = appInfo.clientVersion,
                test = isEnabled,
                verbose = isRemote
            ),
            deviceInfo = requestBuilder.collectDeviceInfo().let { d ->
                DeviceInfoDTO(
                    deviceType = d.deviceType,
                    osVersion = d.osVersion,
                    country = d.country,
                    language = d.language,
                    make = d.make,
                    model = d.model,
                    connectionType = d.connectionType,
                    xifa = d.xifa,
                    ifa = d.ifa,
                    privateDnsActive = d.privateDnsActive,
                    privateDnsServer = d.privateDnsServer,
                    dnsServers = d.dnsServers,
                    vpnActive = d.vpnActive,
                    carrier = d.carrier
                )
            },
            logs = entries
        )
    }

    companion object
}
