/*
 * Holds standalone helpers used by several integrations. They cover key-value preference reads and
 * writes on one shared "UserDefaultsKey" store, byte encryption and decryption, hashing, protobuf
 * conversions for timestamps, structs and ad formats, grouping of tracking URLs, query-string
 * building, and small Android utilities for handlers, screenshots and text sizing. No function
 * here reads or writes `enabled`, and the functions share no other state. Several work in pairs:
 * saveX and loadX open the same store, encryptBytes and decryptBytes derive the key the same way
 * and take their algorithm names from keyAlgorithm and cipherTransformation, and collectEventUrls
 * adds each URL through addEventUrl.
 */
@file:JvmName("a_2")

package com.facebook.appevents.cloudbridge

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.RelativeSizeSpan
import android.util.Base64
import android.util.Log
import android.util.Pair
import android.view.PixelCopy
import android.view.View

import androidx.compose.ui.focus.r_2

import com.applovin.mediation.adapter.MaxAdapterError
import com.braviria.ads.AptError
import com.explorestack.protobuf.Struct
import com.explorestack.protobuf.Timestamp
import com.explorestack.protobuf.Value
import com.explorestack.protobuf.adcom.Ad
import com.explorestack.protobuf.adcom.EventType
import com.facebook.FacebookException
import com.facebook.FacebookSdk
import com.facebook.LoggingBehavior
import com.facebook.internal.b1_2
import com.facebook.share.model.GameRequestContent
import com.facebook.v
import com.google.android.gms.common.wrappers.Wrappers
import com.google.android.gms.games.internal.v2.appshortcuts.PlayGamesAppShortcutsActivity
import com.google.android.gms.games.internal.v2.appshortcuts.zzr
import com.google.android.gms.internal.games_v2.zzhd

import games.my.mrgs.MRGSLog
import games.my.mrgs.MRGSMap

import io.bidmachine.AdContentType
import io.bidmachine.MediaAssetType
import io.bidmachine.TrackEventType
import io.bidmachine.protobuf.Waterfall
import io.bidmachine.protobuf.sdk.AdFormat
import io.bidmachine.util.p_2

import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.InvocationTargetException
import java.net.HttpURLConnection
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.ArrayList
import java.util.Arrays
import java.util.Calendar
import java.util.Collections
import java.util.EnumMap
import java.util.LinkedList
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean

import javax.crypto.BadPaddingException
import javax.crypto.Cipher
import javax.crypto.IllegalBlockSizeException
import javax.crypto.NoSuchPaddingException
import javax.crypto.ShortBufferException
import javax.crypto.spec.SecretKeySpec

import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

import kotlinx.coroutines.DispatchException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.c0_2
import kotlinx.coroutines.t_2
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive

import compat.AsyncHandlerFactory
import coroutines.ScopedCoroutine
import defaults.DialogState
import app.gdpr.dialog.DismissRunnable
import graphics.BitmapCallback
import graphics.PixelCopyListener
import json.JsonObjectWriter
import media.BitReader
import metadata.Mp4Metadata
import textstyle.TextSizeState
import util.PrefsEditor
import util.PrefsStore
import util.StringUtils

@JvmField
var enabled = false

fun postIfIdle(state: DialogState) {
  // compareAndSet lets only the caller that flips `posted` from false to true post the
  // DismissRunnable, so concurrent or repeated calls post it once while the flag stays true.
  if ((state.posted as AtomicBoolean).compareAndSet(false, true)) {
    (state.handler as Handler).post(DismissRunnable(false, state, false))
  }
}

/**
 * Groups each event's URL under its tracking type in `outMap`, keeping the order of `list`. A null
 * or empty list leaves the map untouched.
 */
fun collectEventUrls(
  outMap: EnumMap<TrackEventType, MutableList<String>>,
  list: List<Ad.Event>?,
  ) {
  if (list.isNullOrEmpty()) return
  for (ev in list) {
    // Impressions are mapped to Show explicitly. Any other type goes through fromNumber on its raw
    // value, and the event is skipped when that returns null.
    val type = if (ev.type == EventType.EVENT_TYPE_IMPRESSION) {
      TrackEventType.Show
    } else {
      TrackEventType.fromNumber(ev.typeValue) ?: continue
    }
    addEventUrl(outMap, type, ev.url)
  }
}

fun JsonObjectWriter.putBooleanJson(key: String, value: Boolean?) {
  // Writes an explicit JSON null for a missing value, so the key stays present in the object.
  put(key, if (value == null) JsonNull else JsonPrimitive(value))
}

fun JsonObjectWriter.putStringJson(key: String, value: String?) {
  // kotlinx JsonPrimitive(String?) returns JsonNull for null, so a null value is written as a JSON
  // null and not skipped.
  put(key, JsonPrimitive(value))
}

