/*
 * Extends NetworkOkHttp to log connection events for POST requests made while diagnostics are
 * active. setActive(true) rebuilds the shared client once, with this object as its event-listener
 * factory. httpPOST then marks each new request with a POSTDiagnosticsRequest tag, and create
 * gives tagged calls the logging listener and all other calls EventListener.NONE.
 */
package com.sellevan.common

import com.DRATATIA.Log
import com.DRATATIA.net.NetworkOkHttp
import com.DRATATIA.net.NetworkRequest
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.OkHttpClient
import okhttp3.Protocol

internal class NetworkDiagnostics : NetworkOkHttp(), EventListener.Factory {
    inner class POSTDiagnosticsRequest(url: String, size: Long, body: ByteArray) : NetworkOkHttp.POSTRequest(url, size, body)
    {
        /**
         * The tag, keyed by this class, is how create recognizes the request.
         */
        init {
            m_request_builder.tag(POSTDiagnosticsRequest::class.java, this)
        }
    }

    private val DIAGNOSTICS_LISTENER = DiagnosticsEventsListener()

    private var m_listener_installed = false
    @Volatile private var m_active = false

    /**
     * OkHttp asks the factory for a listener once per call. Class.cast passes a missing tag
     * through as null, which selects NONE.
     */
    override fun create(call: Call): EventListener {
        val request = call.request()
        val tag = POSTDiagnosticsRequest::class.java.cast(request.tag(POSTDiagnosticsRequest::class.java))

        return if (tag != null) { DIAGNOSTICS_LISTENER } else { EventListener.NONE }
    }

    override fun httpPOST(url: String, size: Long, body: ByteArray): NetworkRequest?
    {
        return if (m_active)
            POSTDiagnosticsRequest(url, size, body)
        else
            super.httpPOST(url, size, body)
    }

    @Synchronized fun setActive(active: Boolean)
    {
        if (active && !m_listener_installed)
        {
            val builder: OkHttpClient.Builder = m_client.newBuilder()
            builder.eventListenerFactory(this)
            m_client = builder.build()
            m_listener_installed = true
        }

        m_active = active
    }

    /**
     * Logs DNS, connect and TLS handshake events at info level under the "net" tag. All other
     * events keep the default no-op behaviour.
     */
    inner class DiagnosticsEventsListener : EventListener()
    {
        override fun connectFailed(
            call: Call, address: InetSocketAddress, proxy: Proxy,
            protocol: Protocol?, ioe: IOException
        ) {
            logEvent(call, "connectFailed $address $proxy $protocol $ioe")
        }

        override fun connectStart(call: Call, address: InetSocketAddress, proxy: Proxy) {
            logEvent(call,"connectStart $address proxy: $proxy")
        }

        override fun dnsEnd(call: Call, hostname: String, addresses: List<InetAddress>) {
            logEvent(call,"dnsEnd $hostname -> $addresses")
        }

        override fun dnsStart(call: Call, hostname: String) {
            logEvent(call,"dnsStart $hostname")
        }

        override fun secureConnectEnd(call: Call, handshake: Handshake?) {
            logEvent(call,"secureConnectEnd $handshake")
        }

        override fun secureConnectStart(call: Call) {
            logEvent(call,"secureConnectStart")
        }

        private fun logEvent(call: Call, message: String) {
            Log.i("net", "*** $message")
        }

    }
}
