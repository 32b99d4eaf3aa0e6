/*
 * Couples a boolean flag b with an integer kind a. a() blocks until the flag is set, c() sets it
 * once and wakes the waiters, and b() clears it again. The other constructors fill the flag from a
 * JSON key chosen by kind, or by reading header bits from an image source's buffer. toString gives
 * named forms only for kinds 9 and 10.
 */
package com.google.firebase

import bits.MessageHandler
import util.LooperBinding
import util.Preconditions2
import image.ImageConfig
import image.ImageSource
import games.my.mrgs.analytics.internal.r_2
import io.bidmachine.media3.container.a_2
import io.bidmachine.media3.exoplayer.o0_2
import android.content.Context
import android.os.Looper
import org.json.JSONObject

class b_2(@JvmField val a: Int) {
    @JvmField
    var b = false

    /**
     * Loops on wait() while b is false, so a wakeup that finds b still false goes back to waiting.
     */
    @Synchronized
    fun a() {
        var wasInterrupted = false
        while (!b) {
            try {
                (this as Object).wait()
            } catch (e: InterruptedException) {
                // An interrupt does not end the wait; it is recorded and re-raised once b is true,
                // so callers still see the thread's interrupt status.
                wasInterrupted = true
            }
        }
        if (wasInterrupted) {
            Thread.currentThread().interrupt()
        }
    }

    @Synchronized
    fun b() {
        b = false
    }

    /**
     * Only the call that flips b from false to true returns true and wakes every thread blocked in
     * a(); later calls return false until b() clears the flag.
     */
    fun c(): Boolean = synchronized(this) {
        if (b) {
            false
        } else {
            b = true
            (this as Object).notifyAll()
            true
        }
    }

    fun d(bool: Boolean) {
        if (b != bool) {
            b = bool
        }
    }

    constructor(value: Boolean, kind: Int) : this(kind) {
        b = value
    }

    /**
     * Kind 8 builds an o0_2 from the application context and any other kind builds an r_2;
     * binding.attach runs for every kind.
     */
    constructor(context: Context, looper: Looper, binding: LooperBinding, i: Int) : this(i) {
        if (i == 8) {
            o0_2(context.applicationContext)
        } else {
            r_2(context.applicationContext, false)
        }
        binding.attach(looper, null)
    }

    /**
     * Kind 10 reads extendedStatisticsEnabled and other kinds read loadWhileShow; b is true only
     * for exactly 1, so 2 or a missing key gives false.
     */
    constructor(json: JSONObject, i: Int) : this(i) {
        b = if (i == 10) {
            json.optInt("extendedStatisticsEnabled", 0) == 1
        } else {
            json.optInt("loadWhileShow") == 1
        }
    }

    constructor(config: ImageConfig, p: ImageSource) : this(4) {
        val decodedHeader = p.type
        val byteBuffer = p.data

        // checkArgument rejects any source type other than 6 or 3.
        Preconditions2.checkArgument(decodedHeader == 6 || decodedHeader == 3)

        val headerBytes = Math.min(4, byteBuffer.remaining())
        val headerArray = ByteArray(headerBytes)

        // Reads at most the first 4 bytes through a read-only view, so the original buffer's
        // position does not move.
        byteBuffer.asReadOnlyBuffer().get(headerArray)
        val header = MessageHandler(headerArray, headerBytes, 2, 0.toByte())

        a_2.a(false)
        // A set first bit ends parsing with b false.
        if (header.readBit()) {
            b = false
            return
        }

        val bufferType = header.readBits(2)
        val hasMore = header.readBit()

        a_2.a(false)
        // bufferType takes values 0 to 3; if the following bit is clear, parsing stops with b
        // true.
        if (!hasMore) {
            b = true
            return
        }

        // For bufferType 3 or 0 the || short-circuits and no bit is read here; for 1 or 2 one bit
        // is consumed.
        val isAnyExtensions = bufferType == 3 || bufferType == 0 || header.readBit()
        header.skipBit()

        a_2.a(!false)
        if (header.readBit()) {
            a_2.a(!false)
            header.skipBit()
        }

        a_2.a(false)
        if (bufferType != 3) {
            header.skipBit()
        }
        header.skipBits(0)

        if (bufferType != 2) {
            if (bufferType != 0) {
                if (!isAnyExtensions) {
                    header.skipBits(3)
                }
            }
        }

        // Types 3 and 0 always give true; otherwise the next 8 bits decide, so a zero byte gives
        // false.
        b = (if (bufferType == 3 || bufferType == 0) 255 else header.readBits(8)) != 0
    }

    /**
     * Kinds 9 and 10 print named forms of b; every other kind falls back to Object's default text.
     */
    override fun toString(): String {
        return when (a) {
            9 -> "IronSourceAdapterConfig{isLoadWhileShow=$b}"
            10 -> "ZonePlayConfig(isExtendedStatisticsEnabled=$b)"
            else -> super.toString()
        }
    }
}