@Throws(IOException::class)
fun parseMp4Metadata(buffer: MappedByteBuffer): Mp4Metadata {
  // Works on a duplicate so the caller's buffer keeps its own position and byte order. The header
  // is read big-endian, and the payload is switched to little-endian at the end.
  val bb = buffer.duplicate()
  bb.order(ByteOrder.BIG_ENDIAN)

  // Skips a 4-byte field, then reads the table count as an unsigned 16-bit value. Counts above 100
  // are rejected before any records are read.
  bb.position(bb.position() + 4)
  val count = (bb.getShort().toInt() and 0xFFFF)
  if (count > 100) throw IOException("Cannot read metadata.")
  bb.position(bb.position() + 6)

  var moovBoxOffset = -1L
  // Each directory record is 16 bytes: tag, 4 skipped bytes, unsigned 32-bit offset, and 4 more
  // skipped bytes. The scan stops at the first tag match.
  for (i in 0..<count) {
    val boxType = bb.getInt()
    bb.position(bb.position() + 4)
    val boxOffset = bb.getInt().toLong() and 0xFFFFFFFFL
    bb.position(bb.position() + 4)
    // 0x6D657461, the "meta" table tag
    if (1835365473 == boxType) {
      moovBoxOffset = boxOffset
      break
    }
  }
  if (moovBoxOffset == -1L) throw IOException("Cannot read metadata.")

  // Adding (offset - position) to the position is an absolute seek to the table offset. The
  // following 12 bytes are skipped to reach the child count.
  bb.position(bb.position() + (moovBoxOffset - bb.position()).toInt())
  bb.position(bb.position() + 12)

  val numIlstChildren = bb.getInt().toLong() and 0xFFFFFFFFL
  // Each child record is 12 bytes: tag, offset relative to the table start, and one unused int.
  // The first child with either tag wins.
  for (i in 0L..<numIlstChildren) {
    val boxType = bb.getInt()
    val boxOffset = bb.getInt().toLong() and 0xFFFFFFFFL
    bb.getInt()
    // 0x456D6A69 and 0x656D6A69, the "Emji" and "emji" entry tags
    if (1164798569 == boxType || 1701669481 == boxType) {
      bb.position((moovBoxOffset + boxOffset).toInt())
      val metadata = Mp4Metadata()
      bb.order(ByteOrder.LITTLE_ENDIAN)
      // The int at the start is an offset relative to its own position. It gives the table
      // position, and the int stored there is subtracted to find the vtable, whose first short is
      // its size. IOException is thrown when the count is too large, the table tag is missing or
      // no child matches.
      val tablePosition = bb.position() + bb.getInt(bb.position())
      metadata.byteBuffer = bb
      metadata.tablePosition = tablePosition
      val vtableStart = tablePosition - bb.getInt(tablePosition)
      metadata.vtableStart = vtableStart
      metadata.vtableSize = bb.getShort(vtableStart).toInt()
      return metadata
    }
  }

  throw IOException("Cannot read metadata.")
}

/**
 * Seeks to `syncInt` and runs a chain of bit checks. Every failed check returns the same Long
 * sentinel. Five bytes are required so the readInt and one following byte are available.
 */
fun readAdtsFrame(syncInt: Int, freqIndex: Int, reader: BitReader): Long {
  reader.setPosition(syncInt)

  if (reader.bytesLeft() < 5) {
    return -9223372036854775807L
  }
  val frame = reader.readInt()
  if ((frame and 0x800000) != 0) {
    return -9223372036854775807L
  }
  // Bits 8 to 20 of the int must equal `freqIndex`. For example, frame 0x00012300 gives (0x012300
  // >> 8) = 0x123.
  if ((frame and 0x1fff00) shr 8 != freqIndex) {
    return -9223372036854775807L
  }
  // The && chain short-circuits. Each readUnsignedByte advances the reader only when the earlier
  // checks passed, so the reader's final position depends on how far the checks got.
  if ((frame and 0x20) != 0 && reader.readUnsignedByte() >= 7 && reader.bytesLeft() >= 7 &&
    (reader.readUnsignedByte() and 0x10) == 16
  ) {
    val frameSize = ByteArray(6)
    reader.readBytes(frameSize, 0, 6)
    // 33-bit value spread over the first five bytes
    val value = ((frameSize[0].toLong() and 0xFF) shl 25) or
      ((frameSize[1].toLong() and 0xFF) shl 17) or
      ((frameSize[2].toLong() and 0xFF) shl 9) or
      ((frameSize[3].toLong() and 0xFF) shl 1)
    // The top bit of the fifth byte becomes bit 0. For example, bytes 00 00 00 01 80 give (1 shl
    // 1) or (0x80 shr 7) = 3.
    return ((frameSize[4].toLong() and 0xFF) shr 7) or value
  }
  return -9223372036854775807L
}

/**
 * Resets the stored scale and best size to their lowest values. It then strips every absolute and
 * relative size span from the text.
 */
fun resetTextSizeSpans(textSize: TextSizeState) {
  textSize.scale = -Float.MAX_VALUE
  textSize.bestSize = Int.MIN_VALUE
  val text = textSize.text
  // Text without spans is left unchanged. A Spanned that cannot be edited is replaced by a
  // SpannableString copy so that its spans can be removed.
  if (text !is Spanned) return
  if (text !is Spannable) {
    textSize.text = SpannableString.valueOf(text)
  }
  val spannable = textSize.text as Spannable
  val spans = spannable.getSpans(0, spannable.length, Any::class.java)
  for (span in spans) {
    if (span is AbsoluteSizeSpan || span is RelativeSizeSpan) spannable.removeSpan(span)
  }
}

