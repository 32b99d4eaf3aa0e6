/*
 * Delivers stored crash reports one at a time as Sentry envelopes and records each result in the
 * repository. `sendAllPending` loads the pending refs and walks them through `sendReport`, which
 * runs `deliver` and then reports the outcome and its source to the listener. `deliver` reads the
 * row, drops reports that can never be delivered, defers reports that are not yet due or when
 * offline, and posts the rest. The HTTP response then decides whether the row is deleted,
 * rescheduled or marked. Before posting, a report cached under a different app version is
 * rewritten to flag the mismatch, by text substitution where possible and by JSON parsing
 * otherwise.
 */
package com.moloco.sdk.internal.error.crash.delivery

import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.error.crash.CrashReportingTunables
import com.moloco.sdk.internal.error.crash.data.CrashRepository
import com.moloco.sdk.internal.error.crash.data.network.CrashNetworkClient
import com.moloco.sdk.internal.error.crash.data.network.NetworkResponse
import com.moloco.sdk.internal.error.crash.model.CrashReport2
import com.moloco.sdk.internal.error.crash.model.PendingReportRef
import com.moloco.sdk.internal.error.crash.model.SentryEnvelopes
import kotlinx.coroutines.delay
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonObject

/**
 * Sends the pending crash reports one by one, pausing [RATE_LIMIT_PAUSE_MS] between consecutive sends.
 * The `source` of a send is handed to [outcomeListener] together with its outcome.
 */
