/*
 * Bundles several unrelated roles into one abstract base: the int a records which constructor
 * built the instance, and the untyped fields b and c hold that role's state. Each method casts b
 * and c to the types its role expects, so calling it on an instance built by another constructor
 * fails with a cast or null error. The roles include ChaCha20-Poly1305 decryption in s, a
 * broadcast receiver that q registers and c unregisters, a menu item wrapper cache, lookups in a
 * concurrent settings map, a header value rendered by toString, and a future fed by t, u and v.
 * Subclasses supply the intent filter, the cipher and the other abstract hooks.
 */
package androidx.compose.ui.platform

import android.content.Context
import android.content.IntentFilter
import android.view.MenuItem
import androidx.collection.SimpleArrayMap
import androidx.datastore.preferences.protobuf.i_2
import com.applovin.impl.a9_2
import com.google.android.gms.ads.internal.client.zzba
import com.google.android.gms.ads.internal.util.zzg
import com.google.android.gms.ads.internal.zzt
import com.google.android.gms.internal.ads.a71
import com.google.android.gms.internal.ads.fm0
import com.google.android.gms.internal.ads.l81
import com.google.android.gms.internal.ads.ok
import com.google.android.gms.internal.ads.pb0
import com.google.android.gms.internal.ads.ty
import com.google.android.gms.internal.ads.vy
import com.google.android.gms.internal.ads.x61
import com.google.android.gms.internal.ads.xy
import com.google.android.gms.internal.ads.yy
import compatmenu.CompatMenuItem
import config.ValueConverter
import convert.TypeCoercer
import http.HeaderParameter
import http.HeaderQuoting
import network.http.Log2
import menuwrapper.MenuItemWrapper
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.GeneralSecurityException
import java.security.InvalidKeyException
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger
import javax.crypto.AEADBadTagException

/**
 * a is fixed per constructor: 4, 7, 3, 6 and 2 for the typed constructors and the caller's value
 * for the Int one, so toString renders header text only when a is 6.
 */
abstract class a_2(@JvmField val a: Int, z: Boolean) {
    @JvmField
    var b: Any? = null
    @JvmField
    var c: Any? = null

    /**
     * Mode 4: c holds the object whose k field is the Context that q and c use to register and
     * unregister the receiver kept in b.
     */
    constructor(c: androidx.appcompat.app.a_2) : this(4, false) {
        this.c = c
    }

    /**
     * Mode 7: b holds the Context passed to every new MenuItemWrapper, and c stays null until i
     * first needs its cache.
     */
    constructor(context: Context) : this(7, false) {
        this.b = context
    }

    @Throws(GeneralSecurityException::class)
    constructor(bs: ByteArray) : this(3, false) {
        // When a71.c(1) is false, construction fails with the FIPS message before any key material
        // is used.
        if (!a71.c(1)) throw GeneralSecurityException("Can not use ChaCha20Poly1305 in FIPS-mode.")
        // r is an abstract call made from the base constructor, so a subclass's own property
        // initializers have not run yet when it executes; b gets the cipher built with index 1 for
        // decryption, and c gets the one built with index 0, which s uses to derive the MAC key.
        b = r(1, bs)
        c = r(0, bs)
    }

    /**
     * Mode 6: toString renders content followed by each parameter, and o looks a parameter up by
     * name.
     */
    constructor(content: String, parameters: List<HeaderParameter>) : this(6, false) {
        b = content
        c = parameters
    }

    constructor(c: pb0, b: zzg) : this(2, false) {
        this.c = c
        this.b = b
    }