/**
 * Converts a size to an absolute value by unit: 0 multiplies by the height, 1 by the width, and 2
 * keeps the size unchanged. Any other unit, or a size already at -Float.MAX_VALUE, yields
 * -Float.MAX_VALUE. For example, unit 1 with size 0.5 and width 200 gives 100.
 */
fun scaleByUnit(unit: Int, size: Float, availableWidth: Int, availableHeight: Int,): Float {
  if (size == -Float.MAX_VALUE) return -Float.MAX_VALUE
  val scale = when (unit) {
    0 -> availableHeight.toFloat()
    1 -> availableWidth.toFloat()
    2 -> return size
    else -> return -Float.MAX_VALUE
  }
  return size * scale
}

/**
 * Treats the receiver as whole seconds, with the nanoseconds set to zero.
 */
fun Long.toTimestampSeconds(): Timestamp =
  Timestamp.newBuilder().setSeconds(this).setNanos(0).build()

/**
 * Copies the dataset id, URL and access key into private prefs, converting each with toString,
 * only when all three keys are present. If any is missing, nothing is written or logged.
 */
fun saveCloudBridgeCredentials(map: HashMap<String, Any?>) {
  val sharedPref = FacebookSdk.a().getSharedPreferences(
    "com.facebook.sdk.CloudBridgeSavedCredentials",
    Context.MODE_PRIVATE,
  )
  if (sharedPref != null) {
    val datasetId = map[SettingsAPIFields.DATASETID.f()]
    val url = map[SettingsAPIFields.URL.f()]
    val accessKey = map[SettingsAPIFields.ACCESSKEY.f()]
    if (datasetId != null && url != null && accessKey != null) {
      val editor = sharedPref.edit()
      editor.putString(SettingsAPIFields.DATASETID.f(), datasetId.toString())
      editor.putString(SettingsAPIFields.URL.f(), url.toString())
      editor.putString(SettingsAPIFields.ACCESSKEY.f(), accessKey.toString())
      // apply() writes asynchronously, so the values are visible in memory at once but may reach
      // disk later.
      editor.apply()
      v.m(
        LoggingBehavior.APP_EVENTS,
        "com.facebook.appevents.cloudbridge.a",
        " \n\nSaving Cloudbridge settings from saved Prefs: " + "\n================\n DATASETID: %s\n" + " URL: %s \n ACCESSKEY: %s \n\n ",
        datasetId,
        url,
        accessKey,
      )
    }
  }
}

fun saveInt(value: Int, key: String) {
  // The saveX helpers write to the same store that the loadX helpers read. commit() writes
  // synchronously, so the value is persisted before the call returns.
  val editor = PrefsStore.getInstance("UserDefaultsKey").edit() as PrefsEditor
  editor.putInt(key, value)
  editor.commit()
}

fun saveLong(value: Long, key: String) {
  val editor = PrefsStore.getInstance("UserDefaultsKey").edit() as PrefsEditor
  editor.putLong(key, value)
  editor.commit()
}

fun saveString(key: String, value: String?) {
  val editor = PrefsStore.getInstance("UserDefaultsKey").edit() as PrefsEditor
  editor.putString(key, value)
  editor.commit()
}

fun saveBoolean(key: String, value: Boolean) {
  val editor = PrefsStore.getInstance("UserDefaultsKey").edit() as PrefsEditor
  editor.putBoolean(key, value)
  editor.commit()
}

/**
 * Starts `block` on the current thread without dispatching and turns its outcome into the
 * coroutine's completion state. It returns COROUTINE_SUSPENDED when the block or the coroutine's
 * completion is still pending.
 */
