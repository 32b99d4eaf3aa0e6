package com.drabenex.xmediator.core.infrastructure.api.interceptors

import android.app.Activity
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.utils.HostSupplier
import java.util.zip.GZIPInputStream
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import xmediatorserver.MediationServer
import testsupport.awaitMain
import testsupport.startMediation

/**
 * The SDK's own HTTP client: its interceptors add the SDK headers, compress what it posts, keep the
 * hosts the server names, and hold back waterfall requests of a placement the server paces.
 */
@RunWith(RobolectricTestRunner::class)
class SdkHttpClientTest {
    private lateinit var baseUrl: String
    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()

    @Before
    fun initialize() {
        baseUrl = MediationServer.start()
        HostSupplier.host = baseUrl
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        startMediation(activity, 60_000)
    }

    @After
    fun restoreCrashHandler() = Thread.setDefaultUncaughtExceptionHandler(crashHandler)

    @Test
    fun requestsCarryTheSdkHeadersAndTheServersHostsAreKept() {
        var sent: Request? = null
        val client = DependencyContainer.httpClient.newBuilder()
            .addNetworkInterceptor { chain -> chain.proceed(chain.request().also { sent = it }) }
            .build()
        val body = """{"placement":"p"}"""
        client.newCall(Request.Builder().url(baseUrl + "xmediator/events").post(body.toRequestBody("application/json".toMediaType())).build())
            .execute().use { assertEquals(200, it.code) }

        val request = sent!!
        // The app key "org-app" is the organization's id and the app's.
        val (org, app) = DependencyContainer.initializer.state.appKey!!.split("-", limit = 2)
        assertEquals(app, request.header("x3m-app-id"))
        assertEquals(org, request.header("x3m-org-id"))
        assertEquals("android", request.header("x3m-platform"))
        assertEquals(DependencyContainer.sessionManager.session.id, request.header("x3m-session-id"))
        assertTrue(request.header("x3m-xifa")!!.isNotEmpty())
        assertEquals("gzip", request.header("Content-Encoding"))
        val buffer = Buffer().also { request.body!!.writeTo(it) }
        assertEquals(body, GZIPInputStream(buffer.inputStream()).reader().readText())
        assertTrue(MediationServer.calls.contains("events $body"))

        val host = "https://" + baseUrl.removePrefix("http://").removeSuffix("/")
        await { DependencyContainer.hostStatusService.hostService.getHosts() == listOf(host) }
    }

    @Test
    fun aPacedPlacementIsAnsweredWithoutTheServer() {
        var served = 0
        // Stands in for a server that asks to pace the placement for a minute.
        val pacingServer = Interceptor { chain ->
            served++
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(204).message("")
                .header("x3m-pacing", "60000").header("x3m-placement-id", "paced-placement")
                .body("".toResponseBody(null)).build()
        }
        val client = DependencyContainer.httpClient.newBuilder().addInterceptor(pacingServer).build()
        fun waterfall(placementId: String) = client.newCall(
            Request.Builder().url(baseUrl + "xmediator/waterfall").header("x3m-placement-id", placementId)
                .post("{}".toRequestBody("application/json".toMediaType())).build()
        ).execute().use { it.code }

        assertEquals(204, waterfall("paced-placement"))
        assertEquals(801, waterfall("paced-placement"))
        assertEquals(1, served)
        assertEquals(204, waterfall("other-placement"))
        assertEquals(2, served)
    }

    private fun await(condition: () -> Boolean) = awaitMain(60_000, { "Timed out" }, condition)
}
