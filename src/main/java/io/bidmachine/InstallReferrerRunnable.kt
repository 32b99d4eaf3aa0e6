/*
 * Background task that runs after an install referrer connection reports a response code. On code
 * 0 it reads the referrer details, converts them through InstallInfoProvider, and, if any field
 * holds data, stores the result on the provider and writes it to preferences with ActionFunction
 * mode 1. The connection is ended for every response code, even when a Throwable is caught while
 * reading.
 */
package io.bidmachine

import android.content.Context
import androidx.datastore.preferences.protobuf.j1_2
import com.android.installreferrer.api.InstallReferrerClient
import io.bidmachine.internal.BackgroundTask
import io.bidmachine.util.PreferenceUtils
import io.ktor.client.plugins.api.d_2
import network.http.Log2

class InstallReferrerRunnable(
    @JvmField val callback: InstallReferrerStateCallback,
    @JvmField val responseCode: Int
) : BackgroundTask {

    override fun execute() {
        // The callback's holder is expected to carry the client in c, the provider in d and a
        // Context in b, and each cast throws if it does not.
        val holder = callback.holder as d_2
        val connection = holder.c as InstallReferrerClient
        val installInfoProvider = holder.d as InstallInfoProvider
        // 0 is InstallReferrerResponse.OK
        if (responseCode == 0) {
            try {
                val details = connection.installReferrer
                val info = installInfoProvider.toInstallInfo(details)
                // A referrer without any data is neither kept nor stored
                val isEmpty = info.referrerUrl == null && info.installVersion == null &&
                    (info.referrerClickSec == null || info.referrerClickSec == 0L) &&
                    (info.beginSec == null || info.beginSec == 0L) &&
                    (info.referrerClickServerSec == null || info.referrerClickServerSec == 0L) &&
                    (info.beginServerSec == null || info.beginServerSec == 0L) &&
                    info.isGooglePlayInstant == null
                if (!isEmpty) {
                    installInfoProvider.installInfo = info
                    PreferenceUtils.edit(j1_2.a(holder.b as Context), ActionFunction(info, 1))
                }
            } catch (throwable: Throwable) {
                Log2.logWarningThrowable(throwable)
            }
        }
        connection.endConnection()
    }
}