fun runCoroutine(
  coroutine: ScopedCoroutine,
  alwaysRethrow: Boolean,
  receiver: ScopedCoroutine,
  block: suspend ScopedCoroutine.() -> Any?,
  ): Any? {
  val result: Any? = try {
    block.startCoroutineUninterceptedOrReturn(receiver, coroutine)
  } catch (e: DispatchException) {
    coroutine.completeOnFailure(t_2(false, e.cause))
    throw e.cause!!
  } catch (e: Throwable) {
    t_2(false, e)
  }
  if (result === COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
  // completeOnce must run before afterUndispatchedCompletion. When it returns the c0_2.e marker,
  // the call reports suspension.
  val state = coroutine.completeOnce(result)
  if (state === c0_2.e) return COROUTINE_SUSPENDED
  coroutine.afterUndispatchedCompletion()
  // Failure states rethrow their cause. The one exception is when `alwaysRethrow` is false and the
  // cause is a timeout whose `a` is this coroutine; then the block's own result is returned, or
  // thrown if it was itself a failure.
  if (state is t_2) {
    if (!alwaysRethrow) {
      val cause = state.a
      // A timeout of this very coroutine hands back its own result instead of rethrowing.
      if (cause is TimeoutCancellationException && cause.a === coroutine) {
        if (result is t_2) throw result.a
        return result
      }
    }
    throw state.a
  }
  return c0_2.O(state)
}

/**
 * Epoch milliseconds divided by 1000 and narrowed to Int.
 */
fun currentTimeSeconds() = (System.currentTimeMillis() / 1000L).toInt()

fun AptError.toMaxAdapterError(): MaxAdapterError {
  // Known vendor codes map to fixed MAX errors. Any other code becomes a custom error with code
  // -5200 that keeps the original message.
  return when (code) {
    2 -> MaxAdapterError.NOT_INITIALIZED
    19, 10011, 10018, 10019, 10022 -> MaxAdapterError.AD_DISPLAY_FAILED
    10020 -> MaxAdapterError.INVALID_LOAD_STATE
    20011 -> MaxAdapterError.WEBVIEW_ERROR
    else -> MaxAdapterError(-5200, message)
  }
}

/**
 * Locale.US keeps the decimal point a dot. For example, 0x80FF0000 gives "rgba(255,0,0,0.502)"
 * because 128 / 255 is about 0.502.
 */
fun Int.toRgbaString(): String = "rgba(%d,%d,%d,%.3f)".format(
  Locale.US, Color.red(this), Color.green(this), Color.blue(this), Color.alpha(this) / 255.0
)

/**
 * Returns null, not an empty map, for a null or field-less struct. Entries with empty keys are
 * dropped, and so are values that toObject turns into null, including empty nested structs and
 * lists.
 */
fun structToMap(struct: Struct?): HashMap<String, Any>? {
    if (struct == null || struct.fieldsCount <= 0) return null
    val result = HashMap<String, Any>()
    for ((key, value) in struct.fieldsMap) {
        if (key.isEmpty()) continue
        val obj = value.toObject() ?: continue
        result[key] = obj
    }
    return result
}

/**
 * Maps a protobuf Value to plain Kotlin objects. Numbers come back as Double, nested structs go
 * through structToMap, and null and unset kinds give null.
 */
fun Value?.toObject(): Any? {
    if (this == null) return null
    return when (kindCase) {
        Value.KindCase.NUMBER_VALUE -> numberValue
        Value.KindCase.STRING_VALUE -> stringValue
        Value.KindCase.BOOL_VALUE -> boolValue
        Value.KindCase.STRUCT_VALUE -> structToMap(structValue)
        // Empty lists give null, and elements that convert to null are left out, so the result can
        // be shorter than the source list.
        Value.KindCase.LIST_VALUE -> {
            val list = listValue ?: return null
            if (list.valuesCount <= 0) return null
            val result = ArrayList<Any>()
            for (item in list.valuesList) {
                val obj = item.toObject()
                if (obj != null) result.add(obj)
            }
            result
        }
        else -> null
    }
}

/**
 * Builds shortcut info only when the manifest's APP_ID meta-data parses as a Long. A missing
 * package, missing meta-data or a non-numeric id returns null.
 */
fun getAppShortcutsInfo(context: Context): zzr? {
    val packageName = context.packageName
    val appState = try {
        Wrappers.packageManager(context)
            .getApplicationInfo(packageName, PackageManager.GET_META_DATA)
            ?.metaData
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
    val appId = appState?.getString("com.google.android.gms.games.APP_ID", "")?.toLongOrNull()
    if (appId == null) return null

    val pkg = context.packageName
    val intent = Intent(Intent.ACTION_MAIN)
        .addCategory(Intent.CATEGORY_LAUNCHER)
        .setPackage(pkg)
    val resolveInfo = context.packageManager.queryIntentActivities(intent, 795136)
    var activities = arrayOfNulls<Any>(4)
    var enabledCount = 0
    for (info in resolveInfo) {
        val activityInfo = info.activityInfo ?: continue
        val componentState = context.packageManager.getComponentEnabledSetting(
            ComponentName(
                activityInfo.packageName,
                activityInfo.name,
            ),
        )
        // COMPONENT_ENABLED_STATE_DEFAULT means no runtime override exists, so the manifest's
        // enabled flag decides. Any other state counts as enabled only when it is ENABLED.
        val enabled = if (componentState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            activityInfo.enabled
        } else {
            componentState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
        }
        if (enabled && info.activityInfo.exported) {
            // Add only enabled & exported activities, growing the array when it is full.
            val length = activities.size
            val newCount = enabledCount + 1
            if (newCount < 0) {
                throw IllegalArgumentException("cannot store more than Integer.MAX_VALUE elements")
            }
            var capacity = Int.MAX_VALUE
            if (newCount <= length) {
                capacity = length
            } else {
                // Capacity grows to length * 1.5 + 1. For example, a full array of 4 grows to 7
                // when the fifth activity arrives. A negative (overflowed) size keeps
                // Int.MAX_VALUE.
                var expanded = (length shr 1) + length + 1
                if (expanded < newCount) {
                    val highestOneBit = Integer.highestOneBit(enabledCount)
                    expanded = highestOneBit + highestOneBit
                }
                if (expanded >= 0) {
                    capacity = expanded
                }
            }
            if (capacity > length) {
                activities = Arrays.copyOf(activities, capacity)
            }
            activities[enabledCount] = info
            enabledCount = newCount
        }
    }

    val appShortCuts = zzhd.t(enabledCount, activities)
    var maxShortcuts = Int.MAX_VALUE
    var targetActivity = ""
    // Across all matched activities, the smallest APP_SHORTCUTS_MAX_NUMBER is kept, and the target
    // activity is taken from the last one that declares it. Activities without meta-data leave
    // both values unchanged.
    for (i in 0..<appShortCuts.size) {
        val info = (appShortCuts.get(i) as ResolveInfo).activityInfo ?: continue
        val componentName = ComponentName(info.packageName, info.name)
        val metaHolderActivity = try {
            context.packageManager.getActivityInfo(componentName, 795264)
        } catch (e: PackageManager.NameNotFoundException) {
            null
        }
        val metaData = metaHolderActivity?.metaData
        if (metaData != null) {
            maxShortcuts = minOf(maxShortcuts, metaData.getInt("com.google.android.gms.games.APP_SHORTCUTS_MAX_NUMBER", Int.MAX_VALUE))
            targetActivity = metaData.getString("com.google.android.gms.games.APP_SHORTCUTS_TARGET_ACTIVITY", targetActivity)
        }
    }
    val shortcutsInfo: Pair<Int?, String?> = Pair(maxShortcuts, targetActivity)

    // When no activity declares a limit, the maximum stays Int.MAX_VALUE. The target name is
    // trimmed of leading and trailing characters at or below a space.
    return zzr(
        appId,
        context.packageName,
        shortcutsInfo.first!!,
        ComponentName(context, PlayGamesAppShortcutsActivity::class.java),
        shortcutsInfo.second!!.trim { it <= ' ' },
    )
}

@Throws(
  InvalidKeyException::class,
  NoSuchAlgorithmException::class,
  BadPaddingException::class,
  IllegalBlockSizeException::class,
  NoSuchPaddingException::class,
  ShortBufferException::class,
)
/**
 * A key that is not 32 bytes is replaced by its SHA-256 digest, which is always 32 bytes. The data
 * is zero-padded to the next multiple of 16, and at least one padding byte is always added: 10
 * bytes become 16, and 16 bytes become 32.
 */
fun encryptBytes(data: ByteArray, secret: ByteArray): ByteArray {
  @Suppress("NAME_SHADOWING") var secret = secret
  if (32 != secret.size) {
    val md = MessageDigest.getInstance("SHA-256")
    md.update(secret)
    secret = md.digest()
  }
  val paddedLength = (data.size / 16 + 1) * 16
  val paddingLength = paddedLength - data.size
  val padding = ByteArray(paddingLength)
  val packedData = ByteArray(data.size + paddingLength)
  System.arraycopy(data, 0, packedData, 0, data.size)
  System.arraycopy(padding, 0, packedData, data.size, paddingLength)
  val k = SecretKeySpec(secret, keyAlgorithm())
  val cipher = Cipher.getInstance(cipherTransformation())
  cipher.init(Cipher.ENCRYPT_MODE, k)
  // The output buffer is sized by getOutputSize. update writes part of the output, and doFinal
  // appends the rest starting at the offset update returned.
  val encrypted = ByteArray(cipher.getOutputSize(paddedLength))
  val outLength = cipher.update(packedData, 0, packedData.size, encrypted, 0)
  cipher.doFinal(encrypted, outLength)
  return encrypted
}

@Throws(
  InvalidKeyException::class,
  NoSuchAlgorithmException::class,
  BadPaddingException::class,
  IllegalBlockSizeException::class,
  NoSuchPaddingException::class,
  ShortBufferException::class,
)
/**
 * Uses the same key derivation and cipher names as encryptBytes, so only data encrypted with the
 * same secret decrypts.
 */
fun decryptBytes(data: ByteArray, secret: ByteArray, trim: Boolean): ByteArray {
  @Suppress("NAME_SHADOWING") var secret = secret
  if (32 != secret.size) {
    val md = MessageDigest.getInstance("SHA-256")
    md.update(secret)
    secret = md.digest()
  }
  val k = SecretKeySpec(secret, keyAlgorithm())
  val cipher = Cipher.getInstance(cipherTransformation())
  cipher.init(Cipher.DECRYPT_MODE, k)
  val buffer = ByteArray(cipher.getOutputSize(data.size))
  val written = cipher.update(data, 0, data.size, buffer, 0)
  var outLength = cipher.doFinal(buffer, written) + written
  // Walk back to the last non-zero byte when trimming.
  while (trim && outLength > 0) {
    outLength--
    if (buffer[outLength] != 0x00.toByte()) {
      break
    }
  }
  var resultSize = buffer.size
  if (outLength + 1 <= resultSize) {
    resultSize = outLength + 1
  }
  val result = ByteArray(resultSize)
  System.arraycopy(buffer, 0, result, 0, result.size)
  return result
}

/**
 * Reports through `screenshotListener` in every case: onEmpty on each early exit or failure,
 * otherwise through PixelCopyListener on `handler`.
 */
fun captureViewScreenshot(
  view: View,
  handler: Handler,
  bitmapConfig: Bitmap.Config,
  screenshotListener: BitmapCallback,
) {
  // PixelCopy.request with a Window needs API 26. Older devices always get onEmpty.
  if (Build.VERSION.SDK_INT < 26) {
    screenshotListener.onEmpty()
    return
  }
  val context = p_2.t(view)?.context
  // The context from p_2.t is used directly when it is an Activity. A ContextWrapper goes through
  // p_2.q, and anything else has no window.
  val activity = when (context) {
    is Activity -> context
    is ContextWrapper -> p_2.q(context, 0)
    else -> null
  }
  val window = activity?.window
  if (window == null) {
    screenshotListener.onEmpty()
    return
  }
  val coordinates = p_2.x(view)
  // createBitmap throws for zero or negative sizes and when memory runs out; both cases end in
  // onEmpty.
  val bitmap: Bitmap = try {
    Bitmap.createBitmap(coordinates.width(), coordinates.height(), bitmapConfig)
  } catch (e: Throwable) {
    screenshotListener.onEmpty()
    return
  }
  val copyListener = PixelCopyListener(screenshotListener, bitmap, 0)
  try {
    PixelCopy.request(window, coordinates, bitmap, copyListener, handler)
  } catch (e: Throwable) {
    screenshotListener.onEmpty()
  }
}

/**
 * Puts the float's raw bits in the upper 32 bits and the flag in bit 0. For example, 1.0f with
 * `mark` true gives 0x3F80000000000001.
 */
fun packFloatAndFlag(value: Float, mark: Boolean): Long {
  val bits: Int = java.lang.Float.floatToIntBits(value)
  return (bits.toLong() shl 32) or (if (mark) 1L else 0L and 0xFFFFFFFFL)
}

fun addEventUrl(
  outMap: MutableMap<TrackEventType, MutableList<String>>,
  eventType: TrackEventType,
  url: String?
) {
  // Null or empty URLs are ignored. A type's list is created on its first URL with capacity 1, and
  // duplicate URLs are kept.
  if (url.isNullOrEmpty()) return
  var target = outMap[eventType]
  if (target == null) {
    target = ArrayList(1)
    outMap[eventType] = target
  }
  target.add(url)
}

/**
 * Recipient ids and suggestions are joined with commas. The enum values are lowercased with
 * Locale.ENGLISH so the result does not depend on the device locale.
 */
fun toGameRequestBundle(gameRequestContent: GameRequestContent): Bundle {
    val bundle = Bundle()
    b1_2.K("message", bundle, gameRequestContent.a)
    gameRequestContent.c?.let { bundle.putString("to", TextUtils.join(",", it)) }
    b1_2.K("title", bundle, gameRequestContent.d)
    b1_2.K("data", bundle, gameRequestContent.e)
    b1_2.K("action_type", bundle, gameRequestContent.f?.toString()?.lowercase(Locale.ENGLISH))
    b1_2.K("object_id", bundle, gameRequestContent.g)
    b1_2.K("filters", bundle, gameRequestContent.h?.toString()?.lowercase(Locale.ENGLISH))
    gameRequestContent.i?.let { bundle.putString("suggestions", TextUtils.join(",", it)) }
    return bundle
}

/**
 * Fills only the sub-message that matches the format. Content type All sets both banner and video,
 * Static sets banner only, and Video sets video only. Other format subtypes leave the builder
 * empty. The builder is returned unbuilt so callers can add further fields.
 */
fun buildAdFormat(adFormat: io.bidmachine.AdFormat): AdFormat.Builder {
  val builder = AdFormat.newBuilder()
  when (adFormat) {
    is io.bidmachine.AdFormat.Banner -> {
      val size = adFormat.bannerAdSize
      val banner = AdFormat.Banner.newBuilder()
        .setWidth(size.width)
        .setHeight(size.height)
        .setIsAdaptive(size.isAdaptive)
        .build()
      builder.setBanner(banner)
    }

    is io.bidmachine.AdFormat.Interstitial -> {
      val type = adFormat.adContentType
      val isAll = type == AdContentType.All
      val interstitial = AdFormat.Interstitial.newBuilder()
        .setHasBanner(isAll || type == AdContentType.Static)
        .setHasVideo(isAll || type == AdContentType.Video)
        .build()
      builder.setInterstitial(interstitial)
    }

    is io.bidmachine.AdFormat.Rewarded -> {
      val type = adFormat.adContentType
      val isAll = type == AdContentType.All
      val rewarded = AdFormat.Rewarded.newBuilder()
        .setHasBanner(isAll || type == AdContentType.Static)
        .setHasVideo(isAll || type == AdContentType.Video)
        .build()
      builder.setRewarded(rewarded)
    }

    is io.bidmachine.AdFormat.Native -> {
      val assetTypes = adFormat.mediaAssetTypes
      val isAll = MediaAssetType.isAll(assetTypes)
      val native = AdFormat.Native.newBuilder()
        .setHasVideo(isAll || assetTypes.contains(MediaAssetType.Video))
        .setHasIcon(isAll || assetTypes.contains(MediaAssetType.Icon))
        .setHasImage(isAll || assetTypes.contains(MediaAssetType.Image))
        .build()
      builder.setNative(native)
    }
  }
  return builder
}

fun encodePriceBase64(encodedPriceModelInfo: Waterfall.Result.EstimatedPrice?): String? {
    if (encodedPriceModelInfo == null) return null
    // Any failure during serialization or encoding gives null instead of an exception. NO_WRAP
    // keeps the result on a single line.
    return runCatching { Base64.encodeToString(encodedPriceModelInfo.toByteArray(), Base64.NO_WRAP) }.getOrNull()
}

/**
 * Returns a Handler marked asynchronous where possible. API 28 and later go through
 * AsyncHandlerFactory. Older versions call the three-argument constructor by reflection.
 */
fun Looper.createAsyncHandler(): Handler {
  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
    return AsyncHandlerFactory.create(this)
  }
  try {
    val constructor = Handler::class.java.getDeclaredConstructor(
      Looper::class.java, Handler.Callback::class.java, Boolean::class.javaPrimitiveType
    )
    return constructor.newInstance(this, null, true)
  } catch (e: IllegalAccessException) {
    Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean)" + " constructor", e)
  } catch (e: InstantiationException) {
    Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean)" + " constructor", e)
  } catch (e: NoSuchMethodException) {
    Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean)" + " constructor", e)
  } catch (e: InvocationTargetException) {
    // An exception thrown inside the constructor is rethrown unwrapped when it is a
    // RuntimeException or Error. Any other cause is wrapped in a RuntimeException.
    val cause = e.cause
    if (cause is RuntimeException) {
      throw cause
    }
    if (cause is Error) {
      throw cause
    }
    throw RuntimeException(cause)
  }
  return Handler(this)
}

