package com.weldedor.android.xmediator.core.debuggingsuite.shared.domain

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import kotlinx.coroutines.flow.Flow

/**
 * Fetches the networks' images that the suite's lists show; null when one can't be had.
 */
interface ImageDownloader {
    fun getImage(url: String): Flow<Bitmap?>

    fun getImageDrawable(url: String, context: Context): Flow<BitmapDrawable?>
}
