package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertNull
import org.junit.Test

/** A logo that can't be fetched leaves the row without an image; the failure isn't thrown. */
class OkHttpImageDownloaderTest {
    @Test(timeout = 10_000)
    fun aFailedCallGivesNoImage() {
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            val image = runBlocking { OkHttpImageDownloader(OkHttpClient(), InMemoryImagesRepository).getImage("http://unknown.invalid/x.png").first() }
            assertNull(image)
            Thread.sleep(200)
            assertNull(crashes.firstOrNull())
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
    }
}
