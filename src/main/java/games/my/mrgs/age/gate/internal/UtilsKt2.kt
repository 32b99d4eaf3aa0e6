/*
 * Runs blocking ContentResolver calls as suspending functions on one shared single-thread scope,
 * passing the caller's cancellation on to the background work. queryAgeRangeOrException builds a
 * Uri, queries it through queryAsync, checks the first row's response status and either throws
 * AgeRangeApiException or wraps the still-open cursor in an AgeRangeResponseImpl.
 * legalStatusToJson turns a response into JSON with an encrypted age range, and toAgeRangeResult
 * maps each legal status to an Event.
 */
package games.my.mrgs.age.gate.internal

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import android.os.CancellationSignal
import android.util.Base64
import android.util.Log
import app.tornerio.MrgsCrypto
import games.my.mrgs.MRGSPlatform
import games.my.mrgs.age.gate.MRGSAgeRangeLegalStatus
import games.my.mrgs.age.gate.MRGSAgeRangeResponse
import games.my.mrgs.age.gate.internal.exceptions.AgeRangeApiException
import games.my.mrgs.internal.ReflectionUtils
import java.util.concurrent.CancellationException
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.async
import org.json.JSONObject

// Content provider calls run one at a time on a dedicated background thread.
private val scope = CoroutineScope(Executors.newSingleThreadExecutor().asCoroutineDispatcher() + SupervisorJob())

/**
 * The scope has its own SupervisorJob, so this async is not a child of the caller's job and has to
 * be cancelled explicitly. Unlike queryAsync, there is no CancellationSignal here.
 */
internal suspend fun callAsync(contentResolver: ContentResolver, uri: Uri, method: String): Bundle? {
    val deferred = scope.async { contentResolver.call(uri, method, null, null) }
    try {
        return deferred.await()
    } catch (e: CancellationException) {
        deferred.cancel(e)
        throw e
    }
}

/**
 * Returns null when the provider returns a null cursor.
 */
internal suspend fun queryAsync(contentResolver: ContentResolver, uri: Uri): Cursor? {
    val signal = CancellationSignal()
    val deferred = scope.async { contentResolver.query(uri, null, null, null, null, signal) }
    try {
        return deferred.await()
    } catch (e: CancellationException) {
        // Abort the running query as well as the deferred result.
        signal.cancel()
        deferred.cancel(e)
        throw e
    }
}

/**
 * Returns null for UNKNOWN or EMPTY, or when any step throws. For example, VERIFIED with lower 13
 * and no upper encrypts "13;-1" and gives {"status":"verified","data":"<base64>"}.
 */
internal fun MRGSAgeRangeResponse.legalStatusToJson(): String? {
    try {
        val status = when (userLegalStatus) {
            MRGSAgeRangeLegalStatus.VERIFIED -> "verified"
            // All three supervised variants are reported with the same "supervised" status.
            MRGSAgeRangeLegalStatus.SUPERVISED,
            MRGSAgeRangeLegalStatus.SUPERVISED_APPROVAL_PENDING,
            MRGSAgeRangeLegalStatus.SUPERVISED_APPROVAL_DENIED -> "supervised"
            // The elvis applies to the whole when, so these cases leave the function early.
            MRGSAgeRangeLegalStatus.UNKNOWN,
            MRGSAgeRangeLegalStatus.EMPTY -> null
        } ?: return null
        // The age range is sent as "lower;upper", -1 standing for a missing bound.
        val ageRange = "${ageLower ?: -1};${ageUpper ?: -1}"
        val key = ReflectionUtils.decodeString(ReflectionUtils.encodedTableA)
        val bytes = ageRange.toByteArray(Charsets.UTF_8)
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        // NO_WRAP keeps line breaks out of the Base64, so it stays a single JSON string value.
        val data = Base64.encodeToString(MrgsCrypto.encrypt(bytes, keyBytes), Base64.NO_WRAP)
        val jsonObject = JSONObject()
        jsonObject.put("status", status)
        jsonObject.put("data", data)
        if (!userId.isNullOrEmpty()) {
            jsonObject.put("userId", userId)
        }
        if (!installId.isNullOrEmpty()) {
            jsonObject.put("installId", installId)
        }
        return jsonObject.toString()
    } catch (e: Exception) {
        // Encryption and JSON errors are logged here instead of being passed to the caller.
        Log.e("MRGService", "Couldn't create legal status, cause: ", e)
        return null
    }
}

/**
 * The lambda sets up the Uri.Builder. Throws IllegalArgumentException for a null cursor and
 * AgeRangeApiException for any response status other than NO_ERROR.
 */
internal suspend fun queryAgeRangeOrException(
    context: Context,
    platform: MRGSPlatform,
    uriBuilder: Uri.Builder.() -> Unit
): AgeRangeResponseImpl {
    val builder = Uri.Builder()
    builder.uriBuilder()
    val uri = builder.build()
    val contentResolver = context.contentResolver
    val cursor = queryAsync(contentResolver, uri)
        ?: throw IllegalArgumentException("Couldn't request age range, cause: cursor is null")
    return cursor.use {
        it.moveToFirst()
        val responseStatus = it.getString(it.getColumnIndex("responseStatus"))
        if (!responseStatus.equals(ResponseStatus.NO_ERROR.value, ignoreCase = true)) {
            // Looks up the status by exact value. A status it does not recognise is reported with
            // the INTERNAL_ERROR code, but the raw string is kept as the message.
            val status = ResponseStatus.entries.firstOrNull { entry -> entry.value == responseStatus }
                ?: ResponseStatus.INTERNAL_ERROR
            throw AgeRangeApiException(status.code, responseStatus)
        }
        // The response is built inside use, so fromCursor reads the cursor before it is closed.
        AgeRangeResponseImpl { fromCursor(it) }
    }
}

// Each legal status is reported with its own status code.
internal fun toAgeRangeResult(status: MRGSAgeRangeLegalStatus): Event = when (status) {
    // The event id is always 21. Event numbers run 100 to 105 in declaration order.
    MRGSAgeRangeLegalStatus.VERIFIED -> Event(eventId = 21, eventNumber = 100)
    MRGSAgeRangeLegalStatus.SUPERVISED -> Event(eventId = 21, eventNumber = 101)
    MRGSAgeRangeLegalStatus.SUPERVISED_APPROVAL_PENDING -> Event(eventId = 21, eventNumber = 102)
    MRGSAgeRangeLegalStatus.SUPERVISED_APPROVAL_DENIED -> Event(eventId = 21, eventNumber = 103)
    MRGSAgeRangeLegalStatus.UNKNOWN -> Event(eventId = 21, eventNumber = 104)
    // EMPTY still produces an event here, while legalStatusToJson returns null for it.
    MRGSAgeRangeLegalStatus.EMPTY -> Event(eventId = 21, eventNumber = 105)
}
