package com.braviria.internal

import android.content.Context
import java.io.File

/**
 * The folder that holds the messages waiting to be sent, created when missing.
 */
internal class CacheDirectoryProvider(private val context: Context) : () -> File {
    override fun invoke(): File =
        File(context.getDir("braviria", Context.MODE_PRIVATE), "queue").apply { if (!exists()) mkdirs() }
}
