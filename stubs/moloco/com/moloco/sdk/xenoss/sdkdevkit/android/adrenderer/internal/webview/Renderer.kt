// Stand-in for the Moloco SDK's renderer settings and content contracts that the held web view
// container and readers use.
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

/** Close and skip buttons are this many dp square. */
internal const val defaultButtonSize = 48

internal fun interface HtmlSource {
    fun read(fileName: String): String
}

internal fun interface AgreementManager {
    fun encode(content: String): String
}