    /**
     * Here a is i itself: 1 and 9 get their own state, and every other value gets a two-slot
     * IntArray that k reuses; passing 2, 3, 4, 6 or 7 yields an a shared with another constructor
     * but without that constructor's state.
     */
    constructor(i: Int) : this(i, false) {
        when (i) {
            1 -> {
                val future = vy()
                b = future
                c = AtomicInteger(0)
                // This listener is attached as soon as the future exists, before any call to t can
                // add its own.
                future.addListener(l81(0, future, fm0(this, 12)), ty.h)
            }
            9 -> {
                // A ConcurrentHashMap rejects null keys and values, so j with a null key throws
                // NullPointerException and a stored value is never null.
                val map = ConcurrentHashMap<Any?, Any?>()
                val converter = ValueConverter(10)
                b = map
                c = converter
            }
            else -> c = IntArray(2)
        }
    }

    fun c() {
        // Returns at once when no receiver is held, so a second call does nothing.
        val receiver = b as com.facebook.internal.e_2? ?: return
        // Android throws IllegalArgumentException for a receiver that is not registered; that case
        // is ignored, so b is still cleared.
        try {
            (c as androidx.appcompat.app.a_2).k.unregisterReceiver(receiver)
        } catch (_: IllegalArgumentException) {
        }
        b = null
    }

    fun g(key: String, defaultValue: Boolean): Boolean {
        val converter = c as ValueConverter
        // When the key is absent, j returns defaultValue itself, which is already a Boolean and is
        // returned unchanged.
        val value = j(key, defaultValue)
        val coercer = (converter.coercer as TypeCoercer)
        var result: Boolean? = if (value != null) value as? Boolean else null
        // A non-Boolean value is turned into text and read with String.toBoolean, which gives true
        // only for "true" in any letter case; any other text gives false, not defaultValue.
        if (result == null && value != null) {
            try {
                result = coercer.coerceToString(value)?.toBoolean()
            } catch (e: Exception) {
                // A failing coercion is logged and result stays null, so defaultValue is returned.
                Log2.logWarningThrowable(e)
            }
        }
        return result ?: defaultValue
    }

    fun h(key: String): Int {
        // An absent key passes 0 to asInteger, and a null conversion also ends as 0, so a stored 0
        // looks the same as a missing or unconvertible value.
        val integer = (c as ValueConverter).asInteger(j(key, 0))
        return integer ?: 0
    }

    fun i(item: MenuItem): MenuItem {
        // Items that are not CompatMenuItem are returned without wrapping.
        if (item !is CompatMenuItem) return item
        // The cache is created on first use and keyed by the original item, so repeated calls for
        // one item return the same wrapper.
        if (c == null) c = SimpleArrayMap<Any, Any>(0)
        val map = c as SimpleArrayMap<Any, Any>
        var menuItem = map.get(item) as MenuItem?
        if (menuItem == null) {
            menuItem = MenuItemWrapper(b as Context, item)
            map.put(item, menuItem)
        }
        return menuItem
    }

    fun j(key: Any?, defaultValue: Any?): Any? {
        val map = b as ConcurrentHashMap<Any?, Any?>
        // Another thread may remove the key between containsKey and the read, in which case null
        // is returned instead of defaultValue.
        return if (map.containsKey(key)) map[key] else defaultValue
    }

    fun k(first: Int, second: Int): IntArray? {
        // Negative or equal positions return null; otherwise the constructor's single IntArray is
        // overwritten and returned, so k(3, 7) yields [3, 7], and the next call changes that same
        // array, so callers must copy it to keep the result.
        if (first < 0 || second < 0 || first == second) return null
        val range = c as IntArray
        range[0] = first
        range[1] = second
        return range
    }

    fun l(key: String): String? {
        // An absent key passes null to asString.
        return (c as ValueConverter).asString(j(key, null))
    }

    fun m(): String {
        // b is null unless the header constructor set it, and then this throws with a message
        // naming an uninitialized text property.
        return (b ?: throw UninitializedPropertyAccessException("lateinit property text has not been initialized")) as String
    }

    fun o(name: String): String? {
        val list = c as List<HeaderParameter>
        val lastIndex = list.lastIndex
        // An empty list has lastIndex -1 and returns null; otherwise the first parameter whose
        // name matches ignoring case wins, so "Charset" finds "charset".
        if (0 <= lastIndex) {
            var i = 0
            while (true) {
                val param = list[i]
                if (param.name.equals(name, true)) {
                    return param.value
                }
                if (i == lastIndex) break
                i++
            }
        }
        return null
    }

