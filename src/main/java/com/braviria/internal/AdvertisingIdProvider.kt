/*
 * Supplies the advertising ID through IdProvider and caches the last result in idInfo. The Play
 * Services check runs once, lazily. getOrRequest fetches the ID on the io dispatcher via
 * GaidRequestLambda only while services are available and nothing is cached; otherwise it returns
 * the cached value, which stays null without services.
 */
package com.braviria.internal

import android.content.Context
import com.braviria.internal.identifier.IdProvider
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import kotlinx.coroutines.withContext

internal class AdvertisingIdProvider(
    val context: Context
) : IdProvider {

    @Volatile
    var idInfo: IdProvider.IdInfo? = null

    override val isAvailable get() = availability.value

    private val availability = lazy {
        isGoogleServiceAvailable()
    }

    override fun getIdLast() = idInfo?.id

    /**
     * With no ID cached yet, tracking counts as limited.
     */
    override val isLimitAdTracking get() = idInfo?.isLimitAdTracking ?: true

    override suspend fun getOrRequest() = when (availability.value && idInfo == null) {
        true -> requestGaid()
        false -> idInfo
    }

    private suspend fun requestGaid(): IdProvider.IdInfo? = withContext(
        AppExecutors.ioDispatcher.value,
        GaidRequestLambda(this@AdvertisingIdProvider)
    )

    /**
     * Needs both the identifier class on the classpath and a SUCCESS result; any Throwable is
     * logged and yields false.
     */
    fun isGoogleServiceAvailable() = try {
        ReflectionUtils.classExists("com.google.android.gms.ads.identifier.AdvertisingIdClient") &&
                GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) ==
                ConnectionResult.SUCCESS
    } catch (t: Throwable) {
        ErrorReporter.CORE.log { notAvailableMessage(t) }
        false
    }

    fun notAvailableMessage(cause: Throwable) = "GAID is not available: cause: $cause"
}
