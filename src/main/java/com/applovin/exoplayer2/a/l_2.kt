/*
 * Implements many single-method callback interfaces in one class, with the integer kind choosing
 * the behavior where a method has more than one. The behaviors are: naming the device type from
 * system features, reading a long, a flag or concatenated blobs from a Cursor, reacting to enabled
 * flags, supplying extractor arrays and rebuilding objects from a Bundle. Calls share no state
 * except the fixed kind. In apply(), b(), createExtractors() and fromBundle(), a kind that no
 * branch names falls to the else branch, so an unexpected kind still produces a result instead of
 * an error.
 */
package com.applovin.exoplayer2.a

import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.applovin.exoplayer2.ab
import com.applovin.exoplayer2.am
import com.applovin.exoplayer2.ax
import com.applovin.exoplayer2.az
import com.applovin.exoplayer2.ba_2
import com.applovin.exoplayer2.e.b0_2
import com.applovin.exoplayer2.g.f.e_2
import com.applovin.exoplayer2.g_2
import com.applovin.exoplayer2.l.h_2
import com.applovin.exoplayer2.x_2
import com.facebook.FacebookSdk
import com.facebook.internal.FeatureManager
import com.facebook.internal.t0_2
import java.io.File
import java.util.ArrayList
import n2.a0
import ob.r_2
import org.json.JSONArray
import t7.f_2

