/*
 * A single Function1 whose invoke casts the two captured values and the argument p1 to the types
 * the selected case expects. It then either forwards them to a helper, captured values first and
 * p1 last, or runs an inline body that returns Unit. The inline cases prune stored events, fill a
 * builder from JSON or from a cursor, record a current host, chain two callbacks, add HTTP
 * headers, pass a failure to two channels and cancel a posted runnable. A caseId paired with
 * values of other types throws ClassCastException, and every caseId outside 0 to 23 takes the last
 * branch.
 */
package com.weldedor.android.xmediator.core.internal

import android.content.Context
import android.database.Cursor

import com.braviria.ads.AdRequest
import com.braviria.internal.B2
import com.braviria.internal.T5
import com.braviria.internal.W7
import com.drabenex.xmediator.core.api.entities.CustomProperties
import com.drabenex.xmediator.core.api.entities.UserProperties
import com.drabenex.xmediator.core.domain.fullscreen.listeners.AdapterExpirationInfo
import com.drabenex.xmediator.core.utils.SafeContinuation

import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSPlatform
import games.my.mrgs.age.gate.MRGSAgeRangeLegalStatus
import games.my.mrgs.privacy.MRGSPrivacyException
import games.my.mrgs.privacy.internal.PrivacyFailureAction

import io.bidmachine.BidMachine

import java.net.URL
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

import org.json.JSONObject

