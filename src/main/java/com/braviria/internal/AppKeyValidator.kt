/*
 * Rejects a malformed app key by throwing AppKeyException. A valid key has at least nine
 * characters, starts with "v01" then "p01", and ends in a two-digit check sum of everything before
 * it.
 */
package com.braviria.internal

import java.util.zip.CRC32

internal object AppKeyValidator {

    fun validateAppKey(appKey: String) {
        if (appKey.isEmpty()) {
            throw AppKeyException("App key cannot be empty.", null)
        }
        if (appKey.length < 9) {
            throw AppKeyException("App key has invalid length", null)
        }
        val version = appKey.substring(0, 3)
        val platform = appKey.substring(3, 6)
        if (version != "v01" || platform != "p01") {
            throw AppKeyException("Invalid version or platform in AppKey: $appKey")
        }
        try {
            val body: String = appKey.substring(0, appKey.length - 2)
            val checkSumString = appKey.substring(appKey.length - 2, appKey.length)
            // The check sum is parsed and computed, and the two values must match.
            val checkSum = checkSumString.toInt()
            // The body includes the v01p01 prefix. If its CRC32 were 3141592653, computed is 53
            // and the key must end in "53". A computed 5 matches "05", since toInt ignores the
            // leading zero.
            val computed = CRC32().apply {
                update(body.toByteArray())
            }.value % 100
            if (checkSum.toLong() != computed) {
                throw AppKeyException("Invalid check sum in AppKey: $appKey")
            }
        } catch (e: NumberFormatException) {
            throw AppKeyException("Couldn't check sum for app key: $appKey", e)
        }
    }
}
