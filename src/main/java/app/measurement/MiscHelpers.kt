package app.measurement

import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64

import androidx.datastore.core.CorruptionException

import bounds.BoundsChecks

import com.explorestack.protobuf.adcom.Ad
import com.explorestack.protobuf.adcom.NativeAssetPosition
import com.google.android.gms.internal.measurement.a6_2
import com.google.android.gms.internal.measurement.c5_2
import com.google.android.gms.internal.measurement.k4_2
import com.google.android.gms.internal.measurement.m4_2
import com.google.android.gms.internal.measurement.m5
import com.google.android.gms.internal.measurement.o3_2
import com.google.android.gms.internal.measurement.o5_2
import com.google.android.gms.internal.measurement.p5_2
import com.google.android.gms.internal.measurement.q3_2
import com.google.android.gms.internal.measurement.r5_2
import com.google.android.gms.internal.measurement.t4_2
import com.google.android.gms.internal.measurement.v4_2
import com.google.android.gms.internal.measurement.y5_2
import com.google.android.gms.internal.measurement.z4

import app.remoteconfig.RemoteConfig

import convert.ValueParser

import crash.CrashReport

import games.my.mrgs.MRGSLog

import app.bridge.AdvertisingInfo

import io.bidmachine.LabelData
import io.bidmachine.PositionData

import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.util.ArrayList
import java.util.Arrays

import kotlin.text.Charsets

import okhttp3.Response

import okio.ByteString

import org.json.JSONArray
import org.json.JSONObject

import parsers.DefaultParser
import parsers.ParserFactory
import parsers.ParserMode
import parsers.ParserOptions

import parsing.UriParser

import paths.FilePath
import paths.TextBuffer

import reports.ReportComparator
import reports.ReportUploadCallback

import storage.StorageEditor
import storage.StorageFiles
import storage.StoragePrefs

import streams.UriStream

/**
 * Each instance carries a kind that only getFlag reads. The same object also serves as a parser
 * factory, a line-value supplier, an advertising-info source that reports no id, and a corruption
 * handler for androidx datastore. The companion object holds nine shared instances for kinds 0 to
 * 8, plus stateless helpers.
 */
