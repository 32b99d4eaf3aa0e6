/*
 * Fetches an age range from the Samsung Galaxy Store. It first requires the store package and a
 * provider version meta-data value of at least 1, then calls the provider method
 * getAgeSignalResult. A result_code of 0 turns the bundle into an AgeRangeResponseImpl through
 * fromBundle, and any other code becomes an ApiException.
 */
package games.my.mrgs.age.gate.internal

import android.content.pm.PackageManager
import android.content.Context
import android.net.Uri
import games.my.mrgs.age.gate.internal.exceptions.AgeRangeApiException
import games.my.mrgs.age.gate.internal.exceptions.ApiException

internal suspend fun SamsungAgeGate.requestAgeRangeResult(context: Context): AgeRangeResponseImpl {
    try {
        val applicationInfo =
            context.packageManager.getApplicationInfo("com.sec.android.app.samsungapps", PackageManager.GET_META_DATA)
        // Missing meta-data gives null and a missing key gives 0f, so both are rejected as
        // outdated; for example, 0.9 fails and 1.0 passes.
        applicationInfo.metaData?.getFloat("com.sec.android.app.samsungapps.AccountabilityActProvider.version", 0f)
            .let { version ->
                if (version == null || version < 1f) {
                    throw AgeRangeApiException(
                        ResponseStatus.PLAY_STORE_VERSION_OUTDATED.code,
                        "Samsung Galaxy Store version must be 4.6.03.1 or higher",
                    )
                }
            }
    } catch (e: PackageManager.NameNotFoundException) {
        // Reached only when the store package is not installed; the AgeRangeApiException above is
        // not caught here and propagates as is.
        throw AgeRangeApiException(
            ResponseStatus.PLAY_STORE_NOT_FOUND.code,
            "Samsung Galaxy Store is not found: ${e.message}",
        )
    }

    // A null bundle is treated as an error rather than as an empty response.
    val contentProviderResult =
        callAsync(
            contentResolver = context.contentResolver,
            uri = Uri.parse("content://com.sec.android.app.samsungapps.provider.ASAA/settings"),
            method = "getAgeSignalResult",
        )
            ?: throw IllegalArgumentException("Couldn't request age range, cause: response is null")

    // A missing result_code defaults to 1, so a bundle without it counts as an error. The message
    // falls back to "unknown error".
    val resultCode = contentProviderResult.getInt("result_code", 1)
    if (resultCode != 0) {
        val errorMessage = contentProviderResult.getString("result_message", "unknown error")
        throw ApiException(resultCode, errorMessage)
    }

    return AgeRangeResponseImpl { fromBundle(contentProviderResult) }
}
