/*
 * Provides a device id read from the open_udid_cache preferences, but only when the class checked
 * by isMrgsInstalled exists. Both that check and the preferences are resolved lazily, once.
 * getOrRequest is the only writer of cachedIdInfo. Until it succeeds, getIdLast returns null and
 * isLimitAdTracking reports true.
 */
package com.braviria.internal

import android.content.Context
import android.content.SharedPreferences

import com.braviria.internal.identifier.IdProvider
import com.braviria.internal.identifier.IdProvider.IdInfo

import kotlinx.coroutines.withContext

/**
 * Implementation of [IdProvider], which provides device id used by MRGS
 */
internal class OpenUdidProvider(private val context: Context) : IdProvider {

    @Volatile
    private var cachedIdInfo: IdInfo? = null

    private val prefs = lazy { getPreferences() }

    private fun getPreferences(): SharedPreferences {
        return context.getSharedPreferences("open_udid_cache", Context.MODE_PRIVATE)
    }

    private val mrgsAvailable = lazy { isMrgsInstalled() }

    private companion object {

        fun isMrgsInstalled(): Boolean {
            return ReflectionUtils.classExists("games.my.mrgs.MRGService")
        }
    }

    override val isLimitAdTracking: Boolean
        get() = cachedIdInfo?.isLimitAdTracking ?: true

    override fun getIdLast(): String? = cachedIdInfo?.id

    override suspend fun getOrRequest(): IdInfo? {
        // Without that class nothing ever assigns cachedIdInfo, so this branch returns null.
        return if (!mrgsAvailable.value) {
            cachedIdInfo
        } else {
            withContext(AppExecutors.mainDispatcher.value) {
                return@withContext try {
                    // A missing openUdid key gives an IdInfo with an empty id and limit tracking
                    // false.
                    cachedIdInfo = IdInfo(prefs.value.getString("openUdid", "") ?: "", false)
                    return@withContext cachedIdInfo
                } catch (e: Exception) {
                    ErrorReporter.CORE.report(e) { "Couldn't request MRGS device id" }
                    return@withContext null
                }
            }
        }
    }

    override val isAvailable: Boolean
        get() = mrgsAvailable.value
}
