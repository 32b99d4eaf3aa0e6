package games.my.mrgs.internal.api

import app.tornerio.MrgsCrypto
import com.google.android.play.core.integrity.g
import games.my.mrgs.MRGSLog

/**
 * Asks each known host in turn and keeps the first one that answers as the current host.
 */
internal class PingRoutine(private val provider: HostProvider) {

    operator fun invoke() {
        for (host in HostProvider.HOST_LIST) {
            try {
                val builder = RequestBuilder()
                builder.setUrl("https://$host/")
                val response = g(13, provider.client, builder.build()).I()
                MRGSLog.d("HostProvider: $host answered ${response.statusCode}")
                provider.currentHost = host
                MrgsCrypto.putUserDefaultString("core.current_host", host)
                MrgsCrypto.putUserDefaultLong(System.currentTimeMillis(), "core.current_host_timestamp")
                return
            } catch (e: Exception) {
                MRGSLog.d("HostProvider: $host is unreachable: $e")
            }
        }
    }
}