// One Function1 shared by several lambdas: caseId picks the body, first and second are the captured values.
internal class LambdaDispatcher(
    private val caseId: Int,
    private val first: Any?,
    private val second: Any?,
) : Function1<Any?, Any?> {
    /**
     * Casts to generic types such as SafeContinuation, Set or Function1 are unchecked, so a wrong
     * type argument is not caught here but only where an element is later used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? = when (caseId) {
        0 -> AdCacheAccessor.onAdapterExpired(
            first as AdCacheAccessor,
            second as CacheEntry,
            p1 as AdapterExpirationInfo,
        )
        // Cases 1 and 2 both take an AdCloseController, but case 1 captures the continuation and
        // receives an AdResultProvider, while case 2 receives the continuation as p1.
        1 -> AdRequestLambda.resumeWithResult(
            first as AdCloseController,
            second as SafeContinuation<com.drabenex.xmediator.core.api.results.AdResult?>,
            p1 as AdResultProvider,
        )
        2 -> AdRequestLambda.startAdRequest(
            first as AdCloseController,
            second as AdRequestInfo,
            p1 as SafeContinuation<com.drabenex.xmediator.core.api.results.AdResult?>,
        )
        // Cases 3 and 5 differ only in the captured value, a string set for 3 and a single string
        // for 5; both apply it to the builder passed in as p1.
        3 -> UserPropertiesManager.putStringSet(
            first as String,
            second as Set<String>,
            p1 as CustomProperties.Builder,
        )
        4 -> UserPropertiesManager.updateCustomProperties(
            first as UserPropertiesManager,
            second as LinkedHashMap<String, String>,
            p1 as UserProperties,
        )
        5 -> UserPropertiesManager.putString(
            first as String,
            second as String,
            p1 as CustomProperties.Builder,
        )
        6 -> {
            val context = first as Context
            val events = second as ArrayList<String>
            val successfully = p1 as Boolean
            // Nothing happens when p1 is false. The read via m, the removal of every element equal
            // to one in events and the write-back via p all run under the monitor of storage, so
            // other code that synchronizes on it cannot interleave between the read and the write.
            if (successfully) {
                val storage = games.my.mrgs.age.gate.internal.b_2.g
                synchronized(storage) {
                    val actual = storage.m(context)
                    actual
                        .toMutableList()
                        .also { it.removeAll(events) }
                        .let { updated -> storage.p(context, updated, false) }
                }
            }
            Unit
        }
        7 -> {
            val status = first as MRGSAgeRangeLegalStatus
            val json = second as JSONObject
            val builder = p1 as games.my.mrgs.age.gate.internal.c_2
            builder.a = status
            // optString yields an empty string for a missing key, so a missing installId or userId
            // and an empty one both become null.
            builder.b = json.optString("installId").takeIf { it.isNotEmpty() }
            builder.c = json.optString("userId").takeIf { it.isNotEmpty() }
            // An absent key gives null, while a present key whose value is not a number gives 0
            // from optInt, or from optLong for the date.
            builder.d = if (json.has("ageLower")) json.optInt("ageLower") else null
            builder.e = if (json.has("ageUpper")) json.optInt("ageUpper") else null
            builder.f =
                if (json.has("mostRecentApprovalDate")) json.optLong("mostRecentApprovalDate") else null
            Unit
        }
        8 -> {
            val cursor = first as Cursor
            val platform = second as MRGSPlatform
            val builder = p1 as games.my.mrgs.age.gate.internal.c_2

            val userStatusIndex = cursor.getColumnIndex("userStatus")
            val statusStr = if (cursor.isNull(userStatusIndex)) null else cursor.getString(userStatusIndex)
            // For example, "CONSENT_NOT_GRANTED" maps to SUPERVISED_APPROVAL_PENDING, and a null
            // column or any unlisted text maps to EMPTY.
            val status = when (statusStr) {
                "VERIFIED" -> MRGSAgeRangeLegalStatus.VERIFIED
                "SUPERVISED" -> MRGSAgeRangeLegalStatus.SUPERVISED
                "SUPERVISED_APPROVAL_PENDING", "CONSENT_NOT_GRANTED" -> MRGSAgeRangeLegalStatus.SUPERVISED_APPROVAL_PENDING
                "SUPERVISED_APPROVAL_DENIED" -> if (platform == MRGSPlatform.ANDROID || platform == MRGSPlatform.SAMSUNG) {
                    // A denial stays SUPERVISED_APPROVAL_DENIED only on ANDROID and SAMSUNG; every
                    // other platform reports it as still pending.
                    MRGSAgeRangeLegalStatus.SUPERVISED_APPROVAL_DENIED
                } else {
                    MRGSAgeRangeLegalStatus.SUPERVISED_APPROVAL_PENDING
                }
                "UNKNOWN" -> MRGSAgeRangeLegalStatus.UNKNOWN
                else -> MRGSAgeRangeLegalStatus.EMPTY
            }
            builder.a = status

            // Only AMAZON sets the user id, and only ANDROID or SAMSUNG set the install id; on
            // other platforms those builder fields keep whatever they held.
            if (platform == MRGSPlatform.AMAZON) {
                val userIdIndex = cursor.getColumnIndex("userId")
                builder.c = if (cursor.isNull(userIdIndex)) null else cursor.getString(userIdIndex)
            }
            if (platform == MRGSPlatform.ANDROID || platform == MRGSPlatform.SAMSUNG) {
                val installIdIndex = cursor.getColumnIndex("installId")
                builder.b = if (cursor.isNull(installIdIndex)) null else cursor.getString(installIdIndex)
            }

            val ageLowerIndex = cursor.getColumnIndex("ageLower")
            builder.d = if (cursor.isNull(ageLowerIndex)) null else cursor.getInt(ageLowerIndex)
            val ageUpperIndex = cursor.getColumnIndex("ageUpper")
            builder.e = if (cursor.isNull(ageUpperIndex)) null else cursor.getInt(ageUpperIndex)

            // The date stays null when the column is null or when parsing throws ParseException,
            // which is logged rather than rethrown.
            var mostRecentApprovalDate: Long? = null
            val approvalDateIndex = cursor.getColumnIndex("mostRecentApprovalDate")
            val mostRecentApprovalDateStr = if (cursor.isNull(approvalDateIndex)) null else cursor.getString(approvalDateIndex)
            if (mostRecentApprovalDateStr != null) {
                try {
                    // A trailing Z is parsed as a UTC time with a literal Z and milliseconds; any
                    // other ending is handled as a numeric zone offset.
                    mostRecentApprovalDate = if (mostRecentApprovalDateStr.endsWith("Z", ignoreCase = true)) {
                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)
                        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
                        simpleDateFormat.parse(mostRecentApprovalDateStr)?.time
                    } else {
                        // Drops the colon of the zone offset ("+03:00" -> "+0300") so that 'Z' can parse it.
                        val beforeZone = mostRecentApprovalDateStr.substring(0, mostRecentApprovalDateStr.length - 3)
                        val zone = mostRecentApprovalDateStr.substring(mostRecentApprovalDateStr.length - 2)
                        val fixedDateStr = beforeZone + zone
                        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US)
                        simpleDateFormat.parse(fixedDateStr)?.time
                    }
                } catch (e: ParseException) {
                    MRGSLog.error("MRGSAgeGate couldn't parse 'mostRecentApprovalDate', cause: ", e)
                }
            }
            builder.f = mostRecentApprovalDate
            Unit
        }
        9 -> {
            val coroutineScope = first as CoroutineScope
            val provider = second as games.my.mrgs.internal.api.g
            val hostInfo = p1 as games.my.mrgs.internal.api.e_2
            // Once the scope is no longer active, nothing is stored or handed on. The log line
            // appears only when the host actually changes, but the host and the current time are
            // stored and handed on under the "core.current_host" keys on every active call.
            if (coroutineScope.isActive) {
                if (provider.c != hostInfo.a) {
                    MRGSLog.d("HostProvider: swap host to " + hostInfo.a)
                }
                provider.c = hostInfo.a
                com.facebook.appevents.cloudbridge.a_2.M("core.current_host", provider.c)
                com.facebook.appevents.cloudbridge.a_2.L(
                    System.currentTimeMillis(),
                    "core.current_host_timestamp",
                )
            }
            Unit
        }
        10 -> games.my.mrgs.privacy.internal.i_2.a(
            first as Ref.BooleanRef,
            second as Function1<in PrivacyFailureAction?, Unit>,
            p1 as PrivacyFailureAction,
        )
        // Cases 11 and 12 call overloads of the same helper, chosen by the static types of the two
        // captured values.
        11 -> games.my.mrgs.privacy.internal.x_2.a(
            first as games.my.mrgs.privacy.internal.p_2,
            second as Function1<in MRGSPrivacyException?, Unit>,
            p1 as MRGSPrivacyException,
        )
        12 -> games.my.mrgs.privacy.internal.x_2.a(
            first as games.my.mrgs.privacy.internal.x_2,
            second as games.my.mrgs.privacy.internal.v,
            p1 as MRGSPrivacyException,
        )
        13 -> BidMachine.h(first as String, second as List<String>, p1 as io.bidmachine.internal.a_2)
        // The optional first callback runs before the second, and both receive the same p1.
        14 -> {
            val onSuccess = first as Function1<Any?, Any?>?
            val onFailure = second as Function1<Any?, Any?>
            onSuccess?.invoke(p1)
            onFailure.invoke(p1)
            Unit
        }
        15 -> {
            val contentType = first as gj.o_2
            val response = second as io.ktor.http.content.g
            val headersBuilder = p1 as gj.n_2
            // The content type is passed to s before the response's headers.
            headersBuilder.s(contentType)
            headersBuilder.s(response.headers)
            Unit
        }
        16 -> {
            val headersSatisfying = first as io.ktor.client.statement.b_2
            val knownEncodings = second as ArrayList<String>
            val headers = p1 as gj.n_2

            headersSatisfying.a().h(ak.p_2(headers, 16))
            // Copies the encodings without duplicates in first-seen order, so ["gzip", "deflate",
            // "gzip"] gives the header value "gzip,deflate"; an empty list adds no header.
            val uniques = ArrayList<String>()
            for (encoding in knownEncodings) {
                if (!uniques.contains(encoding)) {
                    uniques.add(encoding)
                }
            }

            if (uniques.isNotEmpty()) {
                // Value unused; the read only initializes gj.p_2.
                gj.p_2.a
                headers.q("Content-Encoding", uniques.joinToString(","))
            }
            Unit
        }
        17 -> {
            val thisRef = first as io.ktor.utils.io.h_2
            val other = second as io.ktor.utils.io.h_2
            val cause = p1 as Throwable?
            if (cause != null) {
                thisRef.c(cause)
                other.c(cause)
            }
            Unit
        }
        18 -> {
            val handler = first as mk.d_2
            val runnable = second as hf.j_2
            // removeCallbacks drops only posts of this runnable that have not run yet, and calling
            // it when none are pending has no effect.
            handler.c.removeCallbacks(runnable)
            Unit
        }
        19 -> B2.a(
            first as B2,
            second as Map<String, String>,
            p1 as AdRequest.Builder,
        )
        20 -> T5.a(
            first as T5,
            second as com.braviria.internal.a8_2,
            p1 as dj.c_2,
        )
        // Cases 21 to 23 share one helper name, and the overload is chosen by the type of the
        // captured second value: m5, URL or String.
        21 -> com.braviria.internal.b8_2.a(
            first as Function1<W7, Unit>,
            second as com.braviria.internal.m5,
            p1 as W7,
        )
        22 -> com.braviria.internal.b8_2.a(
            first as Function1<W7, Unit>,
            second as URL,
            p1 as W7,
        )
        23 -> com.braviria.internal.b8_2.a(
            first as Function1<W7, Unit>,
            second as String,
            p1 as W7,
        )
        else -> com.braviria.internal.v5_2.a(
            first as AdRequest,
            second as Function1<AdRequest.Builder, Unit>,
            p1 as AdRequest.Builder,
        )
    }
}