fun getDayOfMonth(): Int {
  try {
    // Returns the day of the month, from 1 to 31, in the default time zone. It falls back to 1 if
    // Calendar throws.
    return Calendar.getInstance()[Calendar.DAY_OF_MONTH]
  } catch (e: Throwable) {
    return 1
  }
}

fun decryptSafely(data: ByteArray, secret: ByteArray, trim: Boolean): ByteArray? {
    // Catches Exception only. Failures are logged and returned as null, while Errors still
    // propagate.
    return try {
        decryptBytes(data, secret, trim)
    } catch (ex: Exception) {
        Log.e("MRGService", ex.message, ex)
        null
    }
}

fun disconnectQuietly(connection: HttpURLConnection?) {
  if (connection == null) return
  try {
    // Any throwable from disconnect is ignored, and a null connection is a no-op.
    connection.disconnect()
  } catch (e: Throwable) {
  }
}

fun encryptSafely(data: ByteArray, secret: ByteArray): ByteArray? {
    return try {
        encryptBytes(data, secret)
    } catch (ex: Exception) {
        Log.e("MRGService", ex.message, ex)
        null
    }
}

/**
 * Flattens a map into key=value pairs joined by '&'. Entries are sorted with r_2(9), and an entry
 * is skipped when its encoded key is "".
 */
