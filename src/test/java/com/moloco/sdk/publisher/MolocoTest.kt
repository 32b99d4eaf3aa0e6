package com.moloco.sdk.publisher

import android.util.Base64
import android.view.View
import org.robolectric.RuntimeEnvironment
import com.moloco.sdk.internal.error.crash.data.local.CrashReportDb
import com.moloco.sdk.internal.services.DataStoreService
import com.moloco.sdk.publisher.init.MolocoInitParams
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MolocoTest {
    private fun <T> await(what: () -> T?): T {
        repeat(500) {
            ShadowLooper.idleMainLooper()
            what()?.let { return it }
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }

    @Test
    fun adBidIsCapturedAndItsCrashIsStored() {
        val captured = LinkedBlockingQueue<String>()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/capture") { exchange ->
                captured.add(exchange.requestBody.readBytes().decodeToString())
                exchange.sendResponseHeaders(204, -1)
                exchange.close()
            }
            start()
        }
        // An earlier test's handlers may chain back to the SDK's; its crash handler starts a chain of its own.
        val crashHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(null)
        try {
            val context = RuntimeEnvironment.getApplication()
            var status: MolocoInitStatus? = null
            Moloco.initialize(MolocoInitParams(context, "app-key"), { status = it })
            assertEquals(Initialization.SUCCESS, await { status }.initialization)

            var token: String? = null
            Moloco.getBidToken("unit", context) { bidToken, _ -> token = bidToken }
            val sessionId = JSONObject(String(Base64.decode(await { token }, Base64.NO_WRAP))).getString("session_id")
            val stored = await { runBlocking { DataStoreService.get(context).load("bid_session_store") } }
            assertEquals(sessionId, JSONObject(stored).getString("sessionId"))

            var ad: InterstitialAd? = null
            Moloco.createInterstitial(null, "unit", null) { created, _ -> ad = created }
            val bid = JSONObject().put("id", "imp-1").put("adm", "<p>ad</p>")
                .put("ext", JSONObject().put("capture_url", "http://127.0.0.1:${server.address.port}/capture"))
            val crash = runCatching {
                ad!!.load(bid.toString(), object : AdLoad.Listener {
                    override fun onAdLoadSuccess(ad: MolocoAd) = throw IllegalStateException("listener failed")
                    override fun onAdLoadFailed(error: MolocoAdError) = Unit
                })
            }.exceptionOrNull()!!
            assertEquals(bid.toString(), JSONObject(captured.poll(5, TimeUnit.SECONDS)!!).getString("raw_bid_response"))

            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
            val row = runBlocking { CrashReportDb.getDatabase(context).getDao().getSummaries() }.single()
            val report = runBlocking { CrashReportDb.getDatabase(context).getDao().getById(row.rowId) }!!
            val exception = JSONObject(report.reportJson).getJSONObject("exception").getJSONArray("values").getJSONObject(0)
            assertEquals("IllegalStateException", exception.getString("type"))
            assertTrue(ad!!.isLoaded)

            var shown = false
            ad!!.show(object : InterstitialAdShowListener {
                override fun onAdShowSuccess(ad: MolocoAd) { shown = true }
                override fun onAdShowFailed(error: MolocoAdError) = Unit
                override fun onAdHidden(ad: MolocoAd) = Unit
                override fun onAdClicked(ad: MolocoAd) = Unit
            })
            val screen = Robolectric.buildActivity(MolocoAdActivity::class.java, shadowOf(context).nextStartedActivity).setup().get()
            ShadowLooper.idleMainLooper()
            val views = ArrayList<View>()
            screen.window.decorView.findViewsWithText(views, "close", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
            views.single().performClick()
            assertTrue(shown && screen.isFinishing)
        } finally {
            server.stop(0)
            Thread.setDefaultUncaughtExceptionHandler(crashHandler)
        }
    }
}