class l_2(val kind: Int) : com.applovin.exoplayer2.l.p.b_2, g_2.a_2, h_2, com.applovin.exoplayer2.e.l_2,
    com.applovin.exoplayer2.g.e.g_2.a_2, FeatureManager.a_2, b4.o_2.a_2, f_2.a_2 {
    override fun a(context: Context): String {
        val sdk = Build.VERSION.SDK_INT
        // Checks run in a fixed order and the first match wins, so a device reporting both
        // television and watch gives "tv"; each later check also needs its minimum SDK level, and
        // a device matching none gives an empty string.
        return if (context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEVISION)) {
            "tv"
        } else if (sdk >= Build.VERSION_CODES.KITKAT_WATCH && context.packageManager.hasSystemFeature(
                PackageManager.FEATURE_WATCH
            )
        ) {
            "watch"
        } else if (sdk >= Build.VERSION_CODES.M && context.packageManager.hasSystemFeature(
                "android.hardware.type.automotive"
            )
        ) {
            "auto"
        } else if (sdk >= Build.VERSION_CODES.O && context.packageManager.hasSystemFeature(
                PackageManager.FEATURE_EMBEDDED
            )
        ) {
            "embedded"
        } else {
            ""
        }
    }

    override fun apply(o: Any?): Any? {
        when (kind) {
            17 -> {
                val cursor = o as Cursor
                // Only the first column of the first row is read; an empty cursor yields 0L.
                return if (cursor.moveToNext()) {
                    cursor.getLong(0)
                } else {
                    0L
                }
            }

            18 -> {
                val cursor = o as Cursor
                // Any row at all counts as true, and the cursor position is not moved.
                return if (cursor.count > 0) true else false
            }

            else -> {
                // Joins the payload chunks of all rows into one array.
                val cursor = o as Cursor
                // Two passes: first every blob is collected and the sizes summed, then all are
                // copied into one array of exactly totalSize; a cursor with no rows yields a
                // zero-length array.
                val blobs: MutableList<ByteArray> = ArrayList()
                var totalSize: Int = 0
                while (cursor.moveToNext()) {
                    val bytes: ByteArray = cursor.getBlob(0)
                    blobs.add(bytes)
                    totalSize += bytes.size
                }
                val payloadBytes = ByteArray(totalSize)
                var offset: Int = 0
                // Blobs of 1000, 1000 and 500 bytes are copied at offsets 0, 1000 and 2000 into a
                // 2500-byte array, in cursor order.
                for (blob in blobs) {
                    System.arraycopy(blob, 0, payloadBytes, offset, blob.size)
                    offset += blob.size
                }
                return payloadBytes
            }
        }
    }

    override fun b(z: Boolean) {
        when (kind) {
            14 -> {
                if (z) {
                    // A false flag leaves this field as it was; nothing here resets it.
                    FacebookSdk.o = true
                }
            }

            15 -> {
                if (z) {
                    // The call is skipped when g3.a_2.b reports the class, and any Throwable is
                    // handed to g3.a_2.a instead of reaching the caller.
                    if (!g3.a_2.b(t2.a_2::class.java)) {
                        try {
                            t2.a_2.b = true
                            t2.a_2.a.a()
                        } catch (th: Throwable) {
                            g3.a_2.a(t2.a_2::class.java, th)
                        }
                    }
                }
            }

            else -> {
                if (z) {
                    // Work happens only when a0.b() is true and t0_2.x() is false.
                    if (a0.b() && !t0_2.x()) {
                        // Sends at most 1000 valid error reports, sorted.
                        val metadataDir: File? = d3.b_2.b()
                        // A null directory gives an empty file array, so an empty report list is
                        // sent.
                        val validatedExceptionFiles: Array<File> = if (metadataDir != null) {
                            metadataDir.listFiles(com.facebook.internal.w_2(3))!!
                        } else {
                            arrayOf<File>()
                        }
                        val keepers: MutableList<h3.a_2> = ArrayList<h3.a_2>()
                        for (file in validatedExceptionFiles) {
                            val exceptionFile: h3.a_2 = h3.a_2(file)
                            // Files whose parsed b or c is null are left out.
                            if (!(exceptionFile.b == null || exceptionFile.c == null)) {
                                keepers.add(exceptionFile)
                            }
                        }
                        // Sorting with e_2(3) happens before the cap, so that order decides which
                        // entries past the thousandth are cut.
                        r_2.j(keepers, e_2(3))
                        val errorReportArray = JSONArray()
                        for (i in keepers.indices) {
                            if (i >= 1000) {
                                break
                            }
                            errorReportArray.put(keepers.get(i))
                        }
                        // The callback gets the full keepers list, not only the capped entries in
                        // the array.
                        d3.b_2.e(
                            "error_reports",
                            errorReportArray,
                            n2.o_2(keepers, 2)
                        )
                    }
                }
            }
        }
    }

    override fun a(uri: Uri, map: MutableMap<String, MutableList<String>>): Array<com.applovin.exoplayer2.e.h_2> {
        // Passes this instance with the uri and map to b0_2.a.
        return b0_2.a(this, uri, map)
    }

    /**
     * Ignores kind and calls b() on the argument, which must be of the cast type.
     */
    override fun accept(o: Any?) {
        (o as com.applovin.exoplayer2.d.g_2.a_2).b()
    }

    override fun createExtractors(): Array<com.applovin.exoplayer2.e.h_2> {
        // Kinds 7 and 9 pick their own factories, and every other kind uses b0_2.b().
        when (kind) {
            7 -> {
                return com.applovin.exoplayer2.e.b.b_2.d()
            }

            9 -> {
                return com.applovin.exoplayer2.e.i.c_2.b()
            }

            else -> {
                return b0_2.b()
            }
        }
    }

    override fun evaluate(value0: Int, value1: Int, value2: Int, value3: Int, value4: Int): Boolean {
        // Passes the five ints unchanged to d.f and returns its answer.
        return com.applovin.exoplayer2.e.f.d.f(value0, value1, value2, value3, value4)
    }

    override fun fromBundle(bundle: Bundle): g_2? {
        // Kinds 1-5, 11 and 12 each use their own bundle reader, and any other kind is read by
        // x_2.c, so a wrong kind is not detected here.
        when (kind) {
            1 -> {
                return ab.b(bundle)
            }

            2 -> {
                return am.b(bundle)
            }

            3 -> {
                return ax.c(bundle)
            }

            4 -> {
                return az.c(bundle)
            }

            5 -> {
                return ba_2.b(bundle)
            }

            11 -> {
                return com.applovin.exoplayer2.h.a.a_2.a_3.b(bundle)
            }

            12 -> {
                return com.applovin.exoplayer2.m.o_2.b(bundle)
            }

            else -> {
                return x_2.c(bundle)
            }
        }
    }
    override fun invoke(o: Any?, flags: com.applovin.exoplayer2.l.m_2){
        // Ignores kind and passes the cast argument with flags to a_2.i0.
        a_2.i0(o as b_2?, flags)
    }
}
