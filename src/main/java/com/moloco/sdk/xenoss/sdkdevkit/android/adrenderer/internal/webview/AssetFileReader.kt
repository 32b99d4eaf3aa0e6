/*
 * Reads a whole asset file as text; a missing file throws IOException.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.webview

import android.content.Context
import java.io.IOException

internal class AssetFileReader(private val context: Context) : HtmlSource {
    @Throws(IOException::class)
    override fun read(fileName: String): String =
        context.assets.open(fileName).bufferedReader().use { it.readText() }
}
