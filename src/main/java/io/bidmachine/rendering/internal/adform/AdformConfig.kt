/*
 * Holds an asset reader and the application context taken from the given context.
 */
package io.bidmachine.rendering.internal.adform

import android.content.Context
import io.bidmachine.rendering.AssetFileReader

internal class AdformConfig(context: Context, val repository: AssetFileReader) {
    val appContext: Context = context.applicationContext
}
