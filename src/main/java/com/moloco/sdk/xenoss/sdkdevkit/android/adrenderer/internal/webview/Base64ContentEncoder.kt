/*
 * Encodes content as Base64 without '=' padding, after stripping common indentation.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.util.Base64

internal class Base64ContentEncoder : AgreementManager {
    override fun encode(content: String): String =
        Base64.encodeToString(content.trimIndent().toByteArray(), Base64.NO_PADDING)
}