fun buildQueryString(values: MRGSMap?, prefix: String?): String {
    values ?: return ""
    val sb = StringBuilder()
    val list = LinkedList<Map.Entry<Any?, Any?>>()

    values.entries.forEach { list.add(it) }
    Collections.sort(list, r_2(9))

    list.forEach { entry ->
        val key = entry.key
        val value = entry.value
        var keyString = StringUtils.encode(key.toString())
        if (keyString == "") return@forEach
        when (value) {
            is MRGSMap -> {
                if (prefix != null) {
                    keyString = "$prefix[$keyString]"
                }
                sb.append(buildQueryString(value, keyString))
            }
            is List<*> -> {
                if (prefix != null) {
                    keyString = "$prefix[$keyString]"
                }
                val realKeyString = keyString
                // Each map element of a list becomes "key[index][k]=v&" for each of its entries,
                // sorted with r_2(10). List elements that are not maps produce nothing.
                sb.append(
                    value.foldIndexed(StringBuilder()) { index, acc: StringBuilder, obj: Any? ->
                        val formatted =
                            String.format(Locale.US, "%s[%d]", realKeyString, index)
                        if (obj is MRGSMap) {
                            val listOfObj = LinkedList<Map.Entry<Any?, Any?>>()
                            obj.entries.forEach { listOfObj.add(it) }
                            Collections.sort(listOfObj, r_2(10))
                            for (objEntry in listOfObj) {
                                acc.append(formatted)
                                acc.append("[${StringUtils.encode(objEntry.key.toString())}]=${StringUtils.encode(objEntry.value.toString())}")
                                acc.append("&")
                            }
                        }
                        return@foldIndexed acc
                    }.toString()
                        )
            }
            is String, is Int, is Long, is Double, is Float, is Boolean -> {
                val valueString = StringUtils.encode(value.toString())
                try {
                    when {
                        prefix != null -> {
                            sb.append("$prefix[$keyString]=$valueString")
                            sb.append('&')
                        }
                        else -> {
                            sb.append("$keyString=$valueString")
                            sb.append('&')
                        }
                    }
                } catch (e: Throwable) {
                    MRGSLog.error("Error in formatting string ${e.message}", e)
                }
            }
            else -> MRGSLog.a("keyObject unknown instanceof")
        }
    }
    // Only the top-level call, with a null prefix, drops the trailing '&'. Nested results keep
    // theirs so they can be concatenated with the next pair.
    return if (sb.isNotEmpty() && prefix == null) {
        sb.substring(0, sb.length - 1)
    } else {
        sb.toString()
    }
}

