/*
 * One object that serves several callback interfaces, with d_3 as the target each callback casts
 * and acts on. The mode c is only read by apply and accept; the other overrides ignore it and
 * always cast d_3 to one fixed type. In apply, mode 2 sends a gzip-compressed JSON POST and turns
 * the outcome into an HttpResponse of status, redirect URL and wait time, while any other mode
 * walks a Cursor and records each row as a dropped event. In accept, modes 5 and 6 handle the CCPA
 * and COPPA flags and any other mode reports the GDPR status.
 */
package com.applovin.exoplayer2.m

import android.database.Cursor
import android.net.Uri
import android.util.Log
import android.view.Display
import android.webkit.WebView
import ccpa.CcpaChecker
import cct.CctTransportBackend
import cctmodel.LogResponse
import com.facebook.login.LoginClient
import com.google.android.datatransport.runtime.firebase.transport.LogEventDropped
import com.google.firebase.encoders.EncodingException
import com.unity3d.services.core.webview.bridge.WebViewBridgeInterface
import device.OpenUdidHolder
import app.gdpr.coppa.SqlQueryHelper
import games.my.mrgs.MRGSDevice
import games.my.mrgs.gdpr.MRGSGDPR
import games.my.mrgs.gdpr.internal.ComplianceInfo
import games.my.mrgs.utils.optional.Consumer
import jsonencoding.JsonEncoderContext
import logging.Logging
import preferences.PreferenceStore
import webmessage.WebMessageBridge
import webmessage.WebViewBridgeInvocation
import webreply.ResultCallback
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