@Suppress("TooGenericExceptionCaught")
internal class SendPendingCrashReportsUseCaseImpl(
    private val repository: CrashRepository,
    private val networkDataSource: CrashNetworkClient,
    private val currentAppVersionProvider: () -> String,
    private val nowMillis: () -> Long = { System.currentTimeMillis() },
    private val isNetworkAvailable: () -> Boolean = { true },
    private val tunables: () -> CrashReportingTunables = { CrashReportingTunables.DEFAULT },
    private val outcomeListener: (DeliveryOutcome, String) -> Unit = { _, _ -> },
) : CrashReportRepository {

    override suspend fun sendAllPending(source: String): List<DeliveryOutcome> {
        val ordered: List<PendingReportRef> = repository.getReports(nowMillis())

        val outcomes = mutableListOf<DeliveryOutcome>()
        var stoppedEarly: DeliveryOutcome.Deferred? = null

        // Only a Deferred outcome that carries a time stops the loop, whether it came from a
        // due-time check or from a retry-after response. An offline defer has a null time, so the
        // loop goes on to the next report.
        for (i in ordered.indices) {
            val outcome = sendReport(ordered[i].reportId, source)
            outcomes += outcome

            if (outcome is DeliveryOutcome.Deferred && outcome.notBeforeMs != null) {
                stoppedEarly = outcome
                break
            }

            // The pause falls only between sends, so one report costs no delay and three reports
            // cost two pauses of 100 ms each.
            if (i < ordered.lastIndex) {
                delay(RATE_LIMIT_PAUSE_MS)
            }
        }

        stoppedEarly?.let { deferred ->
            MolocoLogger.info(TAG, "sendAllPending stopped early — rate limited (notBeforeMs=${deferred.notBeforeMs})")
        }

        return outcomes
    }

    override suspend fun sendReport(reportId: Long, source: String): DeliveryOutcome {
        val outcome = deliver(reportId)

        outcomeListener(outcome, source)

        return outcome
    }

    private suspend fun deliver(reportId: Long): DeliveryOutcome {
        val now = nowMillis()

        // Only the two read failures that `isUnreadable` recognises are turned into a drop. Any
        // other exception propagates out of `deliver` and `sendReport`, and out of
        // `sendAllPending`, leaving the rest of the batch unsent.
        val storedReport = try {
            repository.getReport(reportId)
        } catch (exception: Exception) {
            if (isUnreadable(exception)) {
                return dropUnreadable(reportId, exception)
            } else {
                throw exception
            }
        }
            ?: return DeliveryOutcome.Failed("missing")

        // Reports that can never be delivered are dropped; the reason becomes the failure's stage.
        val limits = tunables()
        // The checks run in order, so a blank URL is reported as bad_url even if the report is
        // also expired. For example, with a TTL of 1,000 and now = 5,000, a report created at
        // 3,999 is expired, while one created at 4,000 is not.
        val permanentReason: String? = when {
            storedReport.reportingUrl.isBlank() -> "bad_url"
            storedReport.attemptCount >= limits.maxDeliveryAttempts -> "max_attempts"
            storedReport.createdAtMs < now - limits.reportTtlMs -> "expired"
            else -> null
        }

        if (permanentReason != null) {
            repository.deleteById(storedReport.id)

            return DeliveryOutcome.Failed(permanentReason)
        }

        // A report whose stored not-before time lies in the future is skipped untouched, but its
        // non-null time still ends a `sendAllPending` batch early.
        if (storedReport.notBeforeMs > now) {
            return DeliveryOutcome.Deferred(notBeforeMs = storedReport.notBeforeMs)
        }

        // Offline: fail open to a no-attempt defer — never mutates attempts/notBeforeMs.
        val online = try {
            // If the availability check throws, the report is treated as online, so delivery is
            // still attempted.
            isNetworkAvailable()
        } catch (_: Throwable) {
            true
        }
        if (!online) {
            MolocoLogger.info(TAG, "Offline — deferring crash report delivery (no attempt consumed)")

            return DeliveryOutcome.Deferred(notBeforeMs = null)
        }

        // A report cached by an older app version is flagged in its payload.
        val wireJson = buildPayloadJsonForSend(storedReport)
        val envelope = SentryEnvelopes.buildEnvelope(
            eventId = storedReport.eventId,
            sentAt = SentryEnvelopes.formatTimestamp(now),
            reportJson = wireJson
        )

        val response = networkDataSource.postReport(storedReport.reportingUrl, envelope)

        val outcome = when (response) {
            is NetworkResponse.Success -> {
                repository.deleteById(storedReport.id)

                DeliveryOutcome.Delivered
            }
            is NetworkResponse.RetryAfter -> {
                // With now = 1,000,000 and no delay in the response, notBeforeMs becomes
                // 1,060,000, using the 60 s default. The computed time is passed along with the
                // row id to `repository.deleteRange`.
                val notBeforeMs = now + (response.delayMillis ?: DEFAULT_RETRY_DELAY_MS)

                repository.deleteRange(storedReport.id, notBeforeMs)

                DeliveryOutcome.Deferred(notBeforeMs = notBeforeMs)
            }
            is NetworkResponse.HttpError2 -> {
                repository.deleteById(storedReport.id)

                DeliveryOutcome.Failed("api_error")
            }
            is NetworkResponse.Failure -> {
                // A transport failure leaves the row in place and calls `markSent` on it. The
                // outcome is a defer with no time, so a batch keeps going.
                repository.markSent(storedReport.id)

                DeliveryOutcome.Deferred(notBeforeMs = null)
            }
        }

        return outcome
    }

    /**
     * Builds the payload sent to Sentry for [storedReport], adding an `appVersionMismatch=true` tag and a
     * `crashFromOlderAppVersion=<cached version>` extra when that version differs from the running app's.
     * When the running version is unknown or equals the cached one, the cached payload is sent unchanged.
     */
    private fun buildPayloadJsonForSend(storedReport: CrashReport2): String {
        val currentVersion = currentAppVersionProvider()
        return when {
            // An empty running version counts as unknown, so the stored payload goes out as it is.
            currentVersion.isEmpty() || (currentVersion == storedReport.crashAppVersion) -> storedReport.reportJson
            else -> insertOlderVersionMarker(storedReport.reportJson, storedReport.crashAppVersion)
                ?: patchJsonPayload(storedReport)
        }
    }

    /**
     * Returns the index of [needle] within [this] when it occurs exactly once, else null (not found or ambiguous).
     */
    private fun String.uniqueIndexOf(needle: String): Int? {
        val firstIndex = indexOf(needle)
        // The first and last positions agree only when the needle occurs exactly once. For "a-b"
        // with needle "-", both are 1; for "a-b-c", they are 1 and 3, so the result is null.
        return if (firstIndex >= 0 && lastIndexOf(needle) == firstIndex) firstIndex else null
    }

    /**
     * Fast raw-text path for [buildPayloadJsonForSend]: inlines the appVersionMismatch tag and the older-version
     * extra by literal substitution into the stored payload, preserving its key order. Returns the patched
     * payload, or null when either expected, uniquely-occurring marker is absent, so the caller falls back
     * to the structured path.
     */
    private fun insertOlderVersionMarker(payload: String, reportVersion: String): String? {
        // The match is literal and exact, so a tag written with spaces around the colon, or as a
        // JSON boolean instead of the string "false", is not found and the structured path is
        // used.
        val tagFalseAt = payload.uniqueIndexOf(FALSE_VERSION_MARKER) ?: return null
        val extraAt = payload.uniqueIndexOf(EXTRA_MARKER) ?: return null
        val insertAt = extraAt + EXTRA_MARKER.length
        // The insertion goes right after `"extra":{`. For an empty `"extra":{}` no comma is added;
        // otherwise a comma separates the new entry from the existing first one.
        val trailingComma = if (payload.getOrNull(insertAt) == '}') "" else ","
        // `JsonPrimitive.toString()` renders a quoted and escaped JSON string, so a version
        // containing quotes still yields valid JSON.
        val insertion = "${JsonPrimitive(OLDER_VERSION_KEY)}:${JsonPrimitive(reportVersion)}$trailingComma"

        return buildString(payload.length + MARKER_DELTA + insertion.length) {
            // The two branches copy the slices in whichever order the markers appear, so every
            // index into `payload` stays an index into the unmodified original text.
            if (tagFalseAt < insertAt) {
                append(payload, 0, tagFalseAt)
                append(TRUE_VERSION_MARKER)
                append(payload, tagFalseAt + FALSE_VERSION_MARKER.length, insertAt)
                append(insertion)
                append(payload, insertAt, payload.length)
            } else {
                append(payload, 0, insertAt)
                append(insertion)
                append(payload, insertAt, tagFalseAt)
                append(TRUE_VERSION_MARKER)
                append(payload, tagFalseAt + FALSE_VERSION_MARKER.length, payload.length)
            }
        }
    }

    /**
     * Structured fallback for [buildPayloadJsonForSend]: patches the parsed cached payload with the two markers.
     * Used when the raw-text markers are absent; if the payload can't be patched it is sent unchanged.
     */
    private fun patchJsonPayload(storedReport: CrashReport2): String {
        // Parsing fails over to the unchanged payload if the text is not a JSON object, or if
        // `tags` or `extra` exist but are not objects, because `.jsonObject` throws in those
        // cases.
        return try {
            val payloadObject = Json.decodeFromString(JsonElement.serializer(), storedReport.reportJson)
                .jsonObject
                .toMutableMap()

            val tagsObject = orEmptyObject(payloadObject[TAGS_KEY]?.jsonObject).toMutableMap()
            // Existing values under these keys are overwritten, so re-patching a payload yields
            // the same result.
            tagsObject[TAG_APP_VERSION_MISMATCH] = JsonPrimitive("true")
            payloadObject[TAGS_KEY] = JsonObject(tagsObject)

            val extraObject = orEmptyObject(payloadObject[EXTRA_KEY]?.jsonObject).toMutableMap()
            extraObject[EXTRA_OLDER_VERSION_KEY] = JsonPrimitive(storedReport.crashAppVersion)
            payloadObject[EXTRA_KEY] = JsonObject(extraObject)

            JsonObject(payloadObject).toString()
        } catch (e: Exception) {
            MolocoLogger.error(TAG, "appVersionMismatch patch failed, sending unpatched report", e)
            storedReport.reportJson
        }
    }

    private fun orEmptyObject(element: JsonObject?): JsonObject =
        element ?: JsonObject(emptyMap())

    // The exception class is compared by name, so only that exact class matches, not subclasses.
    private fun isUnreadable(t: Exception): Boolean =
        t::class.java.name == BLOB_TOO_BIG_CLASS ||
            t is IllegalStateException && t.message?.contains(CURSOR_WINDOW_MARKER) == true

    // Deleting the row keeps a report that cannot be read from failing on every later pass.
    private suspend fun dropUnreadable(reportId: Long, cause: Exception): DeliveryOutcome {
        MolocoLogger.error(TAG, "Crash report row $reportId unreadable — dropping it", cause)

        repository.deleteById(reportId)

        return DeliveryOutcome.Failed("unreadable")
    }

    private companion object {
        private const val TAG = "SendPendingCrashReports"

        private const val DEFAULT_RETRY_DELAY_MS = 60_000L
        private const val TAGS_KEY = "tags"
        private const val EXTRA_KEY = "extra"
        private const val TAG_APP_VERSION_MISMATCH = "appVersionMismatch"
        private const val EXTRA_OLDER_VERSION_KEY = "crashFromOlderAppVersion"
        /**
         * This holds the same key as EXTRA_OLDER_VERSION_KEY, so the text path and the JSON path
         * write identical extras.
         */
        private const val OLDER_VERSION_KEY = "crashFromOlderAppVersion"
        private const val FALSE_VERSION_MARKER = """"$TAG_APP_VERSION_MISMATCH":"false""""
        private const val TRUE_VERSION_MARKER = """"$TAG_APP_VERSION_MISMATCH":"true""""
        private const val EXTRA_MARKER = """"$EXTRA_KEY":{"""
        /**
         * "true" is one character shorter than "false", so this is -1 and trims the buffer's
         * starting capacity by one.
         */
        private const val MARKER_DELTA = TRUE_VERSION_MARKER.length - FALSE_VERSION_MARKER.length
        private const val RATE_LIMIT_PAUSE_MS = 100L
        private const val BLOB_TOO_BIG_CLASS = "android.database.sqlite.SQLiteBlobTooBigException"
        private const val CURSOR_WINDOW_MARKER = "CursorWindow"
    }
}
