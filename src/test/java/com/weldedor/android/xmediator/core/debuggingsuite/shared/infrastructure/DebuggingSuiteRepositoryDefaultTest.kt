package com.weldedor.android.xmediator.core.debuggingsuite.shared.infrastructure

import android.app.Activity
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import com.drabenex.xmediator.core.api.entities.InitResult
import com.drabenex.xmediator.core.di.DependencyContainer
import com.drabenex.xmediator.core.utils.HostSupplier
import com.weldedor.android.xmediator.core.debuggingsuite.loomit.abtests.infrastructure.HybridABTestRepository
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.ABTest
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.AdapterStatus
import com.weldedor.android.xmediator.core.debuggingsuite.shared.domain.model.InitializationStatus
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import xmediatorserver.MediationServer
import java.io.File
import testsupport.awaitMain
import testsupport.startMediation

/**
 * The Debugging Suite's own init: after the SDK has started, the suite sends the SDK's init request
 * to the server's debugging-suite call and keeps the networks of its answer, the same ones the
 * SDK's init answer named, and its mediator.
 */
@RunWith(RobolectricTestRunner::class)
class DebuggingSuiteRepositoryDefaultTest {
    private val crashHandler = Thread.getDefaultUncaughtExceptionHandler()

    @After
    fun restoreCrashHandler() = Thread.setDefaultUncaughtExceptionHandler(crashHandler)

    @Test
    fun suiteInitKeepsTheNetworksOfTheServersAnswer() {
        HostSupplier.host = MediationServer.start()
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val result = startMediation(activity)
        assertTrue(result.toString(), result is InitResult.Success)

        val repository = DependencyContainer.debuggingSuiteRepository
        repository.init()
        await { runBlocking { repository.getInitializationStatus().first() } == InitializationStatus.Succeeded }

        val partners = DependencyContainer.x3mNetworkRepository.value.getPartners().map { it.id }
        assertTrue(partners.isNotEmpty())
        assertEquals(partners.sorted(), DependencyContainer.networkRepository.value.list().map { it.id }.sorted())
        // The mediator of the answer (the SDK itself) and its networks' adapters are found in the app.
        val mediator = runBlocking { DependencyContainer.mediationService.value.getList() }.single()
        assertEquals(AdapterStatus.Successful("x3m", "1", "1.179.0"), mediator.adapterStatus)
        assertTrue(mediator.networks.toString(), mediator.networks.all { it is AdapterStatus.Successful })
        // The init's end opened the health check's gate, so the suite shows it.
        assertTrue(runBlocking { DependencyContainer.healthCheckService.value.isHealthCheckEnabled().first() })
    }

    /** The suite's init saves its A/B tests: each keeps its own default group, and each forced group stays. */
    @Test
    fun eachABTestKeepsItsDefaultAndForcedGroup() {
        val file = File.createTempFile("abtests", ".preferences_pb").apply { delete() }
        val repository = HybridABTestRepository(PreferenceDataStoreFactory.create { file })
        runBlocking {
            repository.save(listOf(ABTest(1, "one", "A", emptyList()), ABTest(2, "two", "B", emptyList())))
            repository.saveForceGroup(1, "B")
            repository.saveForceGroup(2, "A")
        }
        assertEquals(mapOf("1" to "A", "2" to "B"), repository.getDefaultGroups())
        assertEquals(mapOf("1" to "B", "2" to "A"), repository.getForcedGroups())
    }

    private fun await(condition: () -> Boolean) = awaitMain(20_000, { "Timed out" }, condition)
}