// One callback object for several interfaces: c selects the behaviour, d_3 is the object it acts on.
class p(
    @JvmField val d_3: Any?,
    @JvmField val c: Int
) : m_2.b_2.a_2, MRGSDevice.CallbackOpenUDID, LoginClient.c_2, WebMessageBridge.Listener,
    Consumer<ComplianceInfo?>, SqlQueryHelper.RowMapper {
    /**
     * Mode 2 returns its HttpResponse from inside the branch; any other mode falls through to the
     * final return, which yields null.
     */
    override fun apply(o: Any?): Any? {
        when (c) {
            2 -> {
                val cctTransportBackend = d_3 as CctTransportBackend
                val request = o as CctTransportBackend.HttpRequest
                val url = request.url
                val LOG_TAG = Logging.getTag("CctTransportBackend")
                // Level 4 is Log.INFO, so the URL message is only formatted and logged when info
                // logging is enabled for this tag.
                if (Log.isLoggable(LOG_TAG, 4)) {
                    Log.i(
                        LOG_TAG,
                        String.format("Making request to: %s", url)
                    )
                }
                // openConnection does not connect yet; the connection opens when outputStream is
                // requested inside the try below, which is why connect and host-lookup failures
                // are caught there.
                val httpURLConnection = request.url.openConnection() as HttpURLConnection
                // The connect timeout is fixed at 30000 ms (30 s), while the read timeout comes
                // from the backend instance.
                httpURLConnection.connectTimeout = 30000
                httpURLConnection.readTimeout = cctTransportBackend.readTimeout
                // doOutput must be true before outputStream is requested, otherwise no request
                // body can be written.
                httpURLConnection.doOutput = true
                // Redirects are not followed automatically, so a 301, 302 or 307 reaches the check
                // below and is returned with its Location to the caller.
                httpURLConnection.instanceFollowRedirects = false
                httpURLConnection.requestMethod = "POST"
                httpURLConnection.setRequestProperty(
                    "User-Agent",
                    String.format("datatransport/%s android/", "3.1.8")
                )
                // The body is gzip-compressed below, matching this header, and Accept-Encoding
                // lets the server answer in gzip, which the 200 branch unpacks.
                httpURLConnection.setRequestProperty("Content-Encoding", "gzip")
                httpURLConnection.setRequestProperty("Content-Type", "application/json")
                httpURLConnection.setRequestProperty("Accept-Encoding", "gzip")
                val apiKey = request.apiKey
                // The key header is only added when the request carries a non-null key.
                apiKey?.let {
                    httpURLConnection.setRequestProperty("X-Goog-Api-Key", it)
                }
                try {
                    // Nested use blocks close the gzip stream first, writing its trailer, and then
                    // the connection stream, so the whole body is sent before responseCode is
                    // read.
                    httpURLConnection.outputStream.use { os ->
                        GZIPOutputStream(os).use { gzipOS ->
                            val dataEncoder = cctTransportBackend.dataEncoder
                            val payload = request.body
                            val writer = BufferedWriter(OutputStreamWriter(gzipOS))
                            val config = dataEncoder.config
                            // The encoder context is built from the encoder's configuration and
                            // writes JSON into the buffered writer that feeds the gzip stream.
                            val encoderContext = JsonEncoderContext(
                                writer,
                                config.objectEncoders,
                                config.valueEncoders,
                                config.fallbackEncoder,
                                config.ignoreNullValues
                            )
                            encoderContext.add(payload)
                            encoderContext.finish()
                            // The flush is needed because the use blocks close only the gzip and
                            // connection streams, not this writer, so text still held in its
                            // buffer would never reach gzipOS.
                            encoderContext.writer.flush()
                        }
                    }
                } catch (e: ConnectException) {
                    Logging.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
                    return CctTransportBackend.HttpResponse(500, null, 0L)
                } catch (e: UnknownHostException) {
                    Logging.error("CctTransportBackend", "Couldn't open connection, returning with 500", e)
                    return CctTransportBackend.HttpResponse(500, null, 0L)
                } catch (e: EncodingException) {
                    Logging.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
                    return CctTransportBackend.HttpResponse(400, null, 0L)
                } catch (e: IOException) {
                    Logging.error("CctTransportBackend", "Couldn't encode request, returning with 400", e)
                    return CctTransportBackend.HttpResponse(400, null, 0L)
                }
                // Reading responseCode waits for the server's reply; exceptions thrown from here
                // on are not caught and propagate out of apply.
                val responseCode = httpURLConnection.responseCode
                val TAG = Logging.getTag("CctTransportBackend")
                if (Log.isLoggable(TAG, 4)) {
                    Log.i(
                        TAG,
                        String.format(
                            "Status Code: %d",
                            responseCode
                        )
                    )
                }
                // Content-Type and Content-Encoding are only logged here; the 200 branch reads
                // Content-Encoding again to decide on decompression.
                val header = httpURLConnection.getHeaderField("Content-Type")
                Logging.debug(header, "CctTransportBackend", "Content-Type: %s")
                val contentEncoding = httpURLConnection.getHeaderField("Content-Encoding")
                Logging.debug(
                    contentEncoding,
                    "CctTransportBackend",
                    "Content-Encoding: %s"
                )
                // For 301, 302 or 307 the Location header becomes the redirect URL, and the wait
                // time is 0 because no body is read.
                return if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
                    val urlInString = httpURLConnection.getHeaderField("Location")
                    CctTransportBackend.HttpResponse(
                        responseCode,
                        URL(urlInString),
                        0L
                    )
                } else if (responseCode != 200) {
                    CctTransportBackend.HttpResponse(
                        responseCode,
                        null,
                        0L
                    )
                } else {
                    // The body is decompressed only when Content-Encoding is exactly "gzip"; the
                    // two use blocks close both the wrapper and the raw stream.
                    httpURLConnection.inputStream.use { inputStream ->
                        val inputStream1: InputStream =
                            if ("gzip" == httpURLConnection.getHeaderField("Content-Encoding")) {
                                GZIPInputStream(inputStream)
                            } else {
                                inputStream
                            }
                        inputStream1.use {
                            val reader =
                                BufferedReader(InputStreamReader(inputStream1))
                            // The parsed nextRequestWaitMillis becomes the third field, so a reply
                            // with a wait of 60000 gives HttpResponse(200, null, 60000).
                            val responseJson = LogResponse.fromJson(reader)

                            CctTransportBackend.HttpResponse(
                                responseCode,
                                null,
                                responseJson.nextRequestWaitMillis
                            )
                        }
                    }
                }
            }

            else -> {
                // Each row supplies an integer log id in column 0 and a backend name in column 1,
                // and is recorded as dropped with the reason MESSAGE_TOO_OLD; a fresh cursor
                // starts before its first row, so every row is visited.
                val hourlyPlayTimeTracker = d_3 as SqlQueryHelper
                val masterCursor = o as Cursor
                while (masterCursor.moveToNext()) {
                    val logId = masterCursor.getInt(0)
                    val backendName = masterCursor.getString(1)
                    hourlyPlayTimeTracker.recordLogEventDropped(
                        logId,
                        LogEventDropped.Reason.MESSAGE_TOO_OLD,
                        backendName
                    )
                }
            }
        }
        return null
    }

    /**
     * The mode c selects how the compliance result is handled; a null result is allowed in all
     * three modes.
     */
    override fun accept(o: ComplianceInfo?) {
        when (c) {
            5 -> {
                val gdprStatusLoader = d_3 as CcpaChecker
                val result = o
                // A null result stores nothing and leaves checked unchanged.
                if (result != null) {
                    gdprStatusLoader.checked = true
                    Log.d(
                        "MRGSGDPR",
                        "isUnderCCPA: " + result.underCcpa
                    )
                    val storage = gdprStatusLoader.storage
                    val underCcpa = result.underCcpa
                    // The CCPA flag is saved under the key "is_under_ccpa" through the store's
                    // editor and committed by apply.
                    val editor = storage.preferences().edit() as PreferenceStore.Editor
                    editor.putBoolean("is_under_ccpa", underCcpa)
                    editor.apply()
                }
            }

            6 -> {
                val gdprInstance = d_3 as Consumer<Boolean>
                val complianceInfo = o
                // A null result counts as not under COPPA, so the consumer receives false.
                val underCoppa = complianceInfo != null && complianceInfo.underCoppa
                Log.d("MRGSCOPPA", "isUnderCOPPA: $underCoppa")
                gdprInstance.accept(underCoppa)
            }

            else -> {
                // Here a null result is reported as true, meaning under GDPR, while a non-null
                // result passes its underGdpr value on.
                val onUpdateCallback = d_3 as MRGSGDPR.MRGSGDPRAsyncStatus
                val result = o
                Log.d("MRGSGDPR", "#checkIfUserGetsUnderGDPR result: $result")
                onUpdateCallback.onAsyncStatus(
                    if (result == null) true else result.underGdpr
                )
            }
        }
    }

    /**
     * The mode c is ignored; received is set even when udid is null, so it marks that the callback
     * ran, not that an id was obtained.
     */
    override fun result(udid: String?) {
        val rewardedAdWrapper = d_3 as OpenUdidHolder
        val userId = udid
        rewardedAdWrapper.udid = userId
        rewardedAdWrapper.received = true
    }

    override fun handleWebViewInvocation(
        webView: WebView?,
        invocation: WebViewBridgeInvocation?,
        uri: Uri?,
        enableLogging: Boolean,
        resultCallback: ResultCallback?
    ) {
        // The invocation is passed on unchanged to the bridge interface held in d_3; the mode c is
        // ignored.
        val webViewBridgeInterface = d_3 as WebViewBridgeInterface
        webViewBridgeInterface.onHandleInvocation(
            webView,
            invocation,
            uri,
            enableLogging,
            resultCallback
        )
    }

    override fun onDefaultDisplayChanged(display: Display?) {
        // d_3 is cast to a nullable type, so a null manager and the display are passed to m_2.a as
        // they are.
        val manager = d_3 as m_2?
        m_2.a(manager, display)
    }
}
