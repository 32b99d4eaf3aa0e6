/*
 * Asks PackageManager for the signing certificates of the app's own package and hashes each one
 * with a single reused SHA-1 MessageDigest.
 */
package app.signing

import android.content.Context
import android.content.pm.PackageManager
import android.util.Base64
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object AppSignatureHelper {
    // Base64 SHA-1 digests of the app's signing certificates, joined by ':'; empty on failure.
    @JvmStatic
    fun getSignatureSha1(ctx: Context): String {
        try {
            val packageInfo = ctx.packageManager.getPackageInfo(
                ctx.packageName, PackageManager.GET_SIGNATURES
            )
            val signatures = packageInfo.signatures
            val calculatedSignature = StringBuilder()
            val messageDigest = MessageDigest.getInstance("SHA1")
            for (signature in signatures!!) {
                messageDigest.update(signature.toByteArray())
                // digest() resets the MessageDigest, so each certificate is hashed on its own
                // rather than cumulatively with the earlier ones.
                calculatedSignature.append(Base64.encodeToString(messageDigest.digest(), Base64.DEFAULT)).append(":")
            }
            if (calculatedSignature.isNotEmpty()) {
                // Drops the trailing ':'. With no signatures the builder stays empty and is
                // returned unchanged.
                calculatedSignature.setLength(calculatedSignature.length - 1)
            }
            return calculatedSignature.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            return ""
        } catch (e: NoSuchAlgorithmException) {
            return ""
        }
    }
}
