/*
 * Converts org.json values and Kotlin collections through JsonConverter, and URL-decodes strings
 * unless they already parse as a URL.
 */
package io.bidmachine.util

import java.io.UnsupportedEncodingException
import java.net.URL
import java.net.URLDecoder
import org.json.JSONArray
import org.json.JSONObject

object JsonUtils2 {

    private const val zero = 0
    private val lowerHexChars = "0123456789abcdef".toCharArray()
    private val upperHexChars = "0123456789ABCDEF".toCharArray()

    /**
     * Both null and JSONObject.NULL become null; objects and arrays go through JsonConverter,
     * anything else passes through unchanged.
     */
    fun unwrap(value: Any?): Any? {
        return when {
            value == null || value == JSONObject.NULL -> null
            value is JSONObject -> JsonConverter.fromJsonObject(value)

            value is JSONArray -> JsonConverter.fromJsonArray(value)
            else -> value
        }
    }

    /**
     * Counterpart of unwrap for Kotlin lists and maps; JSONObject.NULL is not special-cased here.
     */
    fun unwrapList(value: Any?): Any? {
        return when {
            value == null -> null
            value is List<*> -> JsonConverter.fromList(value)

            value is Map<*, *> -> JsonConverter.fromMap(value)
            else -> value
        }
    }


    fun decodeUrl(value: String?): String? {
        if (value == null || value.isEmpty()) {
            return null
        }
        // A string that java.net.URL accepts is returned undecoded, so its percent escapes stay
        // intact.
        if (isUrl(value)) {
            return value
        }
        // Decodes as form data in UTF-8, so both "+" and "%20" become a space.
        return try {
            URLDecoder.decode(value, "UTF-8")
        } catch (ignored: UnsupportedEncodingException) {
            return value
        } catch (ignored: IllegalArgumentException) {
            value
        }
    }

    /**
     * True only when java.net.URL can build it, which needs a protocol it knows, such as http.
     */
    fun isUrl(value: String?): Boolean {
        if (value.isNullOrEmpty()) {
            return false
        }
        return try {
            URL(value)
            true
        } catch (ignored: Throwable) {
            false
        }
    }

}