    fun q() {
        // Unregistering first releases any previous receiver, and because c clears b, a new
        // receiver is always built below.
        c()
        val filter = d()
        // A filter with no actions leaves the instance unregistered, with b null.
        if (filter.countActions() == 0) return
        if (b == null) b = com.facebook.internal.e_2(this, 13)
        (c as androidx.appcompat.app.a_2).k.registerReceiver(b as com.facebook.internal.e_2, filter)
    }

    @Throws(GeneralSecurityException::class)
    fun s(buffer: ByteBuffer, nonce: ByteArray, associatedData: ByteArray?): ByteArray {
        // Only the 16-byte tag is required, so the ciphertext may be empty.
        if (buffer.remaining() < 16) throw GeneralSecurityException("ciphertext too short")
        val position = buffer.position()
        val tag = ByteArray(16)
        // The tag comes from the last 16 bytes, then the limit is pulled back so only ciphertext
        // remains; the caller's buffer keeps this shorter limit after return.
        buffer.position(buffer.limit() - 16)
        buffer.get(tag)
        buffer.position(position)
        buffer.limit(buffer.limit() - 16)
        val aad = associatedData ?: ByteArray(0)
        // Verify the tag over the padded associated data and ciphertext before decrypting
        try {
            // The MAC key is the first 32 bytes of the block that c yields at counter 0 for this
            // nonce.
            val macKeyBlock = (c as i_2).C(0, nonce)
            val macKey = ByteArray(32)
            macKeyBlock.get(macKey)
            val aadLength = aad.size
            val aadRemainder = aadLength and 0xf
            // Each section is zero-padded to a multiple of 16: 5 bytes of aad give 16 and 84 bytes
            // of ciphertext give 96, so macDataLength is 112, and the buffer holds 128 bytes once
            // the two lengths are added.
            val paddedAadLength = if (aadRemainder == 0) aadLength else aadLength + 16 - aadRemainder
            val ciphertextLength = buffer.remaining()
            val ciphertextRemainder = ciphertextLength % 16
            val macDataLength = (if (ciphertextRemainder == 0) ciphertextLength else ciphertextLength + 16 - ciphertextRemainder) + paddedAadLength
            val macData = ByteBuffer.allocate(macDataLength + 16).order(ByteOrder.LITTLE_ENDIAN)
            macData.put(aad)
            macData.position(paddedAadLength)
            macData.put(buffer)
            macData.position(macDataLength)
            // The unpadded lengths follow as little-endian longs, which are 5 and 84 in that
            // example.
            macData.putLong(aadLength.toLong())
            macData.putLong(ciphertextLength.toLong())
            // MessageDigest.isEqual compares without stopping at the first differing byte; any
            // GeneralSecurityException in this block, including a mismatch, surfaces as
            // AEADBadTagException.
            if (!MessageDigest.isEqual(x61.d(macKey, macData.array()), tag)) {
                throw GeneralSecurityException("invalid MAC")
            }
        } catch (e: GeneralSecurityException) {
            throw AEADBadTagException(e.toString())
        }
        // Building the MAC data consumed the buffer, so decryption rewinds to the first ciphertext
        // byte, and no plaintext is produced unless the tag matched.
        buffer.position(position)
        val cipher = b as i_2
        val plaintext = ByteBuffer.allocate(buffer.remaining())
        // The nonce length is checked against the cipher only after the tag has been verified.
        if (nonce.size != cipher.A()) {
            val expected = cipher.A()
            val capacity = expected.toString().length + 36
            throw GeneralSecurityException(a9_2.k(expected, "The nonce length (in bytes) must be ", StringBuilder(capacity)))
        }
        val remaining = buffer.remaining()
        // 64-byte blocks use counters from cipher.a upward: 84 bytes give last = 1, so block 0
        // handles 64 bytes and block 1 the other 20, while exactly 128 bytes end with a call for 0
        // bytes.
        val last = remaining / 64
        for (i in 0..last) {
            val block = cipher.C(cipher.a + i, nonce)
            if (i == last) a71.i(plaintext, buffer, block, remaining % 64)
            else a71.i(plaintext, buffer, block, 64)
        }
        return plaintext.array()
    }