class MiscHelpers(@JvmField val kind: Int) :
    ValueSupplier,
    UriParser,
    AdvertisingInfo,
    ParserFactory,
    androidx.datastore.core.c_2 {

    /**
     * The argument is ignored and every instance made this way gets kind 26, so its getFlag falls
     * to the else branch.
     */
    constructor(positionDataMapper: MiscHelpers) : this(26)

    override fun getId(): String? {
        return null
    }

    /**
     * Only the four corner positions produce a result; any other position, bad Base64, bytes that
     * BitmapFactory cannot turn into a bitmap, or any exception inside runCatching gives null.
     * Width and height are copied from the asset unchanged.
     */
    fun toLabelData(data: Ad.Display.Native.Asset.LabelAsset): LabelData? {
        return runCatching {
            val position = when (data.getPos()) {
                NativeAssetPosition.ASSET_POSITION_TOP_LEFT -> PositionData.TopLeft
                NativeAssetPosition.ASSET_POSITION_TOP_RIGHT -> PositionData.TopRight
                NativeAssetPosition.ASSET_POSITION_BOTTOM_LEFT -> PositionData.BottomLeft
                NativeAssetPosition.ASSET_POSITION_BOTTOM_RIGHT -> PositionData.BottomRight
                else -> null
            }
            if (position != null) {
                val contentBytes = data.getContent().toByteArray(Charsets.UTF_8)
                // Base64.decode throws on malformed input; the inner runCatching turns that into a
                // null image rather than failing the whole conversion.
                val imageData = runCatching { Base64.decode(contentBytes, Base64.NO_WRAP) }.getOrNull()
                val bitmap = imageData?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                bitmap?.let {
                    LabelData(data.w, data.h, it, position)
                }
            } else {
                null
            }
        }.getOrNull()
    }

    /**
     * The instance lock serialises concurrent loads on the same object. A missing file, where
     * readBytes returns null, yields null without logging.
     */
    @Synchronized
    fun loadRemoteConfig(): RemoteConfig? {
        val config =
            StorageFiles.readBytes(StorageFiles.getDirectory() + "mrgs.remote_config.ini")
        return config?.let {
            try {
                // The file holds Base64 text; its decoded bytes go to a_2.j together with the
                // bytes of a0_2.m(a0_2.c) and true, and the returned bytes must be UTF-8 JSON for
                // RemoteConfig.
                val decryptedConfig = com.facebook.appevents.cloudbridge.a_2.j(
                    Base64.decode(it, Base64.DEFAULT),
                    games.my.mrgs.internal.a0_2.m(games.my.mrgs.internal.a0_2.c).toByteArray(),
                    true
                )
                RemoteConfig(JSONObject(decryptedConfig.decodeToString()))
            } catch (error: Exception) {
                MRGSLog.error("MRGSRemoveConfigStorage failed: $error")
                null
            }
        }
    }

    /**
     * A new DefaultParser is built on every call; nothing is cached.
     */
    override fun create(mode: ParserMode, options: ParserOptions): UriParser {
        return DefaultParser(mode, options)
    }

    /**
     * The corruption is rethrown, so this method never returns a value and the datastore read
     * fails with the original exception.
     */
    override fun q(e: CorruptionException): Any {
        throw e
    }

    override fun createDefault(): UriParser {
        return DefaultParser(ParserMode.DEFAULT, null)
    }

    /**
     * Only the first line of the stream is read and passed to ValueParser.parse. On an empty
     * stream readLine returns null, and that null is passed on as it is.
     */
    @Throws(IOException::class)
    override fun readLineValue(uri: Uri, stream: UriStream): Any? {
        return ValueParser.parse(BufferedReader(InputStreamReader(stream)).readLine())
    }

    /**
     * Each branch first calls get() on one object and discards the result, then reads a second
     * value and casts it. Kinds 0, 1 and 4 to 7 return Boolean, kind 2 returns Int and kind 3
     * returns Long. Every other kind, including 26 from the secondary constructor, takes the else
     * branch. A value of another type makes the cast throw ClassCastException.
     */
    override fun getFlag(): Any {
        return when (this.kind) {
            0 -> {
                k4_2.b.a.get()
                m4_2.b.get() as Boolean
            }
            1 -> {
                p5_2.b.a.get()
                r5_2.a.get() as Boolean
            }
            2 -> {
                o3_2.b.get()
                (q3_2.a.n(76, 100000L, "measurement.upload.max_events_per_day").get() as Long).toInt()
            }
            3 -> {
                o3_2.b.get()
                q3_2.a.n(0, 10000L, "measurement.ad_id_cache_time").get() as Long
            }
            4 -> {
                t4_2.b.a.get()
                v4_2.a.get() as Boolean
            }
            5 -> {
                z4.b.a.get()
                c5_2.a.get() as Boolean
            }
            6 -> {
                m5.b.a.get()
                o5_2.b.get() as Boolean
            }
            7 -> {
                m5.b.a.get()
                o5_2.a.get() as Boolean
            }
            else -> {
                y5_2.b.a.get()
                a6_2.a.get() as Boolean
            }
        }
    }

    /**
     * flagProvider0 to flagProvider7 each select their own branch of getFlag; flagProvider8 uses
     * the else branch.
     */
    companion object {
        @JvmField
        val flagProvider0: MiscHelpers = MiscHelpers(0)
        @JvmField
        val flagProvider1: MiscHelpers = MiscHelpers(1)
        @JvmField
        val flagProvider2: MiscHelpers = MiscHelpers(2)
        @JvmField
        val flagProvider3: MiscHelpers = MiscHelpers(3)
        @JvmField
        val flagProvider4: MiscHelpers = MiscHelpers(4)
        @JvmField
        val flagProvider5: MiscHelpers = MiscHelpers(5)
        @JvmField
        val flagProvider6: MiscHelpers = MiscHelpers(6)
        @JvmField
        val flagProvider7: MiscHelpers = MiscHelpers(7)
        @JvmField
        val flagProvider8: MiscHelpers = MiscHelpers(8)

        /**
         * Binary search over newline-separated entries in [bytes] for the entry equal to the
         * dot-joined [labels], starting at [labelIndex].
         */
        @JvmStatic
        fun findSuffixMatch(
            bytes: ByteArray,
            labels: Array<ByteArray>,
            labelIndex: Int
        ): String? {
            // low and high are byte offsets into bytes, not entry numbers. The search needs the
            // entries sorted by unsigned byte order, each one, the last included, ending in a
            // newline byte.
            var low = 0
            var high = bytes.size
            while (low < high) {
                // Search back to the newline before the middle entry.
                var mid = (low + high) / 2
                // Stopping at -1 covers the first entry, whose lineStart then becomes 0.
                while (mid > -1 && bytes[mid] != 10.toByte()) {
                    mid--
                }
                val lineStart = mid + 1
                // Search forward to the end of the entry.
                var lineEnd = lineStart + 1
                while (bytes[lineEnd] != 10.toByte()) {
                    lineEnd++
                }
                val lineLength = lineEnd - lineStart

                // The query is labels from labelIndex to the end joined by dots. For labels
                // ["a","b","com"] with labelIndex 1, the entry is compared against "b.com", byte
                // by byte, as unsigned values.
                var currentLabel = labelIndex
                var expectDot = false
                var labelByteIndex = 0
                var lineByteIndex = 0
                var compare = 0
                while (true) {
                    val labelByte = if (expectDot) {
                        expectDot = false
                        '.'.code
                    } else {
                        labels[currentLabel][labelByteIndex].toInt() and 0xff
                    }
                    compare = labelByte - (bytes[lineStart + lineByteIndex].toInt() and 0xff)
                    if (compare != 0) {
                        break
                    }
                    lineByteIndex++
                    labelByteIndex++
                    if (lineByteIndex == lineLength) {
                        break
                    }
                    if (labels[currentLabel].size != labelByteIndex) {
                        continue
                    }
                    if (currentLabel == labels.size - 1) {
                        break
                    }
                    // labelByteIndex becomes -1 so that the increment after the dot is compared
                    // brings it to 0, the first byte of the next label; expectDot supplies the dot
                    // without using up a label byte.
                    currentLabel++
                    labelByteIndex = -1
                    expectDot = true
                }

                // A positive difference means the query sorts after this entry, so the search goes
                // on after its newline.
                if (compare > 0) {
                    low = lineEnd + 1
                } else if (compare == 0) {
                    // All compared bytes matched, so the remaining lengths decide. Querying
                    // "b.com" against the entry "b.com.au" leaves 0 label bytes and 3 line bytes,
                    // so the query sorts first and high moves down. If both remainders are 0, the
                    // match is exact.
                    val lineBytesLeft = lineLength - lineByteIndex
                    var labelBytesLeft = labels[currentLabel].size - labelByteIndex
                    for (i in currentLabel + 1 until labels.size) {
                        labelBytesLeft += labels[i].size
                    }
                    if (labelBytesLeft < lineBytesLeft) {
                        high = mid
                    } else if (labelBytesLeft > lineBytesLeft) {
                        low = lineEnd + 1
                    } else {
                        // The matched entry itself is returned, decoded as UTF-8.
                        return String(bytes, lineStart, lineLength, Charsets.UTF_8)
                    }
                } else {
                    // The query sorts before this entry, so high drops to the newline before it,
                    // or to -1 for the first entry, which ends the loop.
                    high = mid
                }
            }
            // Reached when the range empties without an exact match.
            return null
        }

        @JvmStatic
        fun isNotClassFile(path: FilePath): Boolean {
            var data = path.bytes
            // If the first search returns -1, the second is tried. A found index, plus one, goes
            // to ByteString.C, and that result is checked in place of the whole path.
            var segmentSize = ByteString.x(data, okio.internal.c_2.a)
            if (segmentSize == -1) {
                segmentSize = ByteString.x(path.bytes, okio.internal.c_2.b)
            }
            if (segmentSize != -1) {
                data = ByteString.C(data, segmentSize + 1, 0, 2)
            } else if (path.volumeLetter() != null && data.m() == 2) {
                data = ByteString.c
            }
            // The check ignores case, so ".CLASS" also counts as a class file and gives false.
            return !data.E().endsWith(".class", ignoreCase = true)
        }

        @JvmStatic
        fun stripResponseBody(response: Response?): Response? {
            // A response whose g_2 is non-null is rebuilt through l() with g cleared. A null
            // response, or one with a null g_2, comes back unchanged.
            return response?.g_2?.let {
                val builder = response.l()
                builder.g = null
                val response1 = builder.a()
                response1
            } ?: response
        }

        /**
         * Both the '+' '/' and the '-' '_' alphabets are accepted. Whitespace is skipped anywhere,
         * trailing '=' and whitespace are trimmed, and any other character, including '=' before
         * the end, makes the result null.
         */
        @JvmStatic
        fun decodeBase64(content: String): ByteString? {
            // Ignore trailing '=' padding and whitespace.
            var lastValidColonIndex = content.length
            while (lastValidColonIndex > 0) {
                when (content[lastValidColonIndex - 1]) {
                    '=', '\n', '\r', ' ', '\t' -> {
                        --lastValidColonIndex
                        continue
                    }
                    else -> {}
                }
                break
            }
            // The size is worked out in Long so a very long input cannot overflow. Because it
            // counts skipped whitespace too, it can be too large, and the array is trimmed at the
            // end.
            val output = ByteArray((lastValidColonIndex * 6L / 8L).toInt())

            var bitsCollected = 0
            var outputIndex = 0
            var sourceIndex = 0
            var bitBuffer = 0

            while (sourceIndex < lastValidColonIndex) {
                val char = content[sourceIndex]
                val inputWithErr = when (char.code) {
                    in 65..90 -> char.code - 65 // A-Z

                    in 97..122 -> char.code - 97 + 26 // a-z

                    in 48..57 -> char.code - 48 + 52 // 0-9

                    '+'.code, '-'.code -> 62

                    '/'.code, '_'.code -> 63
                    '\n'.code, '\r'.code, ' '.code, '\t'.code -> {
                        ++sourceIndex
                        continue
                    }
                    else -> return null
                }

                // Each character adds 6 bits. Only the low 24 bits are ever read, so older bits
                // that pile up above them do no harm.
                bitBuffer = bitBuffer shl 6 or inputWithErr
                bitsCollected++
                if (bitsCollected % 4 == 0) {
                    // Four characters give 24 bits, written as three bytes from the high byte
                    // down.
                    output[outputIndex++] = (bitBuffer shr 16).toByte()
                    output[outputIndex++] = (bitBuffer shr 8).toByte()
                    output[outputIndex++] = bitBuffer.toByte()
                }
                ++sourceIndex
            }

            when (bitsCollected % 4) {
                // A single leftover character cannot encode a whole byte.
                1 -> return null
                // Two leftover characters hold 12 bits. Shifting by 12 puts them at the top of a
                // 24-bit group, and one byte is written; the last 4 bits are dropped.
                2 -> {
                    bitBuffer = bitBuffer shl 12

                    output[outputIndex++] = (bitBuffer shr 16).toByte()
                }
                // Three leftover characters hold 18 bits. Shifting by 6 fills 24 bits, and two
                // bytes are written.
                3 -> {
                    bitBuffer = bitBuffer shl 6

                    output[outputIndex++] = (bitBuffer shr 16).toByte()
                    output[outputIndex++] = (bitBuffer shr 8).toByte()
                }
            }
            // No copy is made when the estimate was exact, as for 4 characters giving 3 bytes with
            // no whitespace.
            if (outputIndex == output.size) return ByteString(output)
            return ByteString(Arrays.copyOf(output, outputIndex))
        }

        @JvmStatic
        fun decodeHex(content: String): ByteString {
            // An odd length throws IllegalArgumentException; an empty string gives an empty
            // ByteString.
            require(content.length % 2 == 0) { "Unexpected hex string: $content" }

            val result = ByteArray(content.length / 2)
            for (i in result.indices) {
                // The first character of each pair supplies the high four bits of the byte and the
                // second the low four.
                val d1 = okio.internal.b_2.a(content[i * 2]) shl 4
                val d2 = okio.internal.b_2.a(content[i * 2 + 1])
                result[i] = (d1 + d2).toByte()
            }
            return ByteString(result)
        }

        @JvmStatic
        fun encodeUtf8(content: String): ByteString {
            val data = content.toByteArray(Charsets.UTF_8)
            val byteString = ByteString(data)
            // The source string is stored on the new ByteString alongside its UTF-8 bytes.
            byteString.b = content
            return byteString
        }

        @JvmStatic
        fun toPath(s: String): FilePath {
            val buffer = TextBuffer()
            buffer.writeString(s)
            return okio.internal.c_2.d(buffer, false)
        }

        @JvmStatic
        fun fileToPath(file: File): FilePath {
            // File.toString returns the path as given to the File, so relative paths stay
            // relative.
            return toPath(file.toString())
        }

        @JvmStatic
        fun isEndToEndHeader(name: String): Boolean {
            // The eight named headers are compared ignoring case and give false; every other name,
            // the empty string included, gives true.
            return !"Connection".equals(name, ignoreCase = true) && !"Keep-Alive".equals(
                name,
                ignoreCase = true
            ) && !"Proxy-Authenticate".equals(name, ignoreCase = true) && !"Proxy-Authorization".equals(
                name,
                ignoreCase = true
            ) && !"TE".equals(name, ignoreCase = true) && !"Trailers".equals(
                name,
                ignoreCase = true
            ) && !"Transfer-Encoding".equals(name, ignoreCase = true) && !"Upgrade".equals(
                name,
                ignoreCase = true
            )
        }

        @JvmStatic
        fun ofBytes(bufferValue: ByteArray): ByteString {
            val data = bufferValue
            // The whole array is always in range, so this check cannot fail for a non-null array.
            BoundsChecks.checkOffsetAndCount(bufferValue.size, 0, bufferValue.size)
            // The bytes are copied, so later writes to bufferValue do not change the returned
            // ByteString.
            return ByteString(data.copyOfRange(0, bufferValue.size))
        }

        @JvmStatic
        fun sendCrashReports() {
            // Nothing is read or sent when b1_2.B() is true.
            if (com.facebook.internal.b1_2.B()) {
                return
            }

            val reportDir = com.facebook.appevents.f_2.l()
            // A null directory, or a null from listFiles, is treated as no reports.
            val reportFiles: Array<File> = if (reportDir == null) {
                arrayOf()
            } else {
                reportDir.listFiles(com.facebook.internal.f0_2(5)) ?: arrayOf()
            }
            val reports = ArrayList<CrashReport>(reportFiles.size)
            for (file in reportFiles) {
                reports.add(com.facebook.appevents.d_2.s(file))
            }
            val validReports = ArrayList<CrashReport>()
            for (report in reports) {
                // Reports that fail isValid are dropped before sorting.
                if (report.isValid()) {
                    validReports.add(report)
                }
            }
            val sortedReports = validReports.sortedWith(ReportComparator(1))

            val jsonArray = JSONArray()

            // Send at most five reports.
            for (i in 0 until minOf(sortedReports.size, 5)) {
                jsonArray.put(sortedReports[i])
            }
            // The callback receives the full sorted list, not just the five that were put in the
            // array.
            com.facebook.appevents.f_2.C("crash_reports", jsonArray, ReportUploadCallback(sortedReports, 1))
        }

        @JvmStatic
        fun saveOpenUdid(value: String?) {
            // The value is written under "openUdid" in the "open_udid_cache" store and applied at
            // once.
            val editor = StoragePrefs.get("open_udid_cache").edit() as StorageEditor
            editor.delegate.putString("openUdid", value)
            editor.apply()
        }
    }
}
