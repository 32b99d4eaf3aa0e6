package com.moloco.sdk.internal.error.crash

import com.moloco.sdk.acm.http.getClient
import com.moloco.sdk.internal.error.crash.data.CrashReportRepositoryImpl
import com.moloco.sdk.internal.error.crash.data.ReportState
import com.moloco.sdk.internal.error.crash.data.local.CrashReportDb
import com.moloco.sdk.internal.error.crash.data.local.CrashReportLocalDataSourceImpl
import com.moloco.sdk.internal.error.crash.data.network.CrashReportNetworkDataSourceImpl
import com.moloco.sdk.internal.error.crash.delivery.DeliveryOutcome
import com.moloco.sdk.internal.error.crash.delivery.SendPendingCrashReportsUseCaseImpl
import com.moloco.sdk.internal.error.crash.model.CrashMetadata
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CrashReportDeliveryTest {
    private var status = 200
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/api/1/envelope/") { exchange ->
            exchange.requestBody.readBytes()
            if (status == 429) exchange.responseHeaders.add("Retry-After", "120")
            exchange.sendResponseHeaders(status, -1)
            exchange.close()
        }
        start()
    }
    private val url = "http://127.0.0.1:${server.address.port}/api/1/envelope/"
    private val dao = CrashReportDb.getDatabase(RuntimeEnvironment.getApplication()).getDao()
    private val now = 1_700_000_000_000L
    private val tunables = CrashReportingTunables.DEFAULT.copy(maxStoredReports = 2, maxFramesPerStack = 5, maxReportChars = 6_000)
    private val repository = CrashReportRepositoryImpl(CrashReportLocalDataSourceImpl(dao)) { tunables }
    private val metadata = CrashMetadata(
        "3.5.0", "app.id", "App", "1.0", "1", "0", "model", "maker", "arm64", 8, 1L, 1L, false,
        "15", "build", "35", null, null, null, "en-US", "false", "1",
    )

    @After
    fun stop() = server.stop(0)

    private fun store(message: String, endpoint: String = url): Long {
        val report = CrashReportBuilder { tunables }.createReport(IllegalStateException(message), Thread.currentThread(), metadata, now)
        return (repository.createReport(report, "1.0", endpoint, now) as ReportState.Waiting).delayMs
    }

    private fun send(): List<DeliveryOutcome> = runBlocking {
        SendPendingCrashReportsUseCaseImpl(repository, CrashReportNetworkDataSourceImpl(getClient()), { "1.0" }, { now }, tunables = { tunables })
            .sendAllPending("test")
    }

    @Test
    fun reportsAreStoredWithinLimitsAndSentByServerAnswer() {
        // The database outlives a test; a negative count empties it.
        dao.deleteOldest(-1)
        val oversized = CrashReportBuilder { tunables }.createReport(IllegalStateException("x".repeat(8_000)), Thread.currentThread(), metadata, now)
        assertTrue(repository.createReport(oversized, "1.0", url, now) is ReportState.Completed)
        store("first")
        store("second")
        store("third")
        assertEquals(2, dao.count())

        status = 429
        val deferred = send().single() as DeliveryOutcome.Deferred
        assertEquals(now + 120_000, deferred.notBeforeMs)
        assertEquals(2, dao.count())

        runBlocking { dao.getSummaries() }.forEach { runBlocking { dao.updateNotBefore(it.rowId, 0) } }
        status = 200
        assertEquals(listOf(DeliveryOutcome.Delivered, DeliveryOutcome.Delivered), send())
        assertEquals(0, dao.count())

        store("rejected")
        status = 400
        assertEquals("api_error", (send().single() as DeliveryOutcome.Failed).reason())
        store("nowhere", endpoint = "")
        assertEquals("bad_url", (send().single() as DeliveryOutcome.Failed).reason())
        assertEquals(0, dao.count())
    }
}