/**
 * Rejects a verifier that fails isValidCodeVerifier. Otherwise it hashes the ASCII bytes with
 * SHA-256 and encodes the digest as URL-safe Base64 without padding or line breaks. Any failure is
 * wrapped in FacebookException.
 */
fun createCodeChallenge(codeVerifier: String): String {
    if (!codeVerifier.isValidCodeVerifier()) {
        throw FacebookException("Invalid Code Verifier.")
    }
    return try {
        val messageDigest =
            codeVerifier.toByteArray(Charsets.US_ASCII)
                .let { MessageDigest.getInstance("SHA-256").apply { update(it, 0, it.size) } }
        Base64.encodeToString(
            messageDigest.digest(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP
        )
    } catch (e: Exception) {
        throw FacebookException(e)
    }
}

/**
 * Returns 32 lowercase hex characters derived from a random UUID, or "" if MD5 is unavailable.
 */
fun generateRandomId(): String {
    val id: String = UUID.randomUUID().toString()
    return md5Hex("" + id)
}

/**
 * Builds the key algorithm name at runtime by shifting each char code right by 2. encryptBytes and
 * decryptBytes pass it to SecretKeySpec.
 */
fun keyAlgorithm(): String =
    buildString {
        "\u0104\u0114\u014c".map { char -> char.code shr 2 }.forEach { code ->
            append(Character.toChars(code))
        }
    }

/**
 * The receiver is a file path. The file is read in 1 KB chunks, and the stream is closed in
 * finally even when reading fails.
 */
@Throws(IOException::class, NoSuchAlgorithmException::class)
fun String.md5OfFile(): String {
    val inputStream: InputStream = FileInputStream(this)
    val buffer = ByteArray(1024)
    val md5 = MessageDigest.getInstance("MD5")
    var numRead: Int
    try {
        do {
            numRead = inputStream.read(buffer)
            if (numRead > 0) {
                md5.update(buffer, 0, numRead)
            }
        } while (numRead != -1)
    } finally {
        inputStream.close()
    }
    val md5Bytes = md5.digest()
    var returnVal = ""
    for (b in md5Bytes) {
        // Adding 0x100 and dropping the first digit zero-pads each byte. For example, 0x0A becomes
        // "10a" and then "0a".
        returnVal += Integer.toString((b.toInt() and 0xff) + 0x100, 16).substring(1)
    }
    return returnVal
}

/**
 * Built with the same char-code shift as keyAlgorithm, and passed to Cipher.getInstance for both
 * directions.
 */
fun cipherTransformation(): String =
    buildString {
        "\u0104\u0114\u014c\u00bc\u0114\u010c\u0108\u00bc\u0138\u013c\u0140\u0104\u0110\u0110\u0124\u0138\u011c"
            .map { char -> char.code shr 2 }.forEach { code ->
                append(Character.toChars(code))
            }
    }

/**
 * Reads from the store that saveInt writes. It returns 0 for a missing key and when the read
 * throws, so a stored 0 and a failure look the same.
 */
fun loadInt(key: String): Int {
    return try {
        PrefsStore.getInstance("UserDefaultsKey").preferences.getInt(key, 0)
    } catch (e: Throwable) {
        MRGSLog.error("Exception ", e)
        0
    }
}

fun loadLong(key: String): Long {
    return try {
        PrefsStore.getInstance("UserDefaultsKey").preferences.getLong(key, 0L)
    } catch (e: Throwable) {
        MRGSLog.error("Exception ", e)
        0L
    }
}

/**
 * Returns defVal for a missing key, but an empty string when the read throws.
 */
fun loadString(key: String, defVal: String?): String? {
    return try {
        PrefsStore.getInstance("UserDefaultsKey").preferences.getString(key, defVal)
    } catch (e: Throwable) {
        MRGSLog.error("Exception ", e)
        ""
    }
}

fun loadBoolean(key: String): Boolean {
    return try {
        PrefsStore.getInstance("UserDefaultsKey").preferences.getBoolean(key, false)
    } catch (e: Throwable) {
        MRGSLog.error("Exception ", e)
        false
    }
}

/**
 * True only for strings of 43 to 128 characters made of letters, digits, '-', '.', '_' and '~'.
 * Null and empty strings fail.
 */
fun String?.isValidCodeVerifier(): Boolean =
    !isNullOrEmpty() && length >= 43 && length <= 128 && "^[-._~A-Za-z0-9]+$".toRegex()
        .matches(this)

fun md5Hex(value: String): String {
  try {
    // Hashes the UTF-8 bytes of `value`. Each byte is formatted as two uppercase hex digits and
    // the whole string is then lowercased. Any exception gives "".
    val md = MessageDigest.getInstance("md5")
    md.update(value.toByteArray())
    val byteData = md.digest()
    val sb = StringBuilder()
    for (byteDatum in byteData) {
      sb.append(String.format("%02X", byteDatum.toInt() and 0xff))
    }
    return sb.toString().lowercase()
  } catch (e: Exception) {
    return ""
  }
}

/**
 * Splits milliseconds into seconds and nanoseconds. For example, 1_234 becomes 1 second and
 * 234_000_000 nanoseconds.
 */
fun Long.toTimestampMillis(): Timestamp =
  Timestamp.newBuilder()
    .setSeconds(this / 1_000)
    .setNanos(((this % 1_000).toInt()) * 1_000_000)
    .build()
