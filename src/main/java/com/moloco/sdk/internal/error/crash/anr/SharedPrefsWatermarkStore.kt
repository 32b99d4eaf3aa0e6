/*
 * Keeps the ANR watermark as a Long in a private SharedPreferences file. The value is read fresh
 * on every get. It is written synchronously, and only when the new value is higher than the stored
 * one.
 */
package com.moloco.sdk.internal.error.crash.anr

import android.content.Context
import android.content.SharedPreferences

/**
 * Watermark store backed by a named [android.content.SharedPreferences] file.
 */
internal class SharedPrefsWatermarkStore(
    private val context: Context,
) : WatermarkStore {

    /**
     * Returns 0 when nothing has been stored yet.
     */
    override var watermark: Long
        get() = prefs().getLong(KEY_WATERMARK_MS, 0L)
        set(value) {
            // Only an advancing value is committed.
            if (value > watermark) {
                // commit writes before returning, so the new value is in place before scan moves
                // to the next record.
                prefs().edit().putLong(KEY_WATERMARK_MS, value).commit()
            }
        }

    private fun prefs(): SharedPreferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    internal companion object {
        private const val PREFS_NAME = "moloco_crash_reporting"
        private const val KEY_WATERMARK_MS = "anr_watermark_ms"
    }
}