    fun t(target: yy, callback: xy) {
        // Mode 1 only: target and callback are wrapped in one task and attached as a listener of
        // the future in b, running on ty.h.
        val task = pb0(10, this, target, callback)
        val future = b as vy
        future.addListener(l81(0, future, task), ty.h)
    }

    override fun toString(): String {
        return when (a) {
            6 -> {
                var content = b as String
                val params = c as List<HeaderParameter>
                if (params.isNotEmpty()) {
                    // The capacity counts "; " and "=" as 3 characters per parameter; quoting can
                    // exceed it, and the builder then grows.
                    val sb = StringBuilder(content.length + params.sumOf { it.name.length + 3 + it.value.length })
                    sb.append(content)
                    params.forEach { p ->
                        sb.append("; ")
                        sb.append(p.name)
                        sb.append("=")
                        val value = p.value
                        // A value already in quotes whose inner quotes are all escaped is kept as it is
                        var quoted = false
                        // A value counts as already quoted only if every inner quote has an odd
                        // run of backslashes before it: quote, a, backslash, quote, b, quote is
                        // kept as it is, while the same value without the backslash is escaped and
                        // quoted again.
                        if (value.length >= 2 && value[0] == '"' && value[value.length - 1] == '"') {
                            quoted = true
                            var i = 1
                            do {
                                i = value.indexOf('"', i)
                                if (i == value.length - 1) break
                                var slashes = 0
                                var k = i - 1
                                // The backslash count stops at index 0 at the latest, since
                                // value[0] is a quote.
                                while (value[k] == '\\') { slashes++; k-- }
                                if (slashes % 2 == 0) {
                                    quoted = false
                                    break
                                }
                                i++
                            } while (i < value.length)
                        }
                        // An empty value never passes this test, so it goes to the escaping branch
                        // and is written as a pair of quotes after the equals sign.
                        if (value.isNotEmpty() && (quoted || value.none { HeaderQuoting.reservedChars.contains(it) })) {
                            sb.append(value)
                        } else {
                            val escaped = StringBuilder("\"")
                            value.forEach { ch ->
                                when (ch) {
                                    '\t' -> escaped.append("\\t")
                                    '\n' -> escaped.append("\\n")
                                    '\r' -> escaped.append("\\r")
                                    '"' -> escaped.append("\\\"")
                                    '\\' -> escaped.append("\\\\")
                                    else -> escaped.append(ch)
                                }
                            }
                            sb.append(escaped.append("\"").toString())
                        }
                    }
                    content = sb.toString()
                }
                content
            }
            else -> super.toString()
        }
    }

    /**
     * u hands a new Exception to the future's zzd, while v passes the caller's error instead.
     */
    fun u() {
        (b as vy).zzd(Exception())
    }

    fun v(message: String, e: Throwable) {
        (b as vy).zzd(e)
        // The message and error are reported through zzt.zzh() only when the ok.L8 flag read
        // through zzba.zzc() is true; zzd is called either way.
        if (zzba.zzc().a(ok.L8) as Boolean) {
            zzt.zzh().e(message, e)
        }
    }

    /**
     * Supplies the actions that q registers for; an empty filter keeps q from registering.
     */
    abstract fun d(): IntentFilter

    abstract fun e(index: Int): IntArray?

    abstract fun f(): Int

    /**
     * Called twice by the byte-array constructor, with 1 and then 0, before any subclass state
     * exists.
     */
    @Throws(InvalidKeyException::class)
    abstract fun r(index: Int, key: ByteArray): i_2

    abstract fun n()

    abstract fun p(index: Int): IntArray?
}
