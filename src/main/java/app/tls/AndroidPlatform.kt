/*
 * Chooses TLS socket adapters for Android and hands socket configuration and ALPN protocol lookup
 * to the first adapter in the list that matches a given socket. The adapter list is built once per
 * instance and keeps only adapters that report support. Certificate chain cleaning uses
 * X509TrustManagerExtensions when its constructor accepts the trust manager, and otherwise falls
 * back to the superclass. Cleartext checks go to the platform's NetworkSecurityPolicy.
 */
package app.tls

import adapters.Api29SocketAdapter
import adapters.Conscrypt
import adapters.OpenSslSocketAdapter
import adapters.PlatformSocketFactory
import adapters.ReflectionSocketAdapter
import adapters.TrustManagerExtensionsChainCleaner
import android.annotation.SuppressLint
import android.net.http.X509TrustManagerExtensions
import android.os.Build
import android.security.NetworkSecurityPolicy
import certs.CertificateChainCleaner
import javax.net.ssl.SSLSocket
import javax.net.ssl.X509TrustManager
import okhttp3.Protocol

internal class AndroidPlatform : TlsPlatform() {
    companion object {
        val ENABLED = TlsPlatform.Companion.isAndroid() && Build.VERSION.SDK_INT >= 29
    }

    /**
     * Order matters because lookups use find, which returns the first match, so the API 29
     * adapter, when present, wins over the reflection-based ones.
     */
    private val supportedProviders = listOfNotNull(
        if (TlsPlatform.Companion.isAndroid() && Build.VERSION.SDK_INT >= 29) {
            Api29SocketAdapter()
        } else {
            null
        },
        ReflectionSocketAdapter(PlatformSocketFactory.factory),
        ReflectionSocketAdapter(OpenSslSocketAdapter.factory),
        ReflectionSocketAdapter(Conscrypt.factory)
    )
        .filter { it.isSupported() }

    override fun buildCertificateChainCleaner(trustManager: X509TrustManager): CertificateChainCleaner {
        // Construction failing with IllegalArgumentException yields null, which sends the call to
        // the superclass cleaner below.
        val trustManagerExtensions = try {
            X509TrustManagerExtensions(trustManager)
        } catch (exception: IllegalArgumentException) {
            null
        }
        return if (trustManagerExtensions != null) {
            TrustManagerExtensionsChainCleaner(trustManager, trustManagerExtensions)
        } else {
            super.buildCertificateChainCleaner(trustManager)
        }
    }

    override fun configureTlsSocket(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        // If no adapter matches the socket, nothing is configured.
        supportedProviders.find { it.matchesSocket(sslSocket) }?.configureTlsSocket(sslSocket, hostname, protocols)
    }

    /**
     * Returns null when no adapter matches the socket.
     */
    override fun selectProtocol(sslSocket: SSLSocket): String? =
        supportedProviders.find { it.matchesSocket(sslSocket) }?.getSelectedProtocol(sslSocket)

    @SuppressLint("NewApi")
    override fun isCleartextPermitted(hostname: String) =
        NetworkSecurityPolicy.getInstance().isCleartextTrafficPermitted(hostname)
}
