/*
 * Derives a device identifier by hashing the Android ID with MD5 and returning the digest as 32
 * uppercase hex characters, or an empty string when no Android ID is available or MD5 cannot be
 * obtained.
 */
package com.drabenex.xmediator.core.utils

import android.annotation.SuppressLint
import android.content.Context
import android.provider.Settings
import android.text.TextUtils
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale

internal class DeviceInformation(val context: Context) {

    @SuppressLint("HardwareIds")
    fun getDeviceId(): String {
        val androidId =
            Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )

        if (TextUtils.isEmpty(androidId)) return ""

        var md5 = ""
        try {
            val bytesOfMessage = androidId!!.toByteArray(Charsets.UTF_8)
            val md = MessageDigest.getInstance("MD5")
            val thedigest = md.digest(bytesOfMessage)
            val sb = StringBuilder()

            thedigest.forEach {
                // Masking with 0xFF turns the signed byte into 0..255, and the loop pads it to two
                // digits: byte -1 gives ff, and byte 10 gives a, which becomes 0a.
                var temp = Integer.toHexString(0xFF and it.toInt())
                while (temp.length < 2) {
                    temp = "0$temp"
                }
                sb.append(temp)
            }

            md5 = sb.toString()
        } catch (e: NoSuchAlgorithmException) {
            e.printStackTrace()
        }

        return md5.uppercase(Locale.ROOT)
    }
}
